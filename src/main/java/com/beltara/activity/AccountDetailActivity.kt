/*
 * Shows an account-detail screen whose header and tab strip sit over a view pager, with one
 * AccountDetailFragment per tab. initData reads the optional "showBack" and "title" intent extras,
 * sets the back button and heading, and then calls initTabLayout. initTabLayout builds the tab
 * titles, tells each fragment its title, and wires both lists into a CommonTabLayoutAdapter on the
 * pager. The back click handler reads the same getShowBack field that initData sets. The static
 * mActivity field holds the latest instance from initView until that instance is destroyed.
 */
package com.beltara.activity

import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment

import com.base.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.ext.initMyViewPager
import com.ext.initTabLayout
import com.bralevo.R
import com.beltara.fragment.AccountDetailFragment
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper

import kotlinx.android.synthetic.main.activity_account_detail.*

class AccountDetailActivity : BaseActivity() {
    companion object {
        /**
         * Set in initView to the most recently created instance; null before any instance has
         * started and once that instance is destroyed.
         */
        var mActivity: AccountDetailActivity? = null
    }

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null

    private var getCurrentPosition = 0
    // Only the exact value "show" keeps the back button visible and lets a tap finish the screen;
    // any other non-empty "showBack" extra hides the button and turns its click into a no-op.
    private var getShowBack = "show"
    private var getTitle = "账户明细"
    // tab标题数据
    private var titleDataList = arrayListOf<CommonTabLayoutTitleBean>()
    // 获取tab布局对应的fragment
    private val fragmentsList = arrayListOf<Fragment>()
    // tab对应的标题
    private val titles = arrayOf("全部", "收入", "支出")


    override fun getLayoutResource() = R.layout.activity_account_detail

    override fun initView() {
        mActivity = this@AccountDetailActivity
        setTitleLayoutImage(rootTopLayout, mBaseActivity(),
            R.drawable.title_bar_bg)
    }


    override fun setListener() {
        backLayout?.setOnClickListener {
            //这里判断是否拦截
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        // A missing or empty extra keeps the default, so a caller passing "" for "title" still
        // gets the default heading.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        if ("show" == getShowBack) {
            backLayout.visibility = View.VISIBLE
        } else {
            backLayout.visibility = View.GONE
        }
        centerText?.text = getTitle
        initTabLayout()
    }

    /**
     * tab布局初始化
     */
    private fun initTabLayout() {
        //初始化 tabData
        titleDataList.clear()
        // Both lists are cleared before filling, so a second call rebuilds three tabs instead of
        // growing to six.
        titles.indices.forEach {
            val tabLayoutTitleBean = CommonTabLayoutTitleBean()
            tabLayoutTitleBean.titleName = titles[it]
            titleDataList.add(tabLayoutTitleBean)
        }
        //初始化 fragment
        fragmentsList.clear()
        titleDataList.indices.forEach {
            // Each fragment is handed its tab title under the "name" key; for example, the second
            // tab's fragment gets titles[1].
            val targetFragment = AccountDetailFragment()
            val params: MutableMap<Any, Any> = mutableMapOf()
            params["name"] = titleDataList[it].titleName
            targetFragment.transmitData(params)
            fragmentsList.add(targetFragment)
        }

        commonTabLayoutAdapter =
            CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
        // The tab count comes from titleDataList, which here is 3, and the selection callbacks
        // below are empty, so tab events do no extra work in this class.
        tabLayout?.initTabLayout(
            viewPager,
            titleDataList.size,
            false,
            false,
            ColorHelper.getColor(mBaseActivity(), R.color.gray_6),
            ColorHelper.getColor(mBaseActivity(), R.color.main_color),
            object : QMUITabSegment.OnTabSelectedListener {
                override fun onDoubleTap(index: Int) {
                }

                override fun onTabReselected(index: Int) {
                }

                override fun onTabSelected(index: Int) {
                }

                override fun onTabUnselected(index: Int) {
                }

            }
        )

        // getCurrentPosition stays 0 in this class, so the pager opens on the first tab.
        viewPager?.initMyViewPager(commonTabLayoutAdapter, getCurrentPosition)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops an older instance's destruction from clearing a newer instance
        // that has already replaced mActivity.
        if (mActivity === this) mActivity = null
    }
}
