/*
 * Shows a paged list of order details for the logged-in merchant under two tabs, fetched from
 * /api/getmzorder. The lazy view setup wires the back bar, the two tab labels and a
 * SmartRefreshLayout whose refresh and load-more listeners both call getList, then starts a
 * refresh. A tab tap recolours the tabs and resets type and page before reloading. The fields type
 * and page are shared state: every request reads them, and a successful response with rows
 * advances page so the next load-more asks for the following page.
 */
package com.bralevo.wongxd.me

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.http.http
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.wongxd.FgtTemp
import com.bralevo.wongxd.common.loadImg
import com.bralevo.wongxd.me.bena.OrderDetailBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.bralavik.utils.ToastUtil

class FgtOrderDetails : FgtTemp() {

    /**
     * Order type sent as the type parameter: "c" for the first tab and "b" for the second,
     * starting on the first tab's value.
     */
    private var type: String = "c"
    /**
     * Next page to request. Refresh and tab changes reset it to 1, so the next response replaces
     * the list instead of appending to it.
     */
    private var page: Int = 1
    private val adapter = RvAdapter()

    override fun layoutRes(): Int {
        return R.layout.fgt_order_details
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setVisibility(View.VISIBLE)
        // Tapping the back bar pops this fragment off the fragment stack.
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            pop()
        }
        requireView().findViewById<TextView>(R.id.centerText)?.setText("订单明细")

        requireView().findViewById<TextView>(R.id.tv_a).setOnClickListener {
            tabLogic(0)
        }
        requireView().findViewById<TextView>(R.id.tv_b).setOnClickListener {
            tabLogic(1)
        }

        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            page = 1
            getList()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            getList()
        }
        // Fires the refresh listener above, so the first page of type "c" loads without any user
        // gesture.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    /**
     * Highlights the chosen tab (0 is tv_a, any other value is tv_b) with the accent colour on its
     * text and underline, sets the other tab to black text on a white bar, then reloads through
     * randerRv.
     */
    fun tabLogic(pos: Int) {
        if (pos == 0) {
            requireView().findViewById<TextView>(R.id.tv_a)
                .setTextColor(ContextCompat.getColor(activity(), R.color.colorAccent))
            requireView().findViewById<View>(R.id.v_a)
                .setBackgroundColor(ContextCompat.getColor(activity(), R.color.colorAccent))

            requireView().findViewById<TextView>(R.id.tv_b)
                .setTextColor(Color.BLACK)
            requireView().findViewById<View>(R.id.v_b)
                .setBackgroundColor(Color.WHITE)
        } else {
            requireView().findViewById<TextView>(R.id.tv_b)
                .setTextColor(ContextCompat.getColor(activity(), R.color.colorAccent))
            requireView().findViewById<View>(R.id.v_b)
                .setBackgroundColor(ContextCompat.getColor(activity(), R.color.colorAccent))

            requireView().findViewById<TextView>(R.id.tv_a)
                .setTextColor(Color.BLACK)
            requireView().findViewById<View>(R.id.v_a)
                .setBackgroundColor(Color.WHITE)
        }
        randerRv(pos)
    }

    fun randerRv(pos: Int) {
        // Any pos other than 0 maps to "b", so only 0 selects the first tab's orders.
        type = if (pos == 0) "c" else "b"
        // Page must be reset before getList so the new tab's first page replaces the previous
        // tab's rows instead of being appended to them.
        page = 1
        getList()
    }

    fun getList() {
        http {
            setUrl("/api/getmzorder")
            params["mz_id"] = UserDataCache.getSingle().businessLoginInfo.id
            params["page"] = page.toString()
            params["type"] = type

            onSuccess {
                // Both finish calls run on every reply, so whichever indicator started this
                // request (refresh or load-more) stops.
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                val bean = Gson().fromJson(it, OrderDetailBean::class.java)
                if (bean.errcode == 200) {
                    // A page above 1 means this was a load-more request, so rows are appended.
                    // Page 1 replaces the whole list. Example: after pages 1 and 2 have loaded,
                    // page is 3 and the next load-more appends.
                    if (page > 1) {
                        adapter.addData(bean.data)
                    } else {
                        adapter.setNewData(bean.data)
                    }
                    // Page advances only when rows came back. An empty page leaves it unchanged,
                    // so the next load-more repeats the same request.
                    if (bean.data.isNotEmpty()) {
                        page++
                    }
                } else {
                    // A non-200 errcode leaves the list and page untouched and only shows the
                    // server's message.
                    ToastUtil.show(bean.errmsg)
                }
            }

            // On failure only the indicators are stopped, and the list and page stay as they were.
            onFail {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
            }

        }
    }

    /**
     * Binds each OrderDetailBean.DataBean to item_rv_order_detail: the title, the balance prefixed
     * with a yuan sign, the creation time, and the image through loadImg.
     */
    class RvAdapter : BaseQuickAdapter<OrderDetailBean.DataBean, BaseViewHolder>
        (R.layout.item_rv_order_detail) {
        override fun convert(helper: BaseViewHolder, item: OrderDetailBean.DataBean) {
            helper.setText(com.ntsshop.huigouwanjia.R.id.tv_name, item.title)
                .setText(R.id.tv_price, "￥ ${item.balance}")
                .setText(R.id.tv_time, item.created)

            helper.getView<ImageView>(R.id.iv).loadImg(item.img)
        }
    }
}
