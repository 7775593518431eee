/*
 * Builds the account-details screen: a titled header with a back button, a ViewPager holding three
 * AgentAccountDetailItem pages, and a CommonTabLayout tab bar. Page index and tab index share one
 * order: 0 for all, 1 for income, 2 for expense. That shared order lets each control simply copy
 * the other's position when it changes. VpAdapter serves the pages from the fgts list, and Tab
 * supplies text-only titles.
 */
package com.welterex.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.bralevo.R
import com.bralevo.wongxd.FgtTemp

class AgentAccountDetail :FgtTemp(){
    /**
     * Holds the page fragments in pager order. VpAdapter reads this same list, so its size sets
     * the page count.
     */
    val fgts = mutableListOf<FgtTemp>()
    override fun layoutRes(): Int {
        return R.layout.fgt_account_detail
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Shows the back area; tapping it pops this fragment off the stack.
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
           pop()
        }
        requireView().findViewById<TextView>(R.id.centerText)?.text = "账户明细"
        // The argument passed to newInstance picks the query type (0, 1 or 2). It must line up
        // with the tab titles set below.
        fgts.add(AgentAccountDetailItem.newInstance(0))
        fgts.add(AgentAccountDetailItem.newInstance(1))
        fgts.add(AgentAccountDetailItem.newInstance(2))
        // With three pages, a limit of 3 keeps every page's view alive, so switching tabs does not
        // tear a list down and reload it.
        requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(R.id.vp).adapter = VpAdapter(fgts, childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Keeps the tab bar in step when the user swipes between pages.
            override fun onPageSelected(position: Int) {
                requireView().findViewById<CommonTabLayout>(R.id.tl).currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        requireView().findViewById<CommonTabLayout>(R.id.tl).setTabData(arrayListOf<CustomTabEntity>(Tab("全部"), Tab("收入"), Tab("支出")))
        requireView().findViewById<CommonTabLayout>(R.id.tl).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}

            // Moves the pager when a tab is tapped; swipes are handled by the page listener above.
            override fun onTabSelect(position: Int) {
                requireView().findViewById<ViewPager>(R.id.vp).currentItem = position
            }
        })
    }


    /**
     * Returns fragments straight from the list, so position must stay below fgts.size.
     */
    class VpAdapter(val fgts: List<FgtTemp>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fgts[position]
        }

        override fun getCount(): Int {
            return fgts.size
        }

    }

    class Tab(val title: String) : CustomTabEntity {
        override fun getTabTitle(): String {
            return title
        }

        /**
         * Returns 0 for both icons, so the tabs show only their titles.
         */
        override fun getTabSelectedIcon(): Int {
            return 0
        }

        override fun getTabUnselectedIcon(): Int {
            return 0
        }

    }
}
