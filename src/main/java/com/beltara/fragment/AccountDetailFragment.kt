/*
 * Shows a paged list of account entries from the getcashlist endpoint, filtered by a type derived
 * from the tab name the parent passes to transmitData. Pull-to-refresh goes back to page 1 and
 * empties the list, while load-more moves to the next page. Both paths call requestGetCashList,
 * whose callback appends rows to dataList and notifies the adapter built over that list. The
 * isLoadMore flag stops further load-more requests until a reply with what equal to 1 arrives.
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
import com.beltara.adapter.AccountDetailAdapter
import com.beltara.bean.GetCashListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ToastHelper

class AccountDetailFragment : BaseFragment(){
    override fun getLayout(): Int {
        return R.layout.fragment_account_detail
    }

    /**
     * Created in initAdapter; until then it is null, so the safe calls in the refresh path do
     * nothing.
     */
    private var mAdapter:AccountDetailAdapter? = null

    /**
     * Sent as the "type" parameter; stays empty until transmitData maps a tab name onto it.
     */
    private var getType = ""
    /**
     * Holds every page loaded so far; refresh clears it and each successful reply appends to it,
     * so rows keep the order in which pages arrived.
     */
    private var dataList = arrayListOf<GetCashListBean>()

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
        //根据name设置请求的明细类型
        try {
            if (map != null) {
                    // map["name"].toString() turns a missing name into the text "null", so any
                    // name other than the two listed, including none, requests "pay".
                    getType = when(map["name"].toString()){
                    "全部" -> "all"
                    "收入" -> "inc"
                    else -> "pay"
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Number of the last page requested: refresh sets it to 1, load-more raises it, and a non-200
     * reply lowers it again above 1.
     */
    private var pageIndex = 1
    /**
     * Closed when a load-more request starts and reopened only in onResult when what equals 1, so
     * load-more triggers before that reply send nothing.
     */
    private var isLoadMore = true
    private fun initAdapter() {
        // The adapter is given dataList itself, and the refresh and reply code change that list in
        // place before calling notifyDataSetChanged.
        mAdapter = AccountDetailAdapter(dataList)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    private fun initRefresh() {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.initSmartRefreshLayout(false,false,{
            //请求接口，更新网络数据
            pageIndex = 1
            // Clearing and notifying before the request removes the old rows at once, so page 1 is
            // never appended after stale rows.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestGetCashList(pageIndex.toString(),getType)
        },{
            //请求接口，更新网络数据
            if (isLoadMore){
                // The page is advanced before the request; a failed page is rolled back and retried
                // by the next load-more.
                pageIndex++
                isLoadMore = false
                requestGetCashList(pageIndex.toString(),getType)
            }
        })
    }

    private fun requestGetCashList(page:String,type:String) {
        val params = hashMapOf<String,String>()
        params["page"] = page
        params["type"] = type
        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/getcashlist",
            params,
            mBaseActivity(),
            GetCashListBean::class.java,
            object :
                INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    // 请求结束将下拉刷新关闭
                    if (model is HttpResultNew) {
                        // The refresh and load-more indicators are finished and the gate reopened
                        // only in this branch; any other what value leaves them unchanged.
                        if (model.what == 1) {
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                            isLoadMore = true
                            if (model.errcode == 200) {
                                //返回的列表中有数据
                                (model.data as ArrayList<GetCashListBean>).apply {
                                    // A 200 reply with an empty list adds nothing but keeps the
                                    // advanced page number, so after an empty page 5 the next
                                    // load-more asks for page 6.
                                    if (this.isNotEmpty()){
                                        dataList.addAll(this)
                                    }
                                }
                                mAdapter?.notifyDataSetChanged()
                            }else{
                                // A non-200 code still re-enables load-more, and the page number
                                // already advanced is rolled back.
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
