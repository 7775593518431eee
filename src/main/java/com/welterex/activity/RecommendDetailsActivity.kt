/*
 * Shows recommendation details in two tabs, "一级推荐" and "二级推荐", each a RecommendDetailsFragment.
 * initView styles the QMUITabSegment and builds the title list and fragment list in the same
 * order. The first fragment gets "1" and the second gets "2" through dataTransmission. Both lists
 * go to a TabLayoutAdapter on the ViewPager, and the tab segment is then linked to that pager.
 * initData only sets the title, so all the tab and page setup happens in initView.
 */
package com.welterex.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.welterex.fragment.RecommendDetailsFragment
import com.base.BaseActivity
import com.base.adapter.TabLayoutAdapter
import com.base.bean.TabLayoutTitleBean
import com.bralevo.R
import com.qmuiteam.qmui.widget.QMUITabSegment

import java.util.ArrayList

/**
 *  @RecommendDetailsActivity
 *  推荐明细
 */
class RecommendDetailsActivity : BaseActivity() {

    /**
     * Pairs titleList and fragmentList by index, so both lists must keep the same length and
     * order.
     */
    private var tabLayoutAdapter: TabLayoutAdapter? = null

    private val titleList = arrayListOf<TabLayoutTitleBean>()

    private val fragmentList = arrayListOf<Fragment>()

    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE

        // Fixed mode spreads the tabs across the width; the indicator fits the text width, and
        // unselected tabs use gray_6 while the selected tab uses main_color.
        findViewById<QMUITabSegment>(R.id.tabLayout)?.run {
            mode = QMUITabSegment.MODE_FIXED
        }
        findViewById<QMUITabSegment>(R.id.tabLayout)?.run {
            hasIndicator = true
        }
        findViewById<QMUITabSegment>(R.id.tabLayout)?.run {
            setIndicatorWidthAdjustContent(true)
        }
        findViewById<QMUITabSegment>(R.id.tabLayout)?.run {
            defaultNormalColor = ContextCompat.getColor(mBaseActivity(), R.color.gray_6)
        }
        findViewById<QMUITabSegment>(R.id.tabLayout)?.run {
            defaultSelectedColor = ContextCompat.getColor(mBaseActivity(), R.color.main_color)
        }
        findViewById<QMUITabSegment>(R.id.tabLayout)?.run {
            reset()
        }

        // Clears both lists before filling them, so running initView again does not add duplicate
        // tabs or fragments.
        titleList.clear()
        val titles = arrayOf("一级推荐","二级推荐")
        for (i in titles.indices){
            val titleBean = TabLayoutTitleBean()
            titleBean.titleName =  titles[i]
            titleList.add(titleBean)
        }

        fragmentList.clear()
        val fragment1 = RecommendDetailsFragment()
        // The first tab's fragment gets "1" and the second gets "2", matching the order of the
        // titles.
        fragment1.dataTransmission("1")
        fragmentList.add(fragment1)

        val fragment2 = RecommendDetailsFragment()
        fragment2.dataTransmission("2")
        fragmentList.add(fragment2)

        tabLayoutAdapter = TabLayoutAdapter(supportFragmentManager, titleList, fragmentList)
        findViewById<ViewPager>(R.id.viewPager)?.run {
            // With only two pages, a limit of 1 keeps both fragments created when the user
            // switches tabs.
            offscreenPageLimit = 1
        }
        findViewById<ViewPager>(R.id.viewPager)?.run {
            adapter = tabLayoutAdapter
        }

        // Linked after the adapter is attached, so the tab segment builds its tabs from the
        // adapter's pages.
        findViewById<QMUITabSegment>(R.id.tabLayout)?.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        findViewById<ViewPager>(R.id.viewPager)?.run {
            // Opens on the "一级推荐" tab.
            currentItem = 0
        }

        tabLayoutAdapter?.notifyDataSetChanged()
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.centerText)?.text = "推荐明细"
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_recommend_details
    }

}
