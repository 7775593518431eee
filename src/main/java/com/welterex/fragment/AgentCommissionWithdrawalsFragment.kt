/*
 * Lets an agent withdraw commission to their bound Alipay account. The balance text comes in
 * through dataTransmission and is shown when data is initialised. At the same time the bound
 * Alipay account is fetched, and it is fetched again on the refresh hook. The withdraw button
 * checks the typed amount against that balance with BigDecimal before it posts to the getcash
 * endpoint. A successful withdrawal closes the host activity. The other buttons fill in the full
 * balance, open Alipay binding, or push the account detail page.
 */
package com.welterex.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.welterex.activity.AgentBindAlipayActivity
import com.welterex.bean.GetAliPayBean
import com.welterex.bean.GetCashBean
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.fragment.BaseFragment
import com.bralevo.wongxd.AtyContainer
import com.utils.ToastHelper

import java.math.BigDecimal

import kotlinx.android.synthetic.main.fragment_agent_commission_withdrawals.*

import me.yokeyword.fragmentation.ISupportFragment

class AgentCommissionWithdrawalsFragment : BaseFragment() {
    /**
     * The withdraw check parses this with the BigDecimal constructor, so it must be a plain number
     * string, e.g. "150.00".
     */
    private var getComBalance: String = ""

    override fun dataTransmission(data: Any?) {
        super.dataTransmission(data)
        getComBalance = data.toString()
    }

    override fun initView() {
        allWithdrawalsBtn?.setOnClickListener {
            // Copies the whole balance into the field, so a withdrawal can take everything.
            withdrawalsMoneyText?.setText(getComBalance)
        }
        bindAlipayLayout?.setOnClickListener {
            startActivity(Intent(mContext, AgentBindAlipayActivity::class.java))
        }
        withdrawalsBtn?.setOnClickListener {
            // An empty or non-numeric amount (such as "." alone) shows the field's hint as the
            // message instead of sending the request.
            if (withdrawalsMoneyText?.text.toString().toBigDecimalOrNull() == null) {
                ToastHelper.shortToast(mContext, withdrawalsMoneyText?.hint)
                return@setOnClickListener
            }
            // The comparison is exact, so "10.00" against "10" counts as equal and is allowed.
            var withdrawalsMoney = BigDecimal(withdrawalsMoneyText?.text.toString())
            var balance = BigDecimal(getComBalance)
            // An amount only larger than the balance is refused, e.g. 150.01 against 150 gives 1
            // and stops here.
            if (withdrawalsMoney.compareTo(balance) > 0) {
                ToastHelper.shortToast(mContext, "提现金额大于余额！")
                return@setOnClickListener
            }
            // The typed text is sent exactly as entered, not as the parsed value, with the
            // withdrawal type "fy".
            requestGetCash(withdrawalsMoneyText?.text.toString(), "fy")
        }
        accountDetailsBtn?.setOnClickListener {
            // Account details opens as a new fragment through the container helper, not inside
            // this screen.
            start(AgentAccountDetail())
        }
    }

    private fun start(toFragment: ISupportFragment) {
        AtyContainer.startFgt(mContext, toFragment)
    }


    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The balance is shown as received, with a yuan sign in front and no rounding.
        balanceText?.text = "¥$getComBalance"
        requestGetAliPay()
    }

    override fun updateDataRefresh() {
        super.updateDataRefresh()
        // Whenever the base class runs this hook, the Alipay label is fetched again, so a newly
        // bound account can show up.
        requestGetAliPay()
    }

    //获取支付宝账号信息
    @SuppressLint("SetTextI18n")
    private fun requestGetAliPay() {
        val paras = HashMap<String, String>()
        paras["agent_id"] = UserDataCache.getSingle().agentLoginInfo.agent_id
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/getalipay",
                paras, mContext, GetAliPayBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    if (model.what == 1) {
                        if (model.errcode == 200) {
                            var data = model.data as GetAliPayBean
                            // The plain label is used only when both fields are empty. If only one
                            // is set, the other is left blank, e.g. "支付宝  acct()".
                            if (TextUtils.isEmpty(data.alipay_acct) && TextUtils.isEmpty(data.alipay_name)) {
                                alipayAccountText?.text = "支付宝"
                            } else {
                                alipayAccountText?.text = "支付宝  ${data.alipay_acct}(${data.alipay_name})"
                            }
                        } else {
                            //失败
                            ToastHelper.shortToast(mContext, model.errmsg)
                        }

                    }
                }
            }
        }, 1, true)
    }

    //提现提交
    @SuppressLint("SetTextI18n")
    private fun requestGetCash(balance: String, type: String) {
        val paras = HashMap<String, String>()
        paras["agent_id"] = UserDataCache.getSingle().agentLoginInfo.agent_id
        paras["balance"] = balance
        paras["type"] = type
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/getcash",
                paras, mContext, GetCashBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                if (model is HttpResultNew) {
                    if (model.what == 1) {
                        if (model.errcode == 200) {
                            // The server's errmsg is shown on success as well, as the confirmation
                            // text.
                            ToastHelper.shortToast(mContext, model.errmsg)
                            // Closing the host activity ends the flow, so the balance shown here
                            // is never updated in place after a withdrawal.
                            activity?.finish()
                        } else {
                            //失败
                            ToastHelper.shortToast(mContext, model.errmsg)
                        }

                    }
                }
            }
        }, 1, true)
    }

    override fun getResouceLayoutId(): Int {
        return R.layout.fragment_agent_commission_withdrawals
    }

    override fun onActivityFragmentResult(data: String?) {

    }

}
