/*
 * Lets an agent bind an Alipay account to their agent id, which is read from UserDataCache. When
 * the screen opens, it loads any saved account and fills the phone, account and name fields.
 * Requesting a code posts the phone field to the server, stores the returned tagid and starts a
 * 60-second countdown that disables the code button. Submitting checks that every field and the
 * tagid are filled, then posts them; a 200 errcode closes the screen. The tagid links the two
 * requests, so a code request must succeed before a submit can pass validation.
 */
package com.welterex.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.welterex.bean.GetAliPayBean
import com.base.BaseActivity
import com.http.http
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralavik.utils.ToastUtil
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_agent_bind_alipay.*

import org.json.JSONObject

class AgentBindAlipayActivity : BaseActivity() {
    /**
     * Token from the verify-code request; it stays empty until getCode gets errcode 200, and
     * bindAlipay refuses to submit while it is blank.
     */
    var tagId = ""
    /**
     * Runs for 60 seconds and ticks once per second; it is started only after a successful code
     * request.
     */
    val timer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            //一分钟倒计时完成之后的回调方法
            try {
                // Re-enables the button and restores its red background and original label once
                // the countdown ends.
                tv_get_code.isEnabled = true
                tv_get_code.delegate.setBackgroundColor(Color.parseColor("#E64737"))
                tv_get_code.text = "获取验证码"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 倒计时的回调方法
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            try {
                tv_get_code.isEnabled = false
                tv_get_code.delegate.setBackgroundColor(Color.GRAY)
                // Whole seconds left, from integer division; for example, 59,400 ms gives 59.
                tv_get_code.text = "${millisUntilFinished / 1000}秒后重试"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_agent_bind_alipay

    override fun initView() {
        backLayout?.visibility = View.VISIBLE
    }

    override fun setListener() {
        backLayout?.setOnClickListener { finish() }
        tv_submit?.setOnClickListener {
            //提交绑定
            bindAlipay()
        }
        //获取验证码
        tv_get_code?.setOnClickListener {
            //请求服务器发送验证码
            getCode()
        }
    }

    override fun initData() {
        centerText?.text = "绑定支付宝"
        // Pre-fills the form from the server as soon as the screen opens.
        requestGetAliPay()
    }

    @SuppressLint("SetTextI18n")
    private fun requestGetAliPay() {
        val map = mutableMapOf<String, String>()
        map["agent_id"] = UserDataCache.getSingle().agentLoginInfo.agent_id
        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/getalipay",
            map,
            mBaseActivity,
            GetAliPayBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if (model is HttpResultNew) {
                        // Only what == 1 with errcode 200 fills the form; other what values are
                        // dropped without feedback, while a non-200 errcode shows errmsg.
                        if (model.what == 1) {
                            if (model.errcode == 200) {
                                val data = model.data as GetAliPayBean
                                // Each field is set only when its server value is non-empty, so a
                                // blank value leaves the field as it is.
                                if (!data.username.isNullOrEmpty()) {
                                    // The phone field takes the account's username; getCode later
                                    // sends this text as the mobile number.
                                    tv_phone?.setText(data.username)
                                }
                                if (!data.alipay_acct.isNullOrEmpty()) {
                                    et_alipay_account?.setText(data.alipay_acct)
                                }
                                if (!data.alipay_name.isNullOrEmpty()) {
                                    et_name?.setText(data.alipay_name)
                                }
                            } else {
                                ToastHelper.shortToast(mBaseActivity, model.errmsg)
                            }
                        }
                    }
                }
            },
            1, true
        )
    }

    private fun bindAlipay() {
        val alipayName = et_name.text.toString()
        val alipayAccount = et_alipay_account.text.toString()
        val mobile = tv_phone.text.toString()
        val code = et_code.text.toString()
        // tagId is checked too, so submitting stops here until a code request has succeeded.
        if (alipayName.isBlank() || alipayAccount.isBlank() || mobile.isBlank() || code.isBlank() || tagId.isBlank()) {
            ToastUtil.show("请完整输入本页信息")
            return
        }
        http {
            url = "/api/bindalipay"
            params["agent_id"] = UserDataCache.getSingle().agentLoginInfo.agent_id
            params["name"] = alipayName
            params["alipay_acct"] = alipayAccount
            params["code"] = code
            params["tagid"] = tagId
            onSuccess {
                val json = JSONObject(it)
                val errCode = json.optInt("errcode")
                val errMsg = json.optString("errmsg")
                // On 200 the screen closes; errmsg is toasted in every case, including success.
                if (errCode == 200) {
                    finish()
                }
                ToastUtil.show(errMsg)
            }
        }
    }

    private fun getCode() {
        val mobile = tv_phone.text.toString()
        if (mobile.isBlank()) {
            ToastUtil.show("请输入手机号")
            return
        }
        http {
            url = "/api/getverifycode"
            params["agent_id"] = UserDataCache.getSingle().agentLoginInfo.agent_id
            params["mobile"] = mobile
            params["purpose"] = "bindalipay"
            onSuccess {
                val json = JSONObject(it)
                // Only errcode 200 stores the tagid and starts the countdown; any other reply
                // leaves the button enabled and shows nothing.
                if (json.optInt("errcode") == 200) {
                    val data = json.optJSONObject("data")
                    tagId = data.optString("tagid")
                    timer.start()
                }
            }
        }
    }
}
