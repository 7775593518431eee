/*
 * Shows a two-column grid of products for one category, under a header holding a banner image; the
 * category's title and id arrive as intent extras. initView inflates the header and sets the grid
 * layout, and initData then reads the extras and builds the adapter and refresh handling, in that
 * order because initAdapter attaches the header inflated earlier. Each refresh clears dataList and
 * posts the id to api/classthird2. The reply appends products to dataList, which the adapter holds
 * directly, and replaces the banner list with the single returned image. Tapping a product opens
 * it through TaoShopHelper.openWebView.
 */
package com.member.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.lib.view.MyViewPagerBanners
import com.member.adapter.HomeThreeAdapter
import com.member.bean.ClassThird2Bean
import com.member.bean.DataBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.TaoShopHelper
import com.utils.ToastHelper

class HomeThreeActivity : BaseActivity() {

    /**
     * Category title and id from the intent. Both stay empty when the extras are missing or empty.
     */
    private var getTitle = ""
    private var getId = ""
    /**
     * Banner image URLs. This list holds at most one entry, because each reply clears it before
     * adding bean.img.
     */
    private var bannerDataList: ArrayList<String> = ArrayList()
    private var bannerView: MyViewPagerBanners? = null
    /**
     * The same list instance is passed to HomeThreeAdapter, so changes made here appear after
     * notifyDataSetChanged.
     */
    private var dataList: ArrayList<DataBean> = ArrayList()
    private var mAdapter: HomeThreeAdapter? = null
    /**
     * Page counter: reset to 1 by refresh and raised by one for each accepted load-more.
     */
    private var pageIndex = 1  // 加载页数
    /**
     * Guard against overlapping load-more requests. It is cleared when one starts and set back
     * once any HttpResultNew reply arrives.
     */
    private var isLoadMore = true // 是否可以上拉加载

    private var headerView: View? = null

    @SuppressLint("InflateParams")
    override fun initView() {
        setTitleLayoutImage(
            findViewById(R.id.rootTopLayout), mBaseActivity(),
            R.drawable.title_bar_bg
        )
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
        // Inflated with no parent; the adapter places it as the grid's header, and it carries the
        // banner view.
        headerView = LayoutInflater.from(mBaseActivity()).inflate(R.layout.header_home_three, null)
        bannerView = headerView!!.findView(R.id.bannerView) as MyViewPagerBanners

        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mBaseActivity(),2)


    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_home_three
    }


    override fun initData() {
        // The extra is assigned only after it passes the emptiness check, so a missing extra keeps
        // the empty default.
        if (!TextUtils.isEmpty(intent.getStringExtra("title")))
            getTitle = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(intent.getStringExtra("id")))
            getId = intent.getStringExtra("id")
        findViewById<TextView>(R.id.centerText)?.text = getTitle
        initAdapter()
        initRefresh()
    }


    private fun initAdapter() {
        mAdapter = HomeThreeAdapter(dataList)
        mAdapter?.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        // Opens the tapped product's title and thirdid in TaoShopHelper's web view.
        mAdapter?.setOnItemClickListener { _, _, position ->
            TaoShopHelper.openWebView(
                mBaseActivity(),
                dataList[position].title,
                dataList[position].thirdid
            )
        }
    }

    private fun initRefresh() {
        //刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        // Load-more is switched off, so the grid is filled by pull-to-refresh and the autoRefresh
        // above.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            //下拉刷新
            pageIndex = 1
            // The list is cleared before the request, so the grid empties at once and the reply
            // appends into an empty list rather than duplicating rows on repeated refreshes.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()

            requestClassThird2()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            // While a load-more is in flight, further load-more gestures are ignored and pageIndex
            // is not raised again.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false

                requestClassThird2()
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private fun requestClassThird2() {
        // The endpoint is the tk_url string resource followed by api/classthird2. Only the
        // category id is sent as a parameter.
        val urlPath = getString(R.string.tk_url) + "api/classthird2"
        val params = HashMap<String, String>()
        params["id"] = getId

        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            urlPath,
            params,
            mBaseActivity(),
            ClassThird2Bean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if (model is HttpResultNew) {
                        // Indicators stop and the load-more guard is released for any
                        // HttpResultNew reply, before what or errcode are checked, so an error
                        // reply also frees the guard.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                        isLoadMore = true
                        // Data changes only when what is 1 and errcode is 200. With what 1 and any
                        // other errcode, model.msg is shown. Other what values change nothing
                        // further.
                        if (model.what == 1) {
                            if (model.errcode == 200) {
                                if (model.data != null) {
                                    val bean = model.data as ClassThird2Bean

                                    // 商品列表
                                    if (bean.data != null) {
                                        if (bean.data.isNotEmpty()) {
                                            dataList.addAll(bean.data)
                                        }
                                        // notifyDataSetChanged runs even for an empty product
                                        // list, so the grid reflects the clear done at refresh.
                                        mAdapter?.notifyDataSetChanged()
                                    }

                                    // 广告图
                                    if (bean.img != null) {
                                        // The banner is rebuilt from the single img on each reply,
                                        // so it always shows exactly one image.
                                        bannerDataList.clear()
                                        bannerDataList.add(bean.img)
                                        if (bannerDataList.size > 0) {
                                            setBannerData(bannerDataList)
                                        }
                                    }
                                }
                            } else {
                                ToastHelper.shortToast(mBaseActivity(), model.msg)
                            }
                        }
                    }
                }
            },
            1,
            true
        )
    }


    override fun onResume() {
        super.onResume()
        // Banner cycling runs while the activity is in the foreground and is paused through
        // pushImageCycle in onStop.
        bannerView?.startImageCycle()
    }

    override fun onStop() {
        super.onStop()
        bannerView?.pushImageCycle()
    }


    private fun setBannerData(list: List<String>) {
        // Hands the URLs to the banner with a click handler that does nothing, then restarts
        // cycling so the new image is shown.
        bannerView?.setImageResources(list) { _, _ -> }
        bannerView?.startImageCycle()
    }

}
