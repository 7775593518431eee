/*
 * Shows the brand list for one category id as a single-column list of BrandFragmentAdapter
 * sections, paged ten at a time from the api/brandlist endpoint. The host passes the category id
 * through dataTransmission, and each request reads it when it is made, so it must be set before
 * the first refresh fires. A pull-to-refresh resets to page 1 and clears dataList, and a load-more
 * bumps pageIndex. Both go through requestBrandList, whose callback stops the refresh indicators
 * and appends the returned brands to the dataList the adapter reads.
 */
package com.torbedex.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.torbedex.adapter.BrandFragmentAdapter
import com.torbedex.bean.BrandListAllBean
import com.torbedex.bean.BrandListBean
import com.bralevo.R
import com.bralevo.fragment.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class BrandFragment : BaseFragment() {
    private var mAdapter:BrandFragmentAdapter? = null
    /**
     * The adapter holds this same list, so changes made here show up only after
     * notifyDataSetChanged.
     */
    private var dataList = ArrayList<BrandListBean>()
    private var pageIndex = 1
    /**
     * Gate that lets only one load-more request run at a time: it is cleared when a load-more
     * starts and set again when any HttpResultNew response arrives.
     */
    private var isLoadMore = true
    private var getCid = ""

    override fun dataTransmission(data: Any?) {
        super.dataTransmission(data)
        // A null data becomes the text "null" here, and that text would then be sent as the cid.
        getCid = "$data"
    }

    override fun initView() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = GridLayoutManager(context, 1)
        }
    }

    override fun getResouceLayoutId(): Int = R.layout.fragment_brand

    override fun onActivityFragmentResult(data: String?) {
    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    private fun initRefresh() {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
            it.autoRefresh()
        }

        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Clearing before the request makes page 1 replace the old rows rather than append
                // to them.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestBrandList(getCid)
            }
        })

        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                if (isLoadMore) {
                    // Example: after page 1, a load-more asks for page 2, and further load-more
                    // gestures are ignored until that response comes back.
                    pageIndex++
                    requestBrandList(getCid)
                    isLoadMore = false
                }
            }
        })
    }

    private fun initAdapter() {
        mAdapter = BrandFragmentAdapter(dataList)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.adapter = mAdapter
        }
    }

    private fun requestBrandList(cid: String) {
        var params = HashMap<String, String>()
        params["cid"] = cid
        params["page"] = pageIndex.toString()
        params["pagesize"] = "10"

        HttpUtils.post(
            getString(R.string.diy4), getString(R.string.diy5),
            getString(R.string.tk_url) + "api/brandlist", params, context,
            BrandListAllBean::class.java,object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if (model is HttpResultNew) {
                        // The gate and both indicators are reset for any HttpResultNew reply,
                        // before what and errcode are checked, so a rejected reply still ends the
                        // spinner.
                        isLoadMore = true
                        // The fragment's view may already be gone when the response arrives
                        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()

                        if (model.what == 1) {
                            if (model.errcode == 200) {
                                var mBean: BrandListAllBean = model.data as BrandListAllBean
                                // An empty page appends nothing, but the adapter is still
                                // notified.
                                if (mBean.brand_list.isNotEmpty()) {
                                    dataList.addAll(mBean.brand_list)
                                }

                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            },1,true
        )
    }
}
