/*
 * Shows one paged, pull-to-refresh list of account entries for the logged-in agent. The list is
 * filtered by the type argument set in newInstance. A refresh resets page to 1, and a load-more
 * reuses the current page. loadData posts to /api/getcashlist and, on errcode 200, either replaces
 * or appends rows in RvAdapter. The page counter advances only after a non-empty result. Every
 * success or failure stops both refresh and load-more indicators.
 */
package com.welterex.fragment

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.http.http
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.wongxd.FgtTemp
import com.bralevo.wongxd.me.bena.AccountDetailBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.bralavik.utils.ToastUtil
import com.utils.TimeHelper

class AgentAccountDetailItem : FgtTemp() {
    companion object {
        /**
         * Stores the list type in the arguments under "type". The type property reads it back.
         */
        fun newInstance(i: Int): AgentAccountDetailItem {
            val fgt = AgentAccountDetailItem()
            val bundle = Bundle()
            bundle.putInt("type", i)
            fgt.arguments = bundle
            return fgt
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fgt_account_detail_item
    }

    /**
     * Read lazily, after the arguments exist. The value maps 0 to "all", 1 to "inc" and anything
     * else to "pay".
     */
    val type: Int by lazy { arguments().getInt("type") }
    val adapter = RvAdapter()
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(activity())
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // A refresh must restart from the first page, or setNewData below would never run.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { page = 1;loadData() }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadMoreListener { loadData() }
        // Triggers the refresh listener, so the first load runs through the page = 1 path.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    /**
     * The next page to request. It starts at 1 and only grows after a non-empty page.
     */
    var page = 1
    private fun loadData() {
        http {
            url = "/api/getcashlist"
            params["page"] = page.toString()
            params["agent_id"]=UserDataCache.getSingle().agentLoginInfo.agent_id
            params["type"] = when (type) {
                0 -> "all"
                1 -> "inc"
                else -> "pay"
            }
            onSuccess {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                val bean = Gson().fromJson(it, AccountDetailBean::class.java)
                if (bean.errcode == 200) {
                    // Example: the first refresh sends page 1, replaces the rows, and sets page to
                    // 2. A load-more sends 2 and appends. If that result is empty, page stays at 2
                    // and the next load-more asks for 2 again.
                    if (page > 1)
                        adapter.addData(bean.data)
                    else
                        adapter.setNewData(bean.data)
                    if (bean.data.isNotEmpty()) page++
                }
                // The server message is toasted whether or not errcode is 200.
                ToastUtil.show(bean.errmsg)
            }
            // On failure only the indicators stop; page and rows stay unchanged, so a retry
            // requests the same page.
            onFail {
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            }
        }
    }

    class RvAdapter : BaseQuickAdapter<AccountDetailBean.DataBean, BaseViewHolder>(R.layout.item_rv_account_detail) {
        override fun convert(helper: BaseViewHolder, item: AccountDetailBean.DataBean) {
            // Rows show the formatted created time and type_msg. The balance is drawn red when
            // type is 3 and green for every other type.
            helper.setText(R.id.tv_des, item.created?.let { TimeHelper.timeYMDHMS(it) } + "  " + item.type_msg).setText(R.id.tv_up, item.balance
            ).setTextColor(R.id.tv_up, if (item.type != 3) Color.parseColor("#1A9711") else Color.parseColor("#DB3929"))
        }

    }
}
