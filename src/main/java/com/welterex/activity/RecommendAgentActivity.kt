/*
 * Shows the logged-in agent's referral name and QR code. initData sets the title and sends one
 * request, with the agent id as its only parameter, to api/yhbshareqr; nothing on this screen
 * sends it again. For a reply whose what is 1 and errcode is 200, the data is cast to
 * YhbShareQrBean. Its rusername goes into userNameText, and Glide loads qr_url into imageView.
 * Other errcodes show errmsg as a short toast, and replies that are not HttpResultNew or whose
 * what is not 1 change nothing.
 */
package com.welterex.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.welterex.bean.YhbShareQrBean
import com.base.BaseActivity
import com.bumptech.glide.Glide
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.utils.ToastHelper

import java.util.HashMap

/**
 *  @RecommendAgentActivity
 *  推荐代理人
 */
class RecommendAgentActivity : BaseActivity() {

    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.centerText)?.text = "推荐代理人"

        requestYhbShareQr()
    }

    //api/yhbshareqr
    @SuppressLint("SetTextI18n")
    private fun requestYhbShareQr() {
        val map: MutableMap<String, String> = HashMap()
        // The agent id comes from the logged-in agent's info in UserDataCache.
        map["agent_id"] = UserDataCache.getSingle().getAgentLoginInfo().agent_id

        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/yhbshareqr", map, mBaseActivity,
                YhbShareQrBean::class.java,
                object : INetListenner<IBaseModel?> {
                    override fun onResult(iBaseModel: IBaseModel?) {
                        if (iBaseModel is HttpResultNew) {
                            if (iBaseModel.what == 1) {
                                when (iBaseModel.errcode) {
                                    200 -> {
                                        iBaseModel.data.let {
                                            // The reply data is cast straight to the bean class
                                            // that was passed to HttpUtils.post.
                                            val bean = it as YhbShareQrBean

                                            findViewById<TextView>(R.id.userNameText)?.text = bean.rusername

                                            // Glide.with ties the image load to this activity's
                                            // lifecycle, and the image is loaded from the URL in
                                            // qr_url.
                                            Glide.with(mBaseActivity()).load(
                                                bean.qr_url
                                            ).into(findViewById<ImageView>(R.id.imageView))

                                        }
                                    }
                                    else -> ToastHelper.shortToast(mBaseActivity, iBaseModel.errmsg)
                                }
                            }
                        }
                    }
                }, 1, true)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_recommend_agent
    }

}
