/*
 * Shows the logged-in agent's commission log as a paged list that can be filtered by year and
 * month. initData attaches the adapter, builds the picker and sets up the refresh layout. A
 * refresh resets to page 1, clears the list and calls requestYhbMzComLog; load-more asks for the
 * next page, and the isLoadMore flag blocks a second request while one is pending. Each reply
 * clears that flag, stops both spinners and appends rows to dataList. Picking a month stores it in
 * getYear and getMonth and starts a refresh, so every later page uses the same filter.
 */
package com.welterex.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.welterex.adapter.CommissionDetailsAdapter
import com.welterex.bean.YhbMzComLogBean
import com.base.BaseActivity
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ToastHelper

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import android.view.View

/**
 *  @CommissionDetailsActivity
 *  佣金明细
 */
class CommissionDetailsActivity : BaseActivity() {

    /**
     * Built in initAdapter over dataList; this screen changes dataList and then calls
     * notifyDataSetChanged instead of giving the adapter new lists.
     */
    private var mAdapter: CommissionDetailsAdapter? = null

    /**
     * Stays null until initTimePicker runs, so the safe call in the filter click does nothing
     * before then.
     */
    private var pvTime: TimePickerView?  = null

    /**
     * Holds the rows of every page loaded so far; only the refresh listener clears it, and each
     * successful reply appends to it.
     */
    private var dataList = arrayListOf<YhbMzComLogBean>()

    /**
     * One-based page sent as "page". Refresh sets it to 1 and load-more adds 1. A non-200 reply
     * takes it back one step, but never below 1: going from 3 to 4 and failing leaves 3, so the
     * next load-more asks for page 4 again.
     */
    private var pageIndex = 1
    /**
     * True when no load-more request is pending. Load-more sets it to false when it sends a
     * request, and any HttpResultNew reply sets it back to true.
     */
    private var isLoadMore = true

    /**
     * Four-digit year from the picker; it stays an empty string until a date is picked, and that
     * value is sent as is.
     */
    private var getYear = ""
    /**
     * Two-digit month with a leading zero, e.g. March gives "03".
     */
    private var getMonth = ""

    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.recyclerView)?.run {
            // A span count of 1 puts one item in each row, like a vertical list.
            layoutManager = GridLayoutManager(mBaseActivity(), 1)
        }

    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.rightLayout)?.setOnClickListener {
            // The right-hand "筛选" button opens the year/month picker dialog.
            pvTime?.show(it)
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.centerText)?.text = "佣金明细"
        findViewById<TextView>(R.id.rightText)?.text = "筛选"

        // The adapter must be attached before the refresh starts, because the refresh listener and
        // the reply handler notify mAdapter.
        initAdapter()

        initTimePicker()

        initRefresh()
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)

        // Clears the list and notifies before the request goes out, so old rows disappear at once;
        // the stored year/month filter is sent again.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(OnRefreshListener {
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            requestYhbMzComLog(getYear, getMonth)
        })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(OnLoadMoreListener {
            // If a load-more is still pending, nothing is sent and the spinner stays until that
            // pending reply calls finishLoadMore.
            if (isLoadMore){
                pageIndex ++
                isLoadMore = false
                requestYhbMzComLog(getYear, getMonth)
            }
        })
    }

    private fun initTimePicker() {
        pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {

            // Stores the picked year and month, then starts a refresh, so the list reloads from
            // page 1 with the new filter.
            override fun onTimeSelect(date: Date, v: View?) {
                getYear = formatYear(date)
                getMonth = formatMonth(date)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        })
                .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                    override fun onTimeSelectChanged(date: Date?) {

                    }
                })
                .setType(booleanArrayOf(true, true, false, false, false, false))// 只显示年、月
                .isDialog(true)
                .addOnCancelClickListener { Log.i("pvTime", "onCancelClickListener") }
                .build()

        // Sets the picker's content to full width at the bottom and makes its window slide up from
        // the bottom with a light 0.1 dim.
        val dialog = pvTime?.dialog

        dialog?.run {
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)

            params.leftMargin = 0
            params.rightMargin = 0
            pvTime?.dialogContainerLayout?.layoutParams = params

            val dialogWindow = window
            dialogWindow?.run {
                setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
                setDimAmount(0.1f)
            }

        }
    }

    /**
     * 根据时间，返回年份
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatYear(date: Date?): String {
        // A new formatter on each call, using the device's default locale and time zone.
        val format = SimpleDateFormat("yyyy")
        return format.format(date)
    }

    /**
     * 根据时间，返回月份
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatMonth(date: Date?): String {
        val format = SimpleDateFormat("MM")
        return format.format(date)
    }

    private fun initAdapter() {
        mAdapter = CommissionDetailsAdapter(dataList)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

        mAdapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // Both areas open the same screen with the row's id and date. The business area
                // sends an empty agent_id, while the agent area sends the logged-in agent's id.
                if (view!!.id == R.id.businessBalanceLayout){
                    val intent = Intent(mBaseActivity,BusinessCommissionDetailsActivity::class.java)
                    intent.putExtra("mz_id", dataList[position].id)
                    intent.putExtra("agent_id", "")
                    intent.putExtra("date_time", dataList[position].date)
                    startActivity(intent)
                }
                if (view!!.id == R.id.agentBalanceLayout){
                    val intent = Intent(mBaseActivity,BusinessCommissionDetailsActivity::class.java)
                    intent.putExtra("mz_id", dataList[position].id)
                    intent.putExtra("agent_id", UserDataCache.getSingle().getAgentLoginInfo().agent_id)
                    intent.putExtra("date_time", dataList[position].date)
                    startActivity(intent)
                }
            }
        })

    }

    //api/yhbmzcomlog
    @SuppressLint("SetTextI18n")
    private fun requestYhbMzComLog(year: String, month: String) {
        // Sends empty year and month strings when no filter is picked; each page asks for 10 rows.
        val map: MutableMap<String, String> = HashMap()
        map["agent_id"] = UserDataCache.getSingle().getAgentLoginInfo().agent_id
        map["year"] = year
        map["month"] = month
        map["page"] = pageIndex.toString()
        map["pagesize"] = "10"

        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/yhbmzcomlog", map, mBaseActivity,
            YhbMzComLogBean::class.java,
            object : INetListenner<IBaseModel?> {
                override fun onResult(iBaseModel: IBaseModel?) {
                    if (iBaseModel is HttpResultNew) {
                        // Runs for every HttpResultNew reply before what and errcode are checked,
                        // so the spinners stop and load-more is allowed again even after an error.
                        isLoadMore = true
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()

                        if (iBaseModel.what == 1) {
                            when (iBaseModel.errcode) {
                                200 -> {
                                    iBaseModel.data.let {
                                        // An empty page appends nothing, but the list is still
                                        // notified.
                                        val dList = it as ArrayList<YhbMzComLogBean>
                                        if (dList.isNotEmpty()){
                                            dataList.addAll(dList)
                                        }
                                        mAdapter?.notifyDataSetChanged()
                                    }
                                }
                                else -> {
                                    // Undoes the increment made by load-more so that the failed
                                    // page is requested again next time.
                                    if (pageIndex > 1) pageIndex--
                                    ToastHelper.shortToast(mBaseActivity, iBaseModel.errmsg)
                                }
                            }
                        }
                    }
                }
            }, 1, true)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_commission_details
    }

}
