/*
 * Lists friend entries page by page from the getlistdetail endpoint, using a friend-level code
 * that transmitData derives from the tab name the parent passes in. A pull-to-refresh empties
 * dataList and fetches page 1, and a load-more fetches the following page. Both go through
 * requestGetListDetail, whose onResult appends the rows to the list the adapter was built over and
 * then notifies it. isLoadMore blocks new load-more calls until a reply with what equal to 1 has
 * been handled.
 */
package com.beltara.fragment

import androidx.recyclerview.widget.RecyclerView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseFragment
import com.ext.initRecyclerView
import com.ext.initSmartRefreshLayout
import com.bralevo.R
import com.beltara.adapter.OrderDetailAdapter
import com.beltara.bean.GetListDetailBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ToastHelper

class OrderDetailFragment : BaseFragment(){
    override fun getLayout(): Int {
        return R.layout.fragment_order_detail
    }

    /**
     * Stays null until initAdapter runs, so refresh callbacks before that only change dataList.
     */
    private var mAdapter:OrderDetailAdapter? = null

    /**
     * Friend-level code sent as the "type" field; it remains empty if transmitData is never
     * called.
     */
    private var getType = ""
    /**
     * Accumulates rows across pages; refresh empties it and each 200 reply appends the page's rows
     * at the end.
     */
    private var dataList = arrayListOf<GetListDetailBean>()

    override fun initView() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(),0,1,0,false)
    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    override fun setListener() {

    }

    //获取父布局传递过来的数据
    override fun transmitData(map: MutableMap<*, *>?) {
        //根据name设置请求的好友类型
        try {
            if (map != null) {
                // A missing name becomes the text "null" and falls to else: "A级好友" gives "a",
                // "B级好友" gives "b", and anything else gives "m".
                getType = with(map["name"].toString()) {
                    when (this) {
                        "A级好友" -> {
                            "a"
                        }
                        "B级好友" -> {
                            "b"
                        }
                        else -> "m"
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Last page asked for. For example, a load-more after page 2 sets it to 3, and a refused page
     * 3 drops it back to 2. At 1 it never goes lower.
     */
    private var pageIndex = 1
    /**
     * Load-more gate; it stays closed from the start of a load-more request until onResult sees
     * what equal to 1.
     */
    private var isLoadMore = true
    private fun initAdapter() {
        // The adapter receives dataList itself, so the later clear and addAll calls followed by
        // notifyDataSetChanged are what update the screen.
        mAdapter = OrderDetailAdapter(dataList)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    private fun initRefresh() {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.initSmartRefreshLayout(false,false,{
            //请求接口，更新网络数据
            pageIndex = 1
            // Emptying the list and notifying first clears the screen right away, and prevents
            // page 1 from being appended after rows from earlier pages.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestGetListDetail(pageIndex.toString(),getType)
        },{
            //请求接口，更新网络数据
            if (isLoadMore){
                // Incremented before the call; a failed page is rolled back and refetched on the
                // next load-more.
                pageIndex++
                isLoadMore = false
                requestGetListDetail(pageIndex.toString(),getType)
            }
        })
    }

    /**
     * The page number and type travel as strings in a form map posted to the getlistdetail path
     * under the base URL from R.string.tk_url.
     */
    private fun requestGetListDetail(page:String,type:String) {
        val params = hashMapOf<String,String>()
        params["page"] = page
        params["type"] = type
        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/getlistdetail",
            params,
            mBaseActivity(),
            GetListDetailBean::class.java,
            object :
                INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    // 请求结束将下拉刷新关闭
                    if (model is HttpResultNew) {
                        // Only a reply with what equal to 1 stops both indicators and reopens the
                        // gate. Other replies leave the spinner and the gate as they are.
                        if (model.what == 1) {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                            isLoadMore = true
                            if (model.errcode == 200) {
                                //返回的列表中有数据
                                (model.data as ArrayList<GetListDetailBean>).apply {
                                    // An empty but successful page leaves pageIndex advanced.
                                    // After an empty page 4, the next load-more requests page 5.
                                    if (this.isNotEmpty()){
                                        dataList.addAll(this)
                                    }
                                }
                                mAdapter?.notifyDataSetChanged()
                            }else{
                                // The server message is shown and the load-more gate reopened
                                // above, so another attempt asks for the refused page again.
                                if (pageIndex > 1) pageIndex--
                                ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                            }
                        }
                    }
                }
            },
            1,
            true
        )
    }
}
