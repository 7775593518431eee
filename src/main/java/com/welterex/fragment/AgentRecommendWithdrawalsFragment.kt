/*
 * Lets an agent withdraw from a balance passed in through dataTransmission, shown as ¥ followed by
 * that text. The withdraw button checks the entered amount against that balance and posts it to
 * api/getcash with type "jl". A successful response subtracts the amount from the kept balance
 * string and redraws it. The bound Alipay account is fetched from api/getalipay in initData and
 * again whenever updateDataRefresh runs. Other buttons fill in the full balance, open the bind
 * activity, or open the account detail fragment through AtyContainer.
 */
package com.welterex.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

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

import me.yokeyword.fragmentation.ISupportFragment

/**
 * 各级推荐提现
 * */
class AgentRecommendWithdrawalsFragment : BaseFragment() {
    /**
     * Kept as the plain text received. It is used for display, for the fill-all button, for the
     * amount check and, after a withdrawal, for BigDecimal subtraction.
     */
    private var getAgentBalance: String = ""
    override fun dataTransmission(obj: Any?) {
        super.dataTransmission(obj)
        getAgentBalance = obj.toString()
    }

    override fun initView() {
        //全部提现
        view?.findViewById<TextView>(R.id.allWithdrawalsBtn)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Copies the balance text unchanged into the amount field. The withdraw button
                // still has to be pressed to send it.
                view?.findViewById<EditText>(R.id.withdrawalsMoneyText)?.setText(getAgentBalance)
            }
        })

        //绑定支付宝
        view?.findViewById<LinearLayout>(R.id.bindAlipayLayout)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(mContext,AgentBindAlipayActivity::class.java))
            }
        })

        //提现
        view?.findViewById<Button>(R.id.withdrawalsBtn)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // On empty or non-numeric input the field's hint is shown as the toast message.
                if(view?.findViewById<EditText>(R.id.withdrawalsMoneyText)?.text.toString().toBigDecimalOrNull() == null){
                    ToastHelper.shortToast(mContext,view?.findViewById<EditText>(R.id.withdrawalsMoneyText)?.hint)
                    return
                }
                val withdrawalsMoneyStr =
                    view?.findViewById<EditText>(R.id.withdrawalsMoneyText)?.text.toString()
                // BigDecimal(String) throws NumberFormatException for a balance that is not a plain
                // number, including an empty balance.
                val withdrawalsMoneyBigDecimal = BigDecimal(withdrawalsMoneyStr)
                val balance = getAgentBalance.toBigDecimal()
                // BigDecimal comparison ignores scale, so an amount of 10.0 against a balance of
                // 10 passes. An amount equal to the balance is allowed.
                if(withdrawalsMoneyBigDecimal > balance){
                    ToastHelper.shortToast(mContext,"提现金额大于余额！")
                    return
                }
                // The text is read from the field again and sent exactly as typed, so an input of
                // 5.50 goes out as "5.50".
                requestGetCash(view?.findViewById<EditText>(R.id.withdrawalsMoneyText)?.text.toString(),"jl")

            }
        })

        //账单记录
        view?.findViewById<TextView>(R.id.accountDetailsBtn)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                start(AgentAccountDetail())
            }
        })

    }

    private fun start(toFragment: ISupportFragment) {
        AtyContainer.startFgt(mContext, toFragment)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // No number formatting is applied, so a balance of "12.5" shows as ¥12.5.
        view?.findViewById<TextView>(R.id.balanceText)?.text = "¥$getAgentBalance"
        requestGetAliPay()
    }

    override fun updateDataRefresh() {
        super.updateDataRefresh()
        // Re-reads the bound account so the label reflects any change made since initData.
        requestGetAliPay()
    }

    @SuppressLint("SetTextI18n")
    private fun requestGetAliPay(){
        val paramMap = HashMap<String, String?>()
        // The agent id is read from the cached agent login at call time, not stored in the
        // fragment.
        paramMap["agent_id"] = UserDataCache.getSingle().agentLoginInfo.agent_id

        HttpUtils.post(getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/getalipay", paramMap, mContext, GetAliPayBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if(model is HttpResultNew){
                        if(model.what == 1){
                            if(model.errcode == 200){
                                val data = model.data as GetAliPayBean
                                // TextUtils.isEmpty treats null as empty. The plain label is used
                                // only when both the account and the name are empty. If just one
                                // is set, the label still uses the account(name) form.
                                if(TextUtils.isEmpty(data.alipay_acct) && TextUtils.isEmpty(data.alipay_name)){
                                    view?.findViewById<TextView>(R.id.alipayAccountText)?.text = "支付宝"
                                }else{
                                    view?.findViewById<TextView>(R.id.alipayAccountText)?.text = "支付宝  ${data.alipay_acct}(${data.alipay_name})"
                                }

                            }else{
                                // On error only a toast is shown, and the label keeps whatever
                                // text it had.
                                ToastHelper.shortToast(mContext,model.errmsg)
                            }
                        }
                    }
                }
            },1,true)
    }

    @SuppressLint("SetTextI18n")
    private fun requestGetCash(balance:String,type:String){
        val paramMap = HashMap<String, String?>()
        paramMap["agent_id"] = UserDataCache.getSingle().agentLoginInfo.agent_id
        // The withdrawal amount is sent under the key balance, next to the type code passed in by
        // the caller.
        paramMap["balance"] = balance
        paramMap["type"] = type

        HttpUtils.post(getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/getcash", paramMap, mContext, GetCashBean::class.java,
            object : INetListenner<IBaseModel> {
                override fun onResult(model: IBaseModel?) {
                    if(model is HttpResultNew){
                        if(model.what == 1){
                            // Success and failure both toast errmsg. On success the amount taken is
                            // deducted from the displayed and checked balance.
                            ToastHelper.shortToast(mContext,model.errmsg)
                            if(model.errcode == 200){
                                // For example, a balance of "100.00" minus a withdrawn "30.5"
                                // gives "69.50". toPlainString avoids exponent notation, so the
                                // stored string stays readable for the display and parseable by
                                // the next amount check.
                                getAgentBalance = getAgentBalance.toBigDecimal().subtract(balance.toBigDecimal()).toPlainString()
                                view?.findViewById<TextView>(R.id.balanceText)?.text = "¥$getAgentBalance"
                            }
                        }
                    }
                }
            },1,true)
    }




    override fun getResouceLayoutId(): Int {
        return R.layout.fragment_agent_recommend_withdrawals
    }

    override fun onActivityFragmentResult(data: String?) {

    }
}
