/*
 * Shows the withdrawable balance passed in through the launching Intent, lets the user type an
 * amount, checks it against that balance and posts a cash-out request. initData reads the extras
 * (showBack, title, balance, type) into fields, and the withdraw click then uses balance as the
 * upper limit and type as a request parameter. The linked Alipay account is fetched from
 * api/getalipay at start and again on each restart. A successful api/getcash response closes the
 * screen.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseActivity
import com.base.bean.CommonEmptyBean
import com.bralevo.R
import com.beltara.bean.GetAliPayBean
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_withdraw.*

import java.math.BigDecimal

/**
 * 提现
 */
class WithdrawActivity : BaseActivity() {

    /**
     * Only the exact value "show" makes the back button visible and lets it finish the screen;
     * initData may replace this default from the Intent.
     */
    private var showBack = "show"
    private var title = "提现"

    override fun getLayoutResource(): Int {
        return R.layout.activity_withdraw
    }


    /**
     * Both stay empty unless the Intent supplies them; balance is a decimal string used for
     * display, for the all-withdraw shortcut and as the limit checked before sending.
     */
    private var balance = ""
    private var type = ""

    companion object {
        /**
         * Assigned in initView, so it refers to the most recently created instance of this screen.
         */
        lateinit var mActivity: WithdrawActivity
    }

    override fun initView() {
        mActivity = this
        setTitleLayoutImage(rootTopLayout, mBaseActivity(), R.drawable.title_bar_bg)

    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
        bindAliPayLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), BindAliPayActivity::class.java))
        }
        accountDetailLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), AccountDetailActivity::class.java))
        }
        // Copies the balance text unchanged, so withdrawing it sends exactly the displayed
        // balance.
        allWithdrawText?.setOnClickListener {
            inputMoneyView?.setText(balance)
        }
        withdrawTextView?.setOnClickListener {
            try {
                val money = inputMoneyView!!.text.toString()
                if (TextUtils.isEmpty(money)) {
                    ToastHelper.shortToast(mBaseActivity(), inputMoneyView?.hint)
                    return@setOnClickListener
                }
                // compareTo ignores scale: with balance "10.00", input "10" gives 0 and passes,
                // while "10.5" gives 1 and is rejected. Non-numeric input or an empty balance
                // makes BigDecimal throw, the catch below absorbs it, and nothing is sent.
                if (BigDecimal(money).compareTo(BigDecimal(balance)) > 0) {
                    ToastHelper.shortToast(mBaseActivity(), "提现金额大于余额！")
                    return@setOnClickListener
                }
                requestGetCash(money, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Each extra overrides its default only when present and non-empty, so a missing or blank
        // extra keeps the default.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")!!
        }
        if ("show" == showBack) {
            backLayout!!.visibility = View.VISIBLE
        } else {
            backLayout!!.visibility = View.GONE
        }
        centerText?.text = title

        if (!TextUtils.isEmpty(intent.getStringExtra("balance"))) {
            balance = intent.getStringExtra("balance")!!

        }
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            type = intent.getStringExtra("type")!!
        }
        moneyTextView?.text = "¥ $balance"
        requestGetAliPay()
    }


    /**
     * onRestart runs when the user returns to this stopped screen, for example from
     * BindAliPayActivity, so the shown account is fetched again.
     */
    override fun onRestart() {
        super.onRestart()
        requestGetAliPay()
    }

    /**
     * getAliPay
     * */
    @SuppressLint("SetTextI18n")
    private fun requestGetAliPay() {
        val hashMap: HashMap<String, Any> = HashMap()
        HttpUtils.post(
                getString(R.string.diy4),
                getString(R.string.diy5),
                getString(R.string.tk_url) + "api/getalipay",
                hashMap, mBaseActivity(), GetAliPayBean::class.java,
                object : INetListenner<IBaseModel> {
                    override fun onResult(baseModel: IBaseModel?) {
                        // Only results with what == 1 are handled: errcode 200 carries a
                        // GetAliPayBean, any other code shows the server message, and all other
                        // results are ignored.
                        if (baseModel is HttpResultNew) {
                            if (baseModel.what == 1) {
                                if (baseModel.getErrcode() == 200) {
                                    val bean = baseModel.getData() as GetAliPayBean
                                    aliPayText?.text = "支付宝  ${bean.alipay_acct}(${bean.alipay_name})"
                                } else {
                                    ToastHelper.shortToast(mBaseActivity(), baseModel.errmsg)
                                }
                            }
                        }
                    }
                }, 1, true)
    }


    /**
     * 申请提现
     * */
    private fun requestGetCash(balance: String, type: String) {
        val hashMap: HashMap<String, Any> = HashMap()
        // The typed amount goes under the key balance, because this parameter shadows the field of
        // the same name.
        hashMap["balance"] = balance
        hashMap["type"] = type
        HttpUtils.post(
                getString(R.string.diy4),
                getString(R.string.diy5),
                getString(R.string.tk_url) + "api/getcash",
                hashMap, mBaseActivity(), CommonEmptyBean::class.java,
                object : INetListenner<IBaseModel> {
                    override fun onResult(baseModel: IBaseModel?) {
                        if (baseModel is HttpResultNew) {
                            if (baseModel.what == 1) {
                                // The server message is shown on success and failure alike; only
                                // errcode 200 closes the screen.
                                ToastHelper.shortToast(mBaseActivity(), baseModel.errmsg)
                                if (baseModel.getErrcode() == 200) {
                                    finish()
                                }
                            }
                        }
                    }
                }, 1, true)
    }
}
