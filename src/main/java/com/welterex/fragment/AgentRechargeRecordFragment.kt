/*
 * Shows a paged list of recharge records for one sub id, fetched from api/yhbsubpaylog ten rows
 * per page. The sub id stays empty until dataTransmission sets it, and initData reads the agent id
 * from the user cache before wiring the adapter and refresh layout. Pull-to-refresh resets to page
 * 1 and empties dataList, while load-more advances pageIndex. Both then go through
 * requestYhbSubPayLog, whose callback appends rows to that same list and notifies the adapter.
 */
package com.welterex.fragment

import android.annotation.SuppressLint

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.welterex.adapter.AgentRechargeRecordAdapter
import com.welterex.bean.YhbSubPayLogBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.fragment.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ToastHelper

/**
 * 充值记录
 * */
class AgentRechargeRecordFragment : BaseFragment() {

    private var mAdapter: AgentRechargeRecordAdapter? = null
    /**
     * Set by dataTransmission via toString, so a null object becomes the text "null".
     */
    private var getSubId: String = ""
    private var getAgentId: String = ""

    /**
     * The adapter is built on this same list instance, so changes here followed by
     * notifyDataSetChanged are what gets displayed. Reassigning the field would detach it from the
     * adapter.
     */
    private var dataList = ArrayList<YhbSubPayLogBean>()

    private var pageIndex = 1
    /**
     * False from the moment a load-more request is sent until any HttpResultNew result comes back.
     */
    private var isLoadMore = true

    override fun dataTransmission(obj: Any?) {
        super.dataTransmission(obj)
        getSubId = obj.toString()
    }

    override fun initView() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            GridLayoutManager(mContext, 1)
    }

    override fun initData() {
        getAgentId = UserDataCache.getSingle().agentLoginInfo.agent_id
        initAdapter()
        initRefresh()
    }

    private fun initRefresh() {
        // Starts the refresh animation. The first page request comes from the refresh listener
        // registered below, so the initial load also starts at page 1.
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            pageIndex = 1
            // Clearing and notifying before the request keeps the adapter in step with the emptied
            // list while page 1 loads.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestYhbSubPayLog(getSubId, getAgentId)
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // Further load-more gestures are ignored while a page is in flight. pageIndex is
            // rolled back if the request fails.
            if(isLoadMore){
                pageIndex++
                isLoadMore = false
                requestYhbSubPayLog(getSubId,getAgentId)
            }
        }
    }

    private fun initAdapter() {
        mAdapter = AgentRechargeRecordAdapter(dataList)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }
    @SuppressLint("SetTextI18n")
    private fun requestYhbSubPayLog(subId: String, getAgentId: String) {
        val paramMap = HashMap<String, String?>()
        paramMap["sub_id"] = subId
        paramMap["type"] = "rec"
        paramMap["agent_id"] = getAgentId
        // pageIndex starts at 1 and is reset to 1 on every refresh.
        paramMap["page"] = pageIndex.toString()
        paramMap["pagesize"] = "10"

        HttpUtils.post(getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/yhbsubpaylog", paramMap, mContext, YhbSubPayLogBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if(model is HttpResultNew){
                        // The gate is reopened and both spinners are stopped before what or
                        // errcode is checked, so a server-side error still ends the loading state.
                        isLoadMore = true
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()

                        if(model.what == 1){
                            if(model.errcode == 200){
                                val data = model.data as ArrayList<YhbSubPayLogBean>
                                if(data.isNotEmpty()){
                                    dataList.addAll(data)
                                }
                                // This runs even for an empty page, so a refresh that returned no
                                // rows still shows the cleared list.
                                mAdapter?.notifyDataSetChanged()
                            }else{
                                // The guard keeps pageIndex at 1 when a first-page request fails.
                                // For example, a failed page 3 returns pageIndex to 2, so the next
                                // load-more asks for page 3 again.
                                if(pageIndex > 1) pageIndex--
                                ToastHelper.shortToast(mContext,model.errmsg)
                            }
                        }
                    }
                }
            },1,true)


    }

    override fun getResouceLayoutId(): Int {
        return R.layout.fragment_agent_recharge_record
    }

    override fun onActivityFragmentResult(data: String?) {
    }
}
