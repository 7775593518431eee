/*
 * Shows a swipeable pager of share posters and shares the chosen one through WeChat or a
 * face-to-face screen. initData reads optional intent extras, sets up the title and back button,
 * then fetches the poster list into dataList and builds the pager from it. checkedPosition tracks
 * the poster to share and is updated by page swipes and item taps. Each share button first
 * requests a share image for that poster's id and acts on the returned URL only when the request
 * succeeds.
 */
package com.share.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.wongxd.common.loadImg
import com.share.bean.GetPosterBean
import com.share.bean.GetSharePosterBean
import com.utils.DensityHelper
import com.utils.WeChatHelper

import kotlinx.android.synthetic.main.activity_share_poster.*

/**
 * 分享海报
 */
class SharePosterActivity : BaseActivity() {


    // Back-button mode. Only the exact value "show" both shows the back layout and lets it finish
    // the activity; any other non-empty "showBack" extra hides it.
    private var getShowBack: String = "show"
    // Default header text, replaced by a non-empty "title" extra in initData.
    private var getTitle: String = "推荐给好友"
    // Posters from the last successful list request; the share listeners index it with
    // checkedPosition and the adapter reads it.
    var dataList:ArrayList<GetPosterBean> = arrayListOf()
    override fun getLayoutResource(): Int {
        return R.layout.activity_share_poster
    }


    override fun initView() {
        mActivity = this
        setTitleLayoutImage(rootTopLayout, mBaseActivity(), R.drawable.title_bar_bg)
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if (getShowBack == "show") {
                mBaseActivity().finish()
            }
        }

        // The two WeChat buttons differ only in the integer passed to weChatShareImage, 0 here and
        // 1 below. Taps before any poster has loaded do nothing.
        weChatLayout?.setOnClickListener {
            if (dataList.isNotEmpty()) {
                val posterId = dataList[checkedPosition].poster_id
                requestGetSharePoster(posterId, {
                    WeChatHelper.weChatShareImage(mBaseActivity(), getString(R.string.wx_appid), 0, it)
                })
            }
        }

        friendsCircleLayout?.setOnClickListener {
            if (dataList.isNotEmpty()) {
                val posterId = dataList[checkedPosition].poster_id
                requestGetSharePoster(posterId, {
                    WeChatHelper.weChatShareImage(mBaseActivity(), getString(R.string.wx_appid), 1, it)
                })
            }
        }

        //面对面分享
        faceShareLayout?.setOnClickListener {
            // The share image URL reaches FaceShareActivity as the "imageUrl" extra.
            if (dataList.isNotEmpty()) {
                val posterId = dataList[checkedPosition].poster_id
                requestGetSharePoster(posterId, {
                    val intent = Intent(mBaseActivity(), FaceShareActivity::class.java)
                    intent.putExtra("imageUrl", it)
                    startActivity(intent)
                })
            }
        }

    }


    override fun initData() {
        // Empty and missing extras are both skipped, so the field defaults stay in place.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }

        if (getShowBack == "show") {
            backLayout.visibility = View.VISIBLE
        } else {
            backLayout.visibility = View.GONE
        }

        centerText?.text = getTitle
        requestGetPoster()
    }


    //1.获取海报图
    private fun requestGetPoster() {
        val map = HashMap<String, Any>()
        // The request sends an empty map. The result is used only when what is 1, errcode is 200
        // and data is non-null. Any other response leaves dataList and the pager unchanged.
        HttpUtils.post(this.getString(R.string.diy4), this.getString(R.string.diy5), this.getString(R.string.tk_url) + "api/getposter", map, mBaseActivity(), GetPosterBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    if (model.what == 1 && model.errcode == 200) {
                        if (model.data != null) {
                            // Replaces rather than appends, so dataList holds only the latest
                            // response. The pager is built only when at least one poster came
                            // back.
                            val list = model.data as ArrayList<GetPosterBean>
                            dataList.clear()
                            dataList.addAll(list)
                            if (dataList.isNotEmpty()) {
                                initViewPager()
                            }
                        }
                    }
                }
            }
        }, 1, true)
    }




    inner class SharePosterAdapter(val context: Context?, val list: List<GetPosterBean>) : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Pages are keyed by their own root view, the object instantiateItem returns.
            return view == obj
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_share_poster, container, false)

            val imageView: ImageView = view.findViewById(com.ntsshop.huigouwanjia.R.id.imageView)
            view.setOnClickListener {
                // Tapping a page also selects it for sharing, alongside onPageSelected.
                checkedPosition = position
            }

            imageView.loadImg(list[position].img)

            container.addView(view)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    inner class ScaleTransformer : ViewPager.PageTransformer {
        /**
         * position is the page's offset from the centre, in page widths. Pages further than one
         * width away keep their last elevation.
         */
        override fun transformPage(page: View, position: Float) {
            if (position < -1 || position > 1) {
                return
            }

            when {
                // Elevation peaks at the centred page and falls linearly to zero at ±1. For
                // example, position -0.5 gives (1 - 0.5) × 20dp = 10dp. The cast requires each
                // page root to be a CardView, or it throws.
                position < 0 -> (page as CardView).cardElevation = (1 + position) * elevation
                else -> (page as CardView).cardElevation = (1 - position) * elevation
            }
        }

        /**
         * 20dp converted to pixels with the activity's display density, as cardElevation expects
         * pixels.
         */
        private val elevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f,
                mBaseActivity().resources.displayMetrics
        )

    }


    // callBack runs only on the same success conditions as the list request. On any other response
    // nothing happens and no error reaches the caller.
    fun requestGetSharePoster(posterId: String, callBack: (imageUrl: String) -> Unit) {
        val map = HashMap<String, Any>()
        map.put("poster_id", posterId)
        HttpUtils.post(this.getString(R.string.diy4), this.getString(R.string.diy5), this.getString(R.string.tk_url) + "api/getshareposter", map, mBaseActivity(), GetSharePosterBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    if (model.what == 1 && model.errcode == 200) {
                        if (model.data != null) {
                            val result = model.data as GetSharePosterBean
                            callBack(result.poster_img)
                        }
                    }
                }
            }
        }, 1, true)
    }

    /**
     * kotlin单例
     */
    companion object {
        /**
         * Holds the last created instance, assigned in initView; null before any instance exists
         * and once it is destroyed.
         */
        var mActivity: SharePosterActivity? = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer instance's reference from being cleared when an older
        // instance is destroyed.
        if (mActivity === this) mActivity = null
    }

    // Index into dataList of the poster to share. It starts at 0 to match the pager's initial
    // item.
    var checkedPosition: Int = 0
    private fun initViewPager() {
        val adapter = SharePosterAdapter(mBaseActivity(), dataList)
        // Drawing order is not reversed, and the transformer only adjusts card elevation.
        viewPager?.setPageTransformer(false, ScaleTransformer())
        // Keeps two pages on each side of the current one alive, so neighbouring posters need not
        // reload while swiping.
        viewPager?.offscreenPageLimit = 2
        viewPager?.pageMargin = DensityHelper.dp2px(40f)

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                checkedPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
        // The adapter is set after the transformer and listener, so the first layout already uses
        // them.
        viewPager?.adapter = adapter
        viewPager?.currentItem = 0
    }


}
