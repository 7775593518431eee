/*
 * Lets a merchant withdraw balance to an Alipay account. The "balance" extra is shown with a
 * currency sign. The submit button checks the amount, account and name fields in that order and
 * posts them to api/mzcash together with the cached merchant id. The screen closes only on errcode
 * 200.
 */
package com.ralbevex.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.Toast

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.ralbevex.bean.MzCashBean
import com.utils.ToastHelper

import kotlinx.android.synthetic.main.activity_merchant_withdrawal.*

class MerchantWithdrawalActivity : BaseActivity() {
    // Starts as "", so when the extra is missing the label shows only the currency sign and
    // spacing.
    private var getBalance: String? = ""

    override fun getLayoutResource() = R.layout.activity_merchant_withdrawal

    @SuppressLint("SetTextI18n")
    override fun initView() {
        if (!TextUtils.isEmpty(intent.getStringExtra("balance"))) {
            getBalance = intent.getStringExtra("balance")
        }
        balance_text.text = "¥  $getBalance"
    }

    override fun setListener() {
        back_layout.setOnClickListener {
            finish()
        }

        now_withdrawal.setOnClickListener {
            when {
                // The checks run in order, so only the first empty field is reported; if all three
                // are empty, only the amount prompt appears.
                TextUtils.isEmpty(input_money.text) -> Toast.makeText(mBaseActivity, "请输入提现金额", Toast.LENGTH_SHORT).show()
                TextUtils.isEmpty(alipay_account.text) -> Toast.makeText(mBaseActivity, "请输入到账支付宝账号", Toast.LENGTH_SHORT).show()
                TextUtils.isEmpty(alipay_name.text) -> Toast.makeText(mBaseActivity, "请输入真实用户姓名", Toast.LENGTH_SHORT).show()
                else -> requestMzCash(input_money.text.toString(), alipay_account.text.toString(), alipay_name.text.toString())
            }
        }
    }

    override fun initData() {
        centet_title.text = "提现"
    }

    // 调用接口申请提现
    private fun requestMzCash(balance: String, alipayAcct: String, alipayName: String) {
        val params = hashMapOf<String, String>()
        // The merchant id comes from the business login info in UserDataCache, so a business login
        // must already be cached.
        params["mz_id"] = UserDataCache.getSingle().businessLoginInfo.id
        params["balance"] = balance
        params["alipay_acct"] = alipayAcct
        params["alipay_name"] = alipayName

        // The URL is the tk_url string resource with "api/mzcash" appended.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), "${getString(R.string.tk_url)}api/mzcash",
            params, mBaseActivity, MzCashBean::class.java, object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel) {
                    // Only a HttpResultNew with what == 1 is handled. The server's errmsg is
                    // toasted on both success and failure, and on errcode 200 the toast follows
                    // the call to finish.
                    if (model is HttpResultNew && model.what == 1) {
                        if (model.errcode == 200) {
                            finish()
                        }
                        ToastHelper.shortToast(mBaseActivity, model.errmsg)
                    }

                }
            }, 1, true
        )
    }

}
