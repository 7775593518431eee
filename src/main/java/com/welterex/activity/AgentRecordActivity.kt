/*
 * Shows an agent's recharge records and commission records as two swipeable tabs. initView styles
 * the tab strip, and initData then picks the agent id, builds the tab titles and the two fragments
 * in matching order, and hands them to TabLayoutAdapter on the ViewPager. Each fragment receives
 * the id through dataTransmission before it is added to the adapter, so it already has the id when
 * the pager creates its page.
 */
package com.welterex.activity

import android.text.TextUtils
import android.widget.LinearLayout
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welterex.fragment.AgentCommissionRecordFragment
import com.welterex.fragment.AgentRechargeRecordFragment
import com.base.BaseActivity
import com.base.adapter.TabLayoutAdapter
import com.base.bean.TabLayoutTitleBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.qmuiteam.qmui.widget.QMUITabSegment

class AgentRecordActivity  : BaseActivity(){
    private var agentRechargeRecordFragment: AgentRechargeRecordFragment? = null
    private var agentCommissionRecordFragment: AgentCommissionRecordFragment? = null
    private var tabLayoutAdapter: TabLayoutAdapter? = null
    private val titleList = ArrayList<TabLayoutTitleBean>()
    private val fragmentList = ArrayList<Fragment>()
    /**
     * Agent id whose records both tabs show, set once in initData.
     */
    private var getSubId  = ""
    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        findViewById<QMUITabSegment>(R.id.tabLayout)?.mode = QMUITabSegment.MODE_FIXED
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setHasIndicator(true)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setIndicatorWidthAdjustContent(true)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultNormalColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_6))
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultSelectedColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
        findViewById<QMUITabSegment>(R.id.tabLayout)?.reset()
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.centerText)?.text = "记录"
        // records of the sub agent passed in, otherwise of the logged-in agent
        getSubId = if (!TextUtils.isEmpty(intent.getStringExtra("sub_id"))){
            // The isEmpty check has already ruled out null, so toString returns the extra itself.
            intent.getStringExtra("sub_id").toString()
        }else{
            UserDataCache.getSingle().agentLoginInfo.agent_id
        }
        // Both lists are cleared before they are filled, so calling initData again does not add
        // duplicate tabs or fragments.
        titleList.clear()
        // The title order must match the order of fragmentList below: index 0 is recharge and
        // index 1 is commission.
        val list = arrayOf("充值记录", "佣金记录")
        for (element in list){
            val tabLayoutTitleBean = TabLayoutTitleBean()
            tabLayoutTitleBean.titleName = element
            titleList.add(tabLayoutTitleBean)
        }
        fragmentList.clear()
        agentRechargeRecordFragment = AgentRechargeRecordFragment()
        agentRechargeRecordFragment?.dataTransmission(getSubId)
        fragmentList.add(agentRechargeRecordFragment!!)
        agentCommissionRecordFragment = AgentCommissionRecordFragment()
        agentCommissionRecordFragment?.dataTransmission(getSubId)
        fragmentList.add(agentCommissionRecordFragment!!)
        tabLayoutAdapter = TabLayoutAdapter(supportFragmentManager, titleList, fragmentList)
        // With two pages, a limit of 1 keeps the other tab's fragment alive, so switching tabs
        // does not rebuild it.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 1
        findViewById<ViewPager>(R.id.viewPager)?.adapter = tabLayoutAdapter
        // The adapter is set before the tab strip is bound, so the strip can read both titles from
        // it.
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
        tabLayoutAdapter?.notifyDataSetChanged()

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_agent_record
    }
}
