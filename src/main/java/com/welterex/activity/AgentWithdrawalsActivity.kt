/*
 * Builds a two-tab withdrawal screen in which a QMUITabSegment is bound to a ViewPager whose pages
 * are an AgentRecommendWithdrawalsFragment and an AgentCommissionWithdrawalsFragment. initView
 * styles the tab segment. initData reads two balance strings from the intent, gives one to each
 * fragment, and then wires the adapter, pager and tabs. onRestart asks both fragments to reload
 * when the activity comes back from being stopped.
 */
package com.welterex.activity

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welterex.fragment.AgentCommissionWithdrawalsFragment
import com.welterex.fragment.AgentRecommendWithdrawalsFragment
import com.base.BaseActivity
import com.base.adapter.TabLayoutAdapter
import com.base.bean.TabLayoutTitleBean
import com.bralevo.R
import com.qmuiteam.qmui.widget.QMUITabSegment

/**
 * 代理提现
 */
class AgentWithdrawalsActivity : BaseActivity() {

    private var tabLayoutAdapter: TabLayoutAdapter? = null
    private val titleList: ArrayList<TabLayoutTitleBean> = ArrayList()
    private val fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Kept so that onRestart reaches the same fragment instances that were handed to the adapter.
     */
    private var agentRecommendWithdrawalsFragment: AgentRecommendWithdrawalsFragment? = null
    private var agentCommissionWithdrawalsFragment: AgentCommissionWithdrawalsFragment? = null

    companion object {
        /**
         * Holds the instance whose initView ran most recently; reading it before any instance has
         * run initView throws UninitializedPropertyAccessException.
         */
        lateinit var agentWithdrawalsActivity: AgentWithdrawalsActivity
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_agent_withdrawals
    }

    override fun initView() {
        agentWithdrawalsActivity = this
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setMode(QMUITabSegment.MODE_FIXED)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setHasIndicator(true)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setIndicatorWidthAdjustContent(true)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultNormalColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_6))
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultSelectedColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
        findViewById<QMUITabSegment>(R.id.tabLayout)?.reset()
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener { finish() }
    }

    /**
     * These stay empty strings when the intent extra is missing or empty, and they are passed to
     * the fragments unchanged.
     */
    private var getAgentBalance = ""
    private var getComBalance = ""

    override fun onRestart() {
        super.onRestart()
        // Each fragment refresh has its own try, so an exception from the first fragment does not
        // stop the second from refreshing.
        try {
            agentRecommendWithdrawalsFragment?.updateDataRefresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            agentCommissionWithdrawalsFragment?.updateDataRefresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.centerText)?.text = "提现"
        // getStringExtra gives null for a missing key, and isEmpty treats null and an empty string
        // alike, so the !! below only runs on a non-empty value.
        if (!TextUtils.isEmpty(intent.getStringExtra("agent_balance"))) {
            getAgentBalance = intent.getStringExtra("agent_balance")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("com_balance"))) {
            getComBalance = intent.getStringExtra("com_balance")!!
        }
        // Titles and fragments are added in the same order, recommend first and commission second,
        // so index 0 and index 1 of both lists describe the same tab.
        titleList.clear()
        arrayOf("推荐奖励提现","佣金提现").forEach {
            val item = TabLayoutTitleBean()
            item.titleName = it
            titleList.add(item)
        }
        fragmentList.clear()
        agentRecommendWithdrawalsFragment = AgentRecommendWithdrawalsFragment()
        // The balance is handed over right after construction, before the fragment reaches the
        // pager.
        agentRecommendWithdrawalsFragment?.dataTransmission(getAgentBalance)
        fragmentList.add(agentRecommendWithdrawalsFragment!!)
        agentCommissionWithdrawalsFragment = AgentCommissionWithdrawalsFragment()
        agentCommissionWithdrawalsFragment?.dataTransmission(getComBalance)
        fragmentList.add(agentCommissionWithdrawalsFragment!!)
        tabLayoutAdapter = TabLayoutAdapter(supportFragmentManager, titleList, fragmentList)
        // With only two pages, a limit of 1 keeps the other page alive, so switching tabs does not
        // recreate either fragment.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 1
        findViewById<ViewPager>(R.id.viewPager)?.adapter = tabLayoutAdapter
        // The adapter is set first, so the tab segment binds to a pager that already has its
        // pages.
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
        tabLayoutAdapter?.notifyDataSetChanged()
    }
}
