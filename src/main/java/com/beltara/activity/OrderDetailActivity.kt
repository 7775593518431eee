/*
 * Shows a tabbed order-detail screen whose title and back button can be set by the launching
 * intent. initData reads the "title" and "showBack" extras, applies them to the title bar and then
 * builds the tabs. One OrderDetailFragment is created per title, and each receives its title under
 * the "name" key. CommonTabLayoutAdapter links the fragments to the view pager, and the same title
 * count drives the tab strip. The companion mActivity holds the instance that most recently ran
 * initView.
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
import com.beltara.fragment.OrderDetailFragment
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity() {

    companion object{
        /**
         * Holds whichever OrderDetailActivity last ran initView; because it is lateinit, reading
         * it before any instance has done so throws.
         */
        lateinit var mActivity: OrderDetailActivity
    }

    // These defaults apply when the intent has no non-empty "title" or "showBack" extra;
    // getCurrentPosition is the page the pager opens on.
    private var getTitle : String = "订单明细"
    private var getShowBack : String = "show"
    private var getCurrentPosition : Int = 0

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private var titleDataList = arrayListOf<CommonTabLayoutTitleBean>()
    private val fragmentsList = ArrayList<Fragment>()

    private val titles: Array<String> = arrayOf("A级好友", "B级好友", "个人")

    override fun getLayoutResource(): Int {
        return R.layout.activity_order_detail
    }

    override fun initView() {
        mActivity = this
        setTitleLayoutImage(rootTopLayout,mBaseActivity(),
            R.drawable.title_bar_bg)
    }

    override fun setListener() {
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicks do nothing unless getShowBack is exactly "show", which is also the only
                // value that makes backLayout visible in initData.
                if("show"==getShowBack){
                    mBaseActivity().finish()
                }
            }
        })
    }

    override fun initData() {
        // A missing or empty extra keeps the default, so showBack="" still shows the back button,
        // while any other non-empty value hides it.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            getShowBack = intent.getStringExtra("showBack")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))){
            getTitle = intent.getStringExtra("title")
        }
        if("show"==getShowBack){
            backLayout.visibility =View.VISIBLE
        }else {
            backLayout.visibility = View.GONE
        }
        centerText?.text = getTitle

        initTabLayout()
    }

    private fun initTabLayout(){
        // Both lists are cleared first, so calling this again rebuilds three tabs instead of
        // appending duplicates.
        titleDataList.clear()
        for (i in titles.indices) {
            val titleBean = CommonTabLayoutTitleBean()
            titleBean.titleName = titles[i]
            titleDataList.add(titleBean)
        }

        fragmentsList.clear()
        // The three fragments are otherwise identical; the "name" entry holding the tab title is
        // the only thing that tells them apart.
        for (i in 0 until titleDataList.size) {
            val fragment = OrderDetailFragment()
            val data: MutableMap<String, String> = HashMap()
            data["name"] = titleDataList[i].titleName
            fragment.transmitData(data)
            fragmentsList.add(fragment)
        }

        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)

        // The tab count comes from titleDataList, so it always equals the adapter's page count;
        // all the selection callbacks are empty.
        tabLayout?.initTabLayout(viewPager, titleDataList.size,
            normalColor = ColorHelper.getColor(mBaseActivity(), R.color.gray_6),
            selectColor = ColorHelper.getColor(mBaseActivity(), R.color.main_color),
            listener = object : QMUITabSegment.OnTabSelectedListener {
                override fun onTabSelected(index: Int) {

                }

                override fun onTabUnselected(index: Int) {
                }

                override fun onTabReselected(index: Int) {

                }

                override fun onDoubleTap(index: Int) {

                }
            })

        // The pager opens at getCurrentPosition, which is 0 here, so the first title is selected.
        viewPager?.initMyViewPager(commonTabLayoutAdapter, getCurrentPosition)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }
}
