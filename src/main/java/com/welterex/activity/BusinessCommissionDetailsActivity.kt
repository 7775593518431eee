/*
 * Shows a paged list of commission records loaded from api/yhborder, filtered by the mz_id,
 * agent_id and date_time extras. The title depends on whether agent_id is empty. initRefresh
 * starts an automatic refresh, and refresh and load-more both go through requestYhbOrder with the
 * current pageIndex. Responses are appended to dataList, which the adapter was built from, and
 * each change is followed by notifyDataSetChanged.
 */
package com.welterex.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.welterex.adapter.BusinessCommissionDetailsAdapter
import com.welterex.bean.YhbOrderBean
import com.base.BaseActivity
import com.bralevo.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ToastHelper

/**
 * 商家佣金明细
 */
class BusinessCommissionDetailsActivity : BaseActivity() {

    private var mAdapter: BusinessCommissionDetailsAdapter? = null
    private var dataList: ArrayList<YhbOrderBean> = ArrayList()
    /**
     * The page number is reset to 1 on refresh, raised on load-more, and stepped back by one when
     * a request for any page after the first fails.
     */
    private var pageIndex = 1
    /**
     * Set false when a load-more request starts and true when an HttpResultNew reply arrives, so
     * that extra load-more events do not skip pages.
     */
    private var isLoadMore = true

    override fun getLayoutResource(): Int {
        return R.layout.activity_business_commission_details
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
                ?.layoutManager = GridLayoutManager(mBaseActivity(), 1)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("mz_id"))) {
            getMzId = intent.getStringExtra("mz_id")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("agent_id"))) {
            getAgentId = intent.getStringExtra("agent_id")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("date_time"))) {
            getDateTime = intent.getStringExtra("date_time")!!
        }
        if (TextUtils.isEmpty(getAgentId)) {
            findViewById<TextView>(R.id.centerText)?.text = "商家佣金明细"
        }else{
            findViewById<TextView>(R.id.centerText)?.text = "代理佣金明细"
        }
        // The adapter exists before the refresh starts, so the first response has an adapter to
        // notify.
        initAdapter()
        initRefresh()
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            // The list is emptied and the adapter notified before the request is sent, so old rows
            // disappear while page 1 loads.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestYhbOrder(getMzId,getAgentId,getDateTime)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            if (isLoadMore) {
                // For example, with pageIndex at 1 the first load-more requests page 2, and any
                // further load-more events are ignored until that reply restores the guard.
                pageIndex++
                isLoadMore = false
                requestYhbOrder(getMzId,getAgentId,getDateTime)
            }
        }
    }

    private fun initAdapter() {
        mAdapter = BusinessCommissionDetailsAdapter(dataList)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
                ?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, i ->

        }
    }

    /**
     * Extras that are absent leave these as empty strings, which are still sent as request
     * parameters.
     */
    private var getMzId = ""
    private var getAgentId = ""
    private var getDateTime = ""

    @SuppressLint("SetTextI18n")
    private fun requestYhbOrder(mz_id:String,agent_id:String,date_time:String) {
        val params = HashMap<String, String?>()

        params["mz_id"] = mz_id
        params["agent_id"] = agent_id
        params["date_time"] = date_time

        params["page"] = pageIndex.toString()
        params["pagesize"] = "10"

        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url)
                + "api/yhborder",
                params, mBaseActivity,
                YhbOrderBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model !is HttpResultNew) {
                    return
                }
                // The guard and both spinners are released on success and error alike, provided
                // the model is an HttpResultNew.
                isLoadMore = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // Rows are appended only when what is 1 and errcode is 200; a null or empty page
                // leaves the list unchanged but still triggers a notify.
                if (model.what == 1) {
                    if (model.errcode == 200) {
                        val mList = model.data as ArrayList<YhbOrderBean>
                        if (!mList.isNullOrEmpty()) {
                            dataList.addAll(mList)
                        }
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        // If page 3 fails, pageIndex returns to 2, so the next load-more asks for
                        // page 3 again.
                        if (pageIndex > 1) pageIndex--
                        ToastHelper.shortToast(mBaseActivity, model.errmsg)
                    }
                }
            }
        }, 1, true)
    }
}
