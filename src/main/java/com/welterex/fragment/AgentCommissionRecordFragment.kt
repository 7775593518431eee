/*
 * Loads an agent's commission records ("rew" type) from the yhbsubpaylog endpoint page by page and
 * shows them in a one-column list. The sub id arrives through dataTransmission, and the agent id
 * comes from the cached login. Pull-to-refresh restarts at page 1 with an empty list. Load-more
 * asks for the next page, and the isLoadMore flag blocks overlapping page requests until a
 * response comes back. Each response appends to the same dataList the adapter was built on, so
 * notifyDataSetChanged is enough to show it.
 */
package com.welterex.fragment

import android.annotation.SuppressLint

import androidx.recyclerview.widget.GridLayoutManager

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.welterex.adapter.AgentRechargeRecordAdapter
import com.welterex.bean.YhbSubPayLogBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.fragment.BaseFragment
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.fragment_agent_commission_record.*

class AgentCommissionRecordFragment : BaseFragment() {
    //控件
    private var mAdapter: AgentRechargeRecordAdapter? = null

    //数据
    private var getSubId: String = ""
    private var getAgentId: String = ""
    // The adapter keeps this same list instance, so it is only cleared and appended to, never
    // replaced.
    private var dataList = arrayListOf<YhbSubPayLogBean>()
    private var pageIndex = 1
    // This is false while a load-more request is in flight, so repeated load-more gestures do not
    // skip pages.
    private var isLoadMore: Boolean = true      //加载标识

    override fun dataTransmission(data: Any?) {
        super.dataTransmission(data)
        // A null argument becomes the text "null" here, and that text is then sent as sub_id.
        getSubId = data.toString()
    }

    override fun initView() {
        recyclerView?.layoutManager = GridLayoutManager(mContext, 1)
    }

    override fun initData() {
        // Read when data is initialised, so the agent must already be logged in at that point.
        getAgentId = UserDataCache.getSingle().agentLoginInfo.agent_id
        initAdapter()
        initRefresh()
    }

    private fun initRefresh() {
        // The first page comes from this refresh going through the refresh listener, not from a
        // direct request.
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener {
            pageIndex = 1
            // The old rows are cleared and the list redrawn before the request, so stale records
            // never stay beside page 1.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestYhbSubPayLog(getSubId, getAgentId)
        }
        refreshLayout?.setOnLoadMoreListener {
            if (isLoadMore) {
                // The next page is requested as pageIndex + 1, for example page 3 after pages 1
                // and 2. A failed response rolls the number back.
                pageIndex++
                isLoadMore = false
                requestYhbSubPayLog(getSubId, getAgentId)
            }
        }
    }

    private fun initAdapter() {
        mAdapter = AgentRechargeRecordAdapter(dataList)
        recyclerView?.adapter = mAdapter
    }

    //佣金记录请求
    @SuppressLint("SetTextI18n")
    private fun requestYhbSubPayLog(subId: String, getAgentId: String) {
        val paras = HashMap<String, String>()
        paras["sub_id"] = subId
        paras["type"] = "rew"
        paras["agent_id"] = getAgentId
        // Pages are counted from 1, with 10 rows each, so page 3 covers rows 21–30.
        paras["page"] = pageIndex.toString()
        paras["pagesize"] = "10"
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/yhbsubpaylog",
                paras, mContext, YhbSubPayLogBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    // Both spinners are stopped whatever the outcome, because the same callback
                    // serves refresh and load-more.
                    isLoadMore = true
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    if (model.what == 1) {
                        if (model.errcode == 200) {
                            var data = model.data as ArrayList<YhbSubPayLogBean>
                            // An empty page adds nothing, but the list is still redrawn below.
                            if (!data.isEmpty()) {
                                dataList.addAll(data)
                            }
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            //失败
                            if (pageIndex > 1) pageIndex--
                            ToastHelper.shortToast(mContext, model.errmsg)
                        }

                    }
                }
            }
        }, 1, true)
    }

    override fun getResouceLayoutId(): Int {
        return R.layout.fragment_agent_commission_record
    }

    override fun onActivityFragmentResult(data: String?) {

    }

}
