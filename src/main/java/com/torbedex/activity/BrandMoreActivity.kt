/*
 * Shows one brand: a header with logo, name and labels, and a paged one-column list of its items.
 * The brand_id extra drives two requests: the refresh listener resets to page 1, clears the list
 * and asks for both the header and the first page, while load-more raises pageIndex and asks only
 * for the next page. isLoadMore lets one load-more through at a time and is reset when an items
 * reply arrives; each successful reply appends to dataList, which the adapter shares. Scrolling
 * past 600 turns the title bar solid.
 */
package com.torbedex.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.torbedex.adapter.BrandMoreAdapter
import com.torbedex.bean.BrandItemsBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.bralavik.activity.CommodityDetailsActivity
import com.bralavik.bean.ItemBean
import com.bralavik.bean.ItemsBean
import com.bralavik.view.ObservableScrollView
import com.bralavik.view.ScrollViewListener
import kotlinx.android.synthetic.main.activity_brand_more.*
import java.util.ArrayList
import java.util.HashMap

/**
 * @描述 : 品牌街更多
 */
class BrandMoreActivity : BaseActivity() {

    /**
     * Created in initData and bound to dataList.
     */
    private var mAdapter: BrandMoreAdapter? = null
    /**
     * Stays empty when the intent lacks a non-empty "brand_id" extra; both requests then send that
     * empty value.
     */
    private var getBrandId = ""

    /**
     * 初始化控件
     */
    override fun initView() {
        setTitleLayoutImage(
            rootTopLayout,
            mBaseActivity(),
            R.drawable.title_bar_bg
        )

        // One column, so the grid acts as a plain vertical list.
        recyclerView?.layoutManager = GridLayoutManager(mBaseActivity, 1)

    }

    /**
     * 设置点击事件
     */
    override fun setListener() {
        //标题栏功能
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                finish();
            }


        });
/**
 * 纵向滑动监听
 */
        scrollView.setScrollViewListener(object :
            ScrollViewListener {
            override fun onScrollChanged(
                scrollView: ObservableScrollView?, x: Int, y: Int, oldx: Int, oldy: Int
            ) {
                // At y 601 the bar takes main_color, at 600 or less it is transparent; the colour
                // is set again on every scroll event.
                if (y > 600) {
                    titleLayout.setBackgroundColor(
                        ContextCompat.getColor(
                            mBaseActivity(), R.color.main_color
                        )
                    )
                } else {
                    titleLayout.setBackgroundColor(Color.TRANSPARENT)

                }

            }
        })

    }

    /**
     * Shared with BrandMoreAdapter: refresh empties it, each successful items reply appends to it.
     */
    private var dataList = ArrayList<ItemBean>()
    /**
     * 1-based page number sent as "page"; refresh sets it to 1 and each accepted load-more adds
     * one.
     */
    private var pageIndex = 1
    /**
     * Load-more gate: cleared when a next page is requested, set again when an items reply
     * arrives.
     */
    private var isLoadMore = true
    /**
     * 请求接口获取数据，初始化数据
     */
    override fun initData() {
        // A missing or empty extra keeps the empty default.
        if (!TextUtils.isEmpty(intent.getStringExtra("brand_id"))) {
            getBrandId = intent.getStringExtra("brand_id")
        }

        // The adapter must exist before the refresh starts, so appended results have somewhere to
        // show.
        initAdapter()

        initRefresh()
    }

    private fun initRefresh() {
        // Starts the refresh, which makes the first load through the refresh listener.
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(true)

        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // After pages 1 to 3 are loaded, a refresh empties the list and asks again for
                // page 1 only.
                pageIndex = 1
                dataList.clear()
                // Notifies right after clearing so old rows vanish before the reply arrives.
                mAdapter?.notifyDataSetChanged()
                requestBrandItem(getBrandId)
                // Both requests run on refresh; the header request is not repeated on load-more.
                requestItems(getBrandId)
            }
        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // While the gate is closed, further load-more gestures do nothing; the first
                // accepted one moves pageIndex from 1 to 2.
                if (isLoadMore) {
                    pageIndex++
                    requestItems(getBrandId)
                    // Cleared after the request is sent; only the items callback opens it again.
                    isLoadMore = false
                }


            }
        })

    }

    private fun initAdapter() {
        mAdapter = BrandMoreAdapter(dataList)
        recyclerView?.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {


                //跳转详细产品
                val intent = Intent(mBaseActivity, CommodityDetailsActivity::class.java)
                // Position indexes dataList directly, the same list the adapter shows.
                intent.putExtra("item_id", dataList.get(position).item_id)
                startActivity(intent)



            }


        })


    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_brand_more

    }

    /***
     * 请求品牌信息
     */
    private fun requestBrandItem(brandId: String) {
        var map = HashMap<String, String>()
        // The header request sends brand_id only.
        map.put("brand_id", brandId)

        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/branditem",
            map,
            mBaseActivity,
            BrandItemsBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    if (model is HttpResultNew) {
                        if (model.what == 1) {
                            if (model.errcode == 200) {
                                var brandItemsBean = model.data as BrandItemsBean

                                // Loads the brand logo URL into the header image.
                                Glide.with(mBaseActivity()).load(brandItemsBean.brand_logo).into(brandLogoImageogo)

                                brandNameText?.setText(brandItemsBean.brand_name)
                                simpleLabelText?.setText(brandItemsBean.simple_label)
                                labelText?.setText(brandItemsBean.label)


                            }
                        }
                    }
                }
            }, 1, true
        )

    }

    /***
     * 请求品牌商品列表
     */
    private fun requestItems(brandId: String) {
        var map = HashMap<String, String>()
        map.put("brand_id", brandId)

        // Filter and sort fields are sent empty; only brand_id, page and pagesize carry values.
        map.put("q", "")
        map.put("sort_field", "")
        map.put("sort_direction", "")
        map.put("cid", "")
        map.put("tag", "")
        map.put("page", pageIndex.toString())
        // Page size is fixed at ten.
        map.put("pagesize", "10")


        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/items",
            map,
            mBaseActivity,
            ItemsBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    if (model is HttpResultNew) {
                        // Runs for any HttpResultNew whatever its what or errcode, so a failed
                        // page still opens the gate and stops both spinners, while pageIndex keeps
                        // its raised value.
                        isLoadMore = true
                        // Both finish calls run because the same callback serves refresh and
                        // load-more.
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()

                        if (model.what == 1) {
                            if (model.errcode == 200) {
                                var itemsBean = model.data as ItemsBean


                                //商品列表数据
                                var itemList = itemsBean.item as ArrayList<ItemBean>
                                // An empty page adds nothing and leaves the current items in
                                // place.
                                if (!itemList.isEmpty()){
                                dataList.addAll(itemList)
                                }
                                // Refreshes the list after each successful items reply, whether or
                                // not rows were added.
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            },1,true

        )

    }
}
