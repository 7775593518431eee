/*
 * Shows a paged list of gas stations under a header that holds an image banner and two filter
 * controls, one for oil number and one for sort order. A pull to refresh clears the list and calls
 * requestGetOilNo and requestHome; the getoilno callback fixes currentOilNo and the oil type list,
 * then calls requestGasList, which appends one page to dataList. Load-more asks for the next page,
 * and isLoadMore blocks a second request until a response arrives. The filter state lives in
 * currentOilNo and getCurrentSort, and requestGasList reads both on every call. Picking an oil
 * number or a sort order clears the list and loads it again from page 1.
 */
package com.landalix.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.lib.custom.CustomDialog
import com.landalix.activity.OilStationDetailActivity
import com.landalix.adapter.OilItemAdapter
import com.landalix.bean.BannerBean
import com.landalix.bean.GasListBean
import com.landalix.bean.GetOilNoBean
import com.landalix.bean.HomeBean
import com.landalix.bean.OilListItemBean
import com.landalix.bean.OilOnListBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.BaiDuLocationHelper
import com.utils.ColorHelper
import com.utils.DistancePromptDialogHelper
import com.utils.GlideImageLoader
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

/**
 * initAdapter attaches headerView as the list header, so initView must have inflated the header
 * before initData runs, or the adapter gets a null header and the banner and filter views stay
 * null.
 */
class OilItemFragment : BaseFragment() {

    private var typeLayout: LinearLayout? = null
    private var typeImage: ImageView? = null
    var typeText: TextView? = null
    var typeDialog: CustomDialog? = null
    private var typeRecyclerView: RecyclerView? = null

    private var sortLayout: LinearLayout? = null
    private var sortImage: ImageView? = null
    private var sortText: TextView? = null
    private var sortDialog: CustomDialog? = null

    private var headerView: View? = null
    private var bannerView: Banner? = null

    /**
     * Backing list of the station adapter, changed in place so the adapter sees every clear and
     * append; the item and child click handlers index into it by position.
     */
    private var dataList: ArrayList<GasListBean> = ArrayList()
    private var mAdapter: OilItemAdapter? = null
    /**
     * 1-based page number sent as "page"; refresh and an oil pick reset it to 1, load-more raises
     * it by one, and a failed gaslist reply lowers it again.
     */
    private var pageIndex: Int = 1
    /**
     * Allows only one load-more request at a time: onLoadMore sets it to false when it sends a
     * request, and requestGasList sets it back to true on any HttpResultNew reply.
     */
    private var isLoadMore: Boolean = true

    /**
     * Oil groups from the last getoilno reply, replaced on each reply and read by a new
     * TypeAdapter each time the type dialog opens.
     */
    private var typeDataList: ArrayList<OilOnListBean> = ArrayList()
    private var mTypeAdapter: TypeAdapter? = null
    private var mTypeItemAdapter: TypeItemAdapter? = null

    private var sortDistance: TextView? = null
    private var sortPrice: TextView? = null

    /**
     * Oil number sent with every gaslist request; requestGetOilNo replaces it only while its
     * oil_no is null, and TypeItemClickListener replaces it when the user picks one.
     */
    var currentOilNo = OilListItemBean()

    /**
     * Sort key sent as "sort"; only "dis" and "price" are ever assigned, and refreshSortStatus
     * treats any value other than "dis" as the price label.
     */
    private var getCurrentSort = "dis"


    override fun getLayout(): Int {
        return R.layout.fragment_oil_item
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        // Inflated with no parent because the station adapter adds it as a header view later in
        // initAdapter.
        headerView = LayoutInflater.from(mContext()).inflate(R.layout.header_oil_item, null)

        bannerView = findView(headerView, R.id.bannerView) as Banner?

        val params: ViewGroup.LayoutParams? = bannerView?.layoutParams
        // The banner's own params are copied into FrameLayout params so width and height can be
        // set: full screen width, with height half of it, so a width of 1080 gives a height of
        // 540.
        val layoutParams = FrameLayout.LayoutParams(params!!)
        layoutParams.width = GlobalData.getInstance().screenData.screenWidth
        layoutParams.height = GlobalData.getInstance().screenData.screenWidth / 2
        bannerView?.layoutParams = layoutParams

        typeLayout = findView(headerView, R.id.typeLayout) as LinearLayout?
        typeText = findView(headerView, R.id.typeText) as TextView?
        typeImage = findView(headerView, R.id.typeImage) as ImageView?
        sortLayout = findView(headerView, R.id.sortLayout) as LinearLayout?
        sortText = findView(headerView, R.id.sortText) as TextView?
        sortImage = findView(headerView, R.id.sortImage) as ImageView?

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.let {
            // A one-column grid, so the stations lay out as a plain vertical list.
            it.layoutManager = GridLayoutManager(mContext(), 1)
        }
    }

    override fun setListener() {
        typeLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The control is shown in main_color while its dialog is open.
                setTypeLayoutCheckedState()
                typeDialog(mContext())
            }
        })
        sortLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // setSortLayoutNormalState turns the control back to black when a sort option is
                // chosen.
                setSortLayoutCheckedState()
                sortDialog(mContext())
            }
        })
    }

    override fun initData() {
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = OilItemAdapter(dataList)
        // The header sits at the top of the adapter, above the station rows and the empty view.
        mAdapter?.addHeaderView(headerView)

        // The adapter shows layout_oil_empty while dataList has no stations, such as just after a
        // refresh clears it.
        mAdapter?.setEmptyView(R.layout.layout_oil_empty, requireView().findViewById<RecyclerView>(R.id.recyclerView))

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.adapter = mAdapter
        }
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val intent = Intent(mContext(), OilStationDetailActivity::class.java)
                // The detail screen gets only the station's gasId, under the extra key "gasId".
                intent.putExtra("gasId", dataList[position].gasId)
                startActivity(intent)
            }
        })
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Only the child view with id distanceLyaout is handled; it opens the distance
                // prompt with that station's longitude, latitude and address.
                if (view.id == R.id.distanceLyaout) {
                    DistancePromptDialogHelper.distancePromptDialog(mContext(), dataList[position].gasAddressLongitude, dataList[position].gasAddressLatitude, dataList[position].gasAddress, true)
                }
            }
        })
    }

    private fun initRefresh() {

        // The screen's first load comes from this automatic refresh, which runs the refresh
        // listener registered below instead of calling the requests directly.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Refresh resets paging and empties the list first, because requestGasList only
                // appends. getoilno is requested before gaslist so that currentOilNo holds the
                // server default, unless one was chosen, before the first page is fetched. The
                // gaslist call itself is issued from the getoilno callback, not here.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestGetOilNo()
                // The home request runs alongside getoilno and only updates the banner, so the
                // list and the banner can finish in either order.
                requestHome()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // For example, from page 1 a swipe sends page 2 and sets the flag to false;
                // another swipe before the reply does nothing, and the reply sets the flag back to
                // true.
                if (isLoadMore) {
                    pageIndex++
                    isLoadMore = false
                    requestGasList()
                }
            }
        })
    }

    private fun requestHome() {
        val map = HashMap<String, Any>()
        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "jyk/home",
            map,
            mContext(),
            HomeBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    if (model is HttpResultNew) {
                        if (model.what == 1) {
                            // The refresh spinner stops on any reply with what equal to 1, before
                            // errcode is checked, so a failed home call also ends the spinner.
                            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                            if (model.errcode == 200) {
                                if (model.data != null) {
                                    val bean: HomeBean = model.data as HomeBean
                                    val imageList = ArrayList<String>()
                                    imageList.clear()
                                    // bannerDataList is cleared and refilled in the same order as
                                    // imageList, so a banner position is also an index into
                                    // bannerDataList.
                                    bannerDataList.clear()
                                    if (bean.banner.isNotEmpty()) {
                                        bannerDataList.addAll(bean.banner)
                                        for (bean in bean.banner) {
                                            imageList.add(bean.png)
                                        }
                                        // setBannerData runs only when the reply has at least one
                                        // banner; otherwise the banner keeps its current images.
                                        setBannerData(imageList)
                                    }
                                }
                            } else {
                                ToastHelper.shortToast(mContext(), model.msg)
                            }
                        }
                    }
                }
            },
            1,
            true
        )
    }

    private fun requestGetOilNo() {
        val map = HashMap<String, Any>()
        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "jyk/getoilno",
            map,
            mContext(),
            GetOilNoBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    if (model is HttpResultNew) {
                        if (model.what == 1) {
                            if (model.errcode == 200) {
                                // The server's default oil is taken only until the user picks
                                // one in the type dialog; a refresh or sort switch keeps it.
                                val bean: GetOilNoBean = model.data as GetOilNoBean
                                // apply builds a fresh OilListItemBean with the default name and
                                // number, for example after the first refresh, when oil_no is
                                // still null.
                                if (currentOilNo.oil_no == null) currentOilNo = OilListItemBean().apply {
                                    this.oil_name = bean.def_oil_name
                                    this.oil_no = bean.def_oil_no
                                }
                                typeDataList.clear()
                                if (bean.oil_on_list.isNotEmpty()) {
                                    // The list is cleared first, so an empty oil_on_list leaves
                                    // the type dialog with no groups.
                                    typeDataList.addAll(bean.oil_on_list)
                                }
                                try {
                                    typeText?.text = currentOilNo.oil_name
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Chaining the list request here makes the first page use the oil
                                // number just settled above; when errcode is not 200, no list
                                // request is sent.
                                requestGasList()
                            } else {
                                ToastHelper.shortToast(mContext(), model.msg)
                            }
                        }
                    }
                }
            },
            1,
            true
        )
    }

    private fun requestGasList() {
        val map = HashMap<String, Any>()
        map["page"] = pageIndex.toString()
        map["pagesize"] = "10"
        // Read when the request is built, so a pick made while a page is loading affects only
        // later pages.
        map["oil_no"] = currentOilNo.oil_no
        map["sort"] = getCurrentSort
        // The position is read from the location helper at request time and sent as lng and lat
        // for the "dis" sort.
        map["lng"] = BaiDuLocationHelper.getInstance().getLongitude
        map["lat"] = BaiDuLocationHelper.getInstance().getLatitude
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "jyk/gaslist", map, mContext(), GasListBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    // Both spinners are finished and isLoadMore is reset on any HttpResultNew,
                    // before what or errcode are checked. A failed page still unlocks further
                    // load-more requests, and pageIndex goes back so that page is asked again.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                    isLoadMore = true
                    if (model.what == 1) {
                        if (model.errcode == 200) {
                            if (model.data != null) {
                                // The reply's data is cast straight to a list of stations and
                                // appended after the rows already loaded.
                                val gasList: ArrayList<GasListBean> = model.data as ArrayList<GasListBean>
                                if (gasList.isNotEmpty()) {
                                    dataList.addAll(gasList)
                                }
                                // The adapter is notified even for an empty page, so on page 1 the
                                // empty view takes over.
                                mAdapter?.notifyDataSetChanged()
                            }
                        } else {
                            if (pageIndex > 1) pageIndex--
                            ToastHelper.shortToast(mContext(), model.msg)
                        }
                    }
                }
            }
        }, 1, true)
    }


    private fun typeDialog(context: Context) {
        // A new dialog and a new TypeAdapter are built on every open, so the dialog always shows
        // the current typeDataList and highlights the current oil number.
        typeDialog = CustomDialog(context, R.layout.dialog_type_add_oil)
        typeDialog!!.setGravity(Gravity.BOTTOM)
        typeDialog!!.show()
        typeRecyclerView = typeDialog!!.getView(com.ntsshop.huigouwanjia.R.id.typeRecyclerView) as RecyclerView?
        typeRecyclerView?.let {
            // One group per row; each group row holds its own four-column grid of oil numbers.
            it.layoutManager = GridLayoutManager(mContext(), 1)
        }
        mTypeAdapter = TypeAdapter(typeDataList)
        typeRecyclerView?.adapter = mTypeAdapter
    }

    fun setTypeLayoutNormalState() {
        // Puts the type control back to black, the opposite of setTypeLayoutCheckedState.
        typeText?.setTextColor(ColorHelper.getColor(mContext(), R.color.black))
        typeImage?.setColorFilter(ColorHelper.getColor(mContext(), R.color.black))
    }

    private fun setTypeLayoutCheckedState() {
        typeText?.setTextColor(ColorHelper.getColor(mContext(), R.color.main_color))
        typeImage?.setColorFilter(ColorHelper.getColor(mContext(), R.color.main_color))
    }

    private fun sortDialog(context: Context) {
        sortDialog = CustomDialog(context, R.layout.dialog_sort_add_oil)
        sortDialog!!.setGravity(Gravity.BOTTOM)
        sortDialog!!.show()
        // These fields point at the views of the dialog open right now and are replaced on each
        // open, so refreshSortStatus colors the visible options.
        sortDistance = sortDialog!!.getView(R.id.sortDistance) as TextView?
        sortPrice = sortDialog!!.getView(R.id.sortPrice) as TextView?
        refreshSortStatus()
        sortDialog!!.setOnItemClickListener(R.id.sortDistance, object : View.OnClickListener {
            override fun onClick(view: View?) {
                sortDialog!!.dismiss()
                // A sort choice keeps currentOilNo; autoRefresh runs the refresh path again, which
                // clears the list and reloads it from page 1 with the new key.
                getCurrentSort = "dis"
                refreshSortStatus()
                setSortLayoutNormalState()

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        })
        sortDialog!!.setOnItemClickListener(R.id.sortPrice, object : View.OnClickListener {
            override fun onClick(view: View?) {
                sortDialog!!.dismiss()
                // Same steps as the distance option, with the key set to "price".
                getCurrentSort = "price"
                refreshSortStatus()
                setSortLayoutNormalState()

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
            }
        })
    }

    private fun refreshSortStatus() {
        // The header label shows one of two fixed strings chosen by the key; a value other than
        // "dis" gets the second.
        if (getCurrentSort == "dis") {
            sortText?.text = "距离优先"
        } else {
            sortText?.text = "价格优先"
        }
        // The active option is drawn in main_color and the other in black, so after a price pick
        // sortPrice is main_color and sortDistance is black.
        sortPrice?.setTextColor(
            if (getCurrentSort == "price") {
                ColorHelper.getColor(mContext(), R.color.main_color)
            } else {
                ColorHelper.getColor(mContext(), R.color.black)
            }
        )
        sortDistance?.setTextColor(
            if (getCurrentSort == "dis") {
                ColorHelper.getColor(mContext(), R.color.main_color)
            } else {
                ColorHelper.getColor(mContext(), R.color.black)
            }
        )
    }

    private fun setSortLayoutCheckedState() {
        sortText?.setTextColor(ColorHelper.getColor(mContext(), R.color.main_color))
        sortImage?.setColorFilter(ColorHelper.getColor(mContext(), R.color.main_color))
    }

    private fun setSortLayoutNormalState() {
        sortText?.setTextColor(ColorHelper.getColor(mContext(), R.color.black))
        sortImage?.setColorFilter(ColorHelper.getColor(mContext(), R.color.black))
    }

    /**
     * Outer list of the type dialog: each group row shows oil_type_name and nests a
     * TypeItemAdapter over that group's oil_list.
     */
    inner class TypeAdapter(data: List<OilOnListBean>?) : BaseQuickAdapter<OilOnListBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_one, data) {

        override fun convert(helper: BaseViewHolder, item: OilOnListBean?) {
            helper.setText(R.id.tv, item?.oil_type_name)
            val rv: RecyclerView? = helper.getView(com.ntsshop.huigouwanjia.R.id.rv)
            rv?.let {
                it.layoutManager = GridLayoutManager(mContext(), 4)
            }
            // The field is overwritten for each bound row, so it holds whichever group was bound
            // last; the click listener gets its own adapter through this instead.
            mTypeItemAdapter = TypeItemAdapter(item?.oil_list)
            rv?.adapter = mTypeItemAdapter
        }
    }

    inner class TypeItemAdapter(data: List<OilListItemBean>?) : BaseQuickAdapter<OilListItemBean, BaseViewHolder>(R.layout.item_rv_oil_type_level_two, data) {

        /**
         * Draws one oil number as a chip and attaches the click listener that selects it.
         */
        override fun convert(helper: BaseViewHolder, item: OilListItemBean?) {
            val tv: TextView? = helper.getView(R.id.tv)
            tv?.text = item?.oil_name

            // Selection is matched by oil_no, not by object, so an item with the same oil_no as a
            // default built in requestGetOilNo is also highlighted.
            if (currentOilNo.oil_no == item?.oil_no) {
                tv?.setTextColor(ColorHelper.getColor(mContext(), R.color.white))
                tv?.setBackgroundResource(R.drawable.bg_item_oil_station_detail)
            } else {
                tv?.setTextColor(ColorHelper.getColor(mContext(), R.color.black))
                tv?.setBackgroundResource(R.drawable.bg_item_oil_station_stroke)
            }

            // A new listener on each bind carries this adapter and the item, so a click reloads
            // for exactly that item.
            tv?.setOnClickListener(TypeItemClickListener(this, item))
        }
    }


    /**
     * Kept in step with the banner images by requestHome, so a banner click can read the url at
     * the same position.
     */
    private val bannerDataList = ArrayList<BannerBean>()

    override fun onResume() {
        super.onResume()
        // Banner autoplay runs only while the fragment is resumed and is stopped in onPause.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()

    }

    /**
     * Called with a new image list on each home reply that has banners; the loader, listeners and
     * images are set again, then start shows them.
     */
    private fun setBannerData(imageList: List<String?>) {
        bannerView?.setImageLoader(GlideImageLoader())
        bannerView?.setBannerStyle(1)
        bannerView?.setImages(imageList)
        bannerView?.setIndicatorGravity(6)
        bannerView?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                try {
                    // An empty title and the url of the clicked banner are passed; the catch
                    // covers a position with no matching entry in bannerDataList.
                    TaoShopHelper.openWebView(mContext(), "", bannerDataList[position].url)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // The listener's three callbacks are all empty, so page changes trigger nothing here.
        bannerView?.setOnPageChangeListener(BannerPageChangeListener())
        bannerView?.start()
    }

    inner class BannerPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    // Selects an oil number from the type dialog and reloads the station list for it
    inner class TypeItemClickListener(private val mAdapter: TypeItemAdapter?, private val item: OilListItemBean?) : View.OnClickListener {

        override fun onClick(view: View?) {
            // Rebinding currentOilNo changes the oil_no sent by requestGasList, and
            // TypeItemAdapter highlights whichever item matches it. The list starts again at page 1.
            if (item != null) {
                // Replacing currentOilNo means later gaslist requests send this item's oil_no.
                currentOilNo = item
                typeDialog?.dismiss()
                try {
                    typeText?.text = currentOilNo.oil_name
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dataList.clear()
                pageIndex = 1
                // mAdapter is the inner TypeItemAdapter passed to the listener; the fragment's
                // station adapter is told of the cleared dataList too.
                mAdapter?.notifyDataSetChanged()
                // The station list shows the empty view while the new first page is loading.
                this@OilItemFragment.mAdapter?.notifyDataSetChanged()
                // Unlike a sort change, this calls the gaslist request directly with no refresh
                // animation and without fetching getoilno or the banner again.
                requestGasList()
            }
        }
    }
}
