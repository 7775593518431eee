/*
 * Runs a screen for binding an Alipay account to the logged-in user. initData reads intent extras
 * for back-button visibility and title, shows the cached account, and fetches any existing binding
 * to prefill the name and account fields. Tapping the code button posts the cached account as the
 * mobile number; on success it stores the returned tagid and starts a countdown on the button.
 * Confirm checks the name, account and code fields in that order, then posts them with the stored
 * tagid, and finishes the screen when the server returns 200.
 */
package com.beltara.activity

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import baselibrary.karision.com.baselibrary.custom.CountDownTimerUtils
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseActivity
import com.base.bean.CommonEmptyBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.beltara.bean.GetAliPayBean
import com.beltara.bean.GetVerifyCodeBean
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_bind_ali_pay.*

class BindAliPayActivity : BaseActivity() {

    companion object {
        /**
         * This holds the latest created instance. It is set in initView, so it is unset before the
         * first initView runs, and cleared when that instance is destroyed.
         */
        var mActivity: BindAliPayActivity? = null
    }

    //getShowBack === "show" 显示返回键 ，其他不显示返回键
    private var getShowBack: String = "show"

    // Default title, replaced in initData by a non-empty "title" extra and written to centerText
    // there.
    private var getTitle = "绑定支付宝"

    // Written only by a successful verify-code response and read when the bind request is built,
    // so a code request must succeed first or the bind sends this initial value.
    private var getTagId = ""

    override fun initView() {
        // Sets the companion reference; onDestroy clears it only if it still points at this
        // instance.
        mActivity = this

        //设置标题背景
        setTitleLayoutImage(rootTopLayout, mBaseActivity(), R.drawable.title_bar_bg)

    }

    override fun setListener() {
        backLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When initData hid the back button because the extra was not "show", this check
                // also ignores any click on it.
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            }
        })

        //获取验证码
        getCodeText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestGetVerifyCode(UserDataCache.getSingle().account)
            }
        })

        //确认提交
        confirmTextView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the first empty field is reported, with its own hint as the toast text, so
                // a form missing both the name and the code only mentions the name.
                if (!TextUtils.isEmpty(inputNameView?.text)) {
                    if (!TextUtils.isEmpty(inputAliPayAccount?.text)) {
                        if (!TextUtils.isEmpty(inputCodeView?.text)) {
                            requestBindAliPay(inputNameView?.text.toString(), inputAliPayAccount?.text.toString(), inputCodeView?.text.toString(), getTagId)
                        } else {
                            ToastHelper.shortToast(
                                mBaseActivity(),
                                inputCodeView?.hint
                            )
                        }
                    } else {
                        ToastHelper.shortToast(
                            mBaseActivity(),
                            inputAliPayAccount?.hint
                        )
                    }
                } else {
                    ToastHelper.shortToast(
                        mBaseActivity(),
                        inputNameView?.hint
                    )
                }
            }
        })
    }

    // Runs after initView has set mActivity, so the prefill request below starts once the title
    // bar is set up.
    override fun initData() {
        //intent
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }

        // Any non-empty "showBack" extra other than "show" hides the back button, for example
        // "hide".
        if ("show" == getShowBack) {
            backLayout.visibility = View.VISIBLE
        } else {
            backLayout.visibility = View.GONE
        }

        centerText?.text = getTitle

        // The same cached account is later sent as "mobile" when a code is requested.
        phoneTextView?.text = UserDataCache.getSingle().account

        // Fetches the current binding so the user edits existing values rather than typing them
        // again.
        requestGetAliPay()
    }

    private fun requestGetAliPay() {
        var map = HashMap<String, Any>()
        HttpUtils.post(getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/getalipay",
            map,
            mBaseActivity(),
            GetAliPayBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    model?.let {

                        if (model is HttpResultNew) {
                            // Responses whose what is not 1 are dropped without any message.
                            if (model.what == 1) {
                                when (model.errcode) {
                                    200 -> {
                                        // Overwrites whatever the user may already have typed,
                                        // because the response can arrive after input starts.
                                        var getAliPayBean = model.data as GetAliPayBean
                                        inputAliPayAccount?.setText(getAliPayBean.alipay_acct)
                                        inputNameView?.setText(getAliPayBean.alipay_name)
                                    }
                                    else -> {
                                        ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                                    }
                                }
                            }
                        }
                    }
                }
            }, 1, true
        )
    }


    // The "purpose" value ties the code to the bind endpoint; the server's tagid from this call
    // pairs the later bind request with this code.
    private fun requestGetVerifyCode(mobile: String) {
        var map = HashMap<String, Any>()
        map["mobile"] = mobile
        map["purpose"] = "bindalipay"
        HttpUtils.post(getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/getverifycode",
            map,
            mBaseActivity(),
            GetVerifyCodeBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    model?.let {
                        if (model is HttpResultNew) {
                            if (model.what == 1) {
                                // The server message is shown for every errcode, including
                                // success, before the branch runs.
                                ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                                when (model.errcode) {
                                    200 -> {
                                        val getVerifyCodeBean = model.data as GetVerifyCodeBean
                                            // Counts down for 60000 ms in 1000 ms steps, so the
                                            // button shows about 60 ticks; a new timer is created
                                            // on each successful request.
                                            CountDownTimerUtils(getCodeText, 60000, 1000).start()
                                            getTagId = getVerifyCodeBean.tagid
                                    }
                                    else -> {

                                    }
                                }
                            }
                        }
                    }
                }
            }, 1, true
        )
    }


    // Arguments come from the trimmed-free text of the three inputs; no format check is made
    // beyond non-emptiness.
    private fun requestBindAliPay(name: String, alipayacct: String, code: String, tagId: String) {
        var map = HashMap<String, Any>()
        map["name"] = name
        map["alipay_acct"] = alipayacct
        map["code"] = code
        map["tagid"] = tagId
        HttpUtils.post(getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/bindalipay",
            map,
            mBaseActivity(),
            CommonEmptyBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    model?.let {

                        if (model is HttpResultNew) {
                            if (model.what == 1) {
                                when (model.errcode) {
                                    200 -> {
                                        // Closes the screen on success without a toast; failures
                                        // stay on the screen and show errmsg.
                                        finish()
                                    }
                                    else -> {
                                        ToastHelper.shortToast(mBaseActivity(), model.errmsg)
                                    }
                                }
                            }
                        }
                    }
                }
            }, 1, true
        )
    }

    override fun getLayoutResource() = R.layout.activity_bind_ali_pay

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer instance's reference from being cleared when an older
        // one is destroyed later.
        if (mActivity === this) mActivity = null
    }
}
