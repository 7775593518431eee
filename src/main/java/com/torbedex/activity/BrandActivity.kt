/*
 * Builds the brand screen: a four-column grid of brand buttons above a tab bar with one page per
 * brand class. initData sets the title, binds the button adapter to btnDataList and calls
 * refreshData, which posts to the brand endpoint. A successful reply refills btnDataList in place
 * and, if it has classes, builds one BrandFragment per class and hands both lists to a tab adapter
 * on the ViewPager linked to tabLayout. Tapping a button opens BrandMoreActivity with that
 * button's brand_id.
 */
package com.torbedex.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.torbedex.adapter.BrandBtnAdapter
import com.torbedex.adapter.BrandTabLayoutAdapter
import com.torbedex.bean.BrandBean
import com.torbedex.bean.BrandBtnBean
import com.torbedex.bean.BrandClassBean
import com.torbedex.fragment.BrandFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import kotlinx.android.synthetic.main.activity_brand.*
import java.util.ArrayList
import java.util.HashMap

/**
 * @描述 : 大牌汇
 */
public class BrandActivity : BaseActivity() {

    /**
     * Default title, kept when the launching intent has no non-empty "title" extra.
     */
    private var getTitle = "大牌汇"

    /**
     * Shared by reference with BrandBtnAdapter, so it is cleared and refilled in place rather than
     * reassigned.
     */
    var btnDataList: MutableList<BrandBtnBean> = mutableListOf()
    private var brandBtnAdapter: BrandBtnAdapter? = null

    /**
     * One fragment per brand class, in the same order as the class list passed to the tab adapter,
     * so index i in both is the same tab.
     */
    val fragmentsList = ArrayList<Fragment>()


    private var brandTabLayoutAdapter: BrandTabLayoutAdapter? = null


    companion object {
        /**
         * Holds the newest instance created, reachable from anywhere through the companion.
         */
        var brandActivity: BrandActivity? = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference only if it still points here, so destroying an older screen leaves
        // a newer one in place.
        if (brandActivity === this) brandActivity = null
    }

    /**
     * 初始化控件
     */
    override fun initView() {
        // The companion reference is replaced by the newest instance every time one is created, so
        // it points to the last opened screen until that one is destroyed.
        brandActivity = this

        setTitleLayoutImage(rootTopLayout, mBaseActivity(), R.mipmap.brand_top_bg)

        // Four columns: eight buttons fill two rows of four.
        btnRecyclerView?.layoutManager = GridLayoutManager(mBaseActivity, 4)

    }

    /**
     * 设置点击事件
     */
    override fun setListener() {
        //返回
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                finish();
            }
        });

    }

    /**
     * 请求接口获取数据，初始化数据
     */
    override fun initData() {
        // isEmpty treats both a missing extra and an empty string as absent.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        centerText?.setText(getTitle)


        initBrandBtnAdapter()

        refreshData()
    }

    /**
     * 初始化品牌按钮列表
     */
    private fun initBrandBtnAdapter() {
        // Bound before any data arrives, so later notifyDataSetChanged calls on the same list
        // update the grid.
        brandBtnAdapter = BrandBtnAdapter(btnDataList)
        btnRecyclerView?.adapter = brandBtnAdapter

        brandBtnAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int
            ) {


                //跳转品牌街
                val intent = Intent(mBaseActivity, BrandMoreActivity::class.java)
                // Position i indexes btnDataList directly, which matches the adapter because both
                // share that list.
                intent.putExtra("brand_id", btnDataList.get(i).brand_id)
                startActivity(intent)

            }

        })

    }


    private fun addTabLayoutData(classDataList: MutableList<BrandClassBean>) {

        // Emptied first so a repeat load does not append fragments after the old ones and break
        // the match with classDataList.
        fragmentsList.clear()

        for (i in 0 until classDataList.size) {
            val fragment = BrandFragment()
           // Each fragment gets its class's cid before it is shown.
           fragment.dataTransmission(classDataList.get(i).cid )
            fragmentsList.add(fragment)
        }

        // A new tab adapter is built on every load rather than updating the previous one.
        brandTabLayoutAdapter = BrandTabLayoutAdapter(
            supportFragmentManager,
            classDataList,
            fragmentsList
        )
        // Keeps one page on each side of the current tab alive.
        viewPager?.offscreenPageLimit =1
        viewPager?.adapter = brandTabLayoutAdapter
        // Creates the tabs from the pager adapter.
        tabLayout?.setupWithViewPager(viewPager)
        viewPager?.currentItem = 0
        brandTabLayoutAdapter?.notifyDataSetChanged()

    }

    /**
     * Repeats the whole load: buttons are replaced and, if classes come back, tabs are rebuilt.
     */
    fun refreshData() {
        requestBrand()
    }

    /**
     * 请求品牌数据
     */
    private fun requestBrand() {
        // The brand endpoint is posted with no parameters.
        var map = HashMap<String, String>()
        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/brand",
            map,
            mBaseActivity,
            BrandBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    // Only an HttpResultNew with what 1 and errcode 200 is applied; any other
                    // reply leaves buttons and tabs as they were.
                    if (model is HttpResultNew) {
                        if (model.what == 1) {
                            if (model.errcode == 200) {
                                val brandBean = model.data as BrandBean
                                btnDataList.clear()
                                if (!brandBean.brand_btn.isEmpty()) {

                                    btnDataList.addAll(brandBean.brand_btn)

                                }
                                // Runs even when the reply had no buttons, so the grid is shown
                                // empty.
                                brandBtnAdapter?.notifyDataSetChanged()

                                // An empty class list skips the rebuild, so previously built tabs
                                // remain.
                                if (!brandBean.brand_class.isEmpty()) {

                                    addTabLayoutData(brandBean.brand_class)
                                }
                            }
                        }
                    }
                }
            },
            1,
            true
        )
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_brand
    }


}
