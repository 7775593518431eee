/*
 * Shows the support phone, WeChat and QQ contacts fetched from need4/customerservice, using the
 * cached account and password. initData sets the title and starts the request. When errcode is 0,
 * the reply is kept in customerServiceBean and written into three text views; otherwise errmsg is
 * shown. The three buttons read that stored bean, so until a successful reply arrives each one
 * only shows its empty-value toast.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.beltara.bean.CustomerServiceBean
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_customer_service.*

/**
 *  联系客服
 */
class CustomerServiceActivity : BaseActivity() {

    // Null until a reply with errcode 0 arrives; the button handlers treat null the same as an
    // empty value.
    private var customerServiceBean: CustomerServiceBean? = null

    override fun getLayoutResource(): Int {
        return R.layout.activity_customer_service
    }

    override fun initView() {
        backLayout?.visibility = View.VISIBLE
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            finish()
        }
        //点击拨打电话
        callPhoneBtn?.setOnClickListener {
            if (!TextUtils.isEmpty(customerServiceBean?.customer_service_phone)) {
                try {
                    // Replaces the activity's own intent property with a dial intent; ACTION_DIAL
                    // opens the dialer with the number filled in but does not place the call.
                    intent = Intent()
                    intent.action = Intent.ACTION_DIAL
                    intent.data = Uri.parse("tel:" + customerServiceBean?.customer_service_phone)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                ToastHelper.shortToast(getMBaseActivity(), "电话号码不能为空")
            }
        }
        //复制微信
        weChatCopyBtn?.setOnClickListener {
            if (!TextUtils.isEmpty(customerServiceBean?.customer_service_wechat)) {
                // Writing the text property replaces whatever the clipboard held before with the
                // WeChat ID.
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = customerServiceBean?.customer_service_wechat
                ToastHelper.shortToast(getMBaseActivity(), "复制成功")
            } else {
                ToastHelper.shortToast(getMBaseActivity(), "微信号码不能为空")
            }
        }
        //复制QQ
        qqCopyBtn?.setOnClickListener {
            if (!TextUtils.isEmpty(customerServiceBean?.customer_service_qq)) {
                // Same clipboard handling as the WeChat button, applied to the QQ number.
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = customerServiceBean?.customer_service_qq
                ToastHelper.shortToast(getMBaseActivity(), "复制成功")
            } else {
                ToastHelper.shortToast(getMBaseActivity(), "QQ号码不能为空")
            }
        }
    }

    override fun initData() {
        centerText?.text = "联系客服"

        requestCustomerService()
    }

    /**
     * 获得APP里面需要显示的联系方式
     */
    @SuppressLint("SetTextI18n")
    private fun requestCustomerService() {
        val map: HashMap<String, String> = HashMap()
        // The credentials come from the cached user record and are sent as plain request fields.
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post("need4/customerservice", map, CustomerServiceBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // Success on this endpoint is errcode 0, unlike the 200 that the income screen
                // checks.
                if (result.errcode == 0) {
                    customerServiceBean = result.data as CustomerServiceBean
                    phoneText?.text = customerServiceBean?.customer_service_phone
                    // A null field shows as "null" after the label.
                    weChatText?.text = "微信号：${customerServiceBean?.customer_service_wechat}"
                    qqText?.text = "QQ号：${customerServiceBean?.customer_service_qq}"
                } else {
                    ToastHelper.shortToast(getMBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
