/*
 * Shows the logged-in agent's cash, commission and recommendation balances and routes to the
 * agent's other screens. The base activity drives setup through initView, setListener and
 * initData, and getLayoutResource supplies the layout. initData starts a pull-to-refresh whose
 * listener clears the three balances and calls requestYhbAgent, and onRestart calls the same
 * request again. The request callback fills the balances and only then wires the withdrawal
 * button, so that button carries the figures from the latest successful load.
 */
package com.welterex.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.welterex.bean.YhbAgentBean
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.beltara.activity.AccountDetailActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ToastHelper

class AgentManagementActivity  : BaseActivity(){
    override fun initView() {
        findViewById<LinearLayout>(R.id.backLayout)?.visibility = View.VISIBLE
    }

    /**
     * Each entry opens its screen with no extras. The withdrawal button is not wired here because
     * it needs loaded balances.
     */
    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.recommendAgentLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(),RecommendAgentActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.agentRechargeLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(),AgentRechargeActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.recommendationDetailsLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(),RecommendDetailsActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.commissionDetailsLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(),CommissionDetailsActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.withdrawalsRecordLayout)?.setOnClickListener {

            startActivity(Intent(mBaseActivity(),AccountDetailActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.rechargeRecordLayout)?.setOnClickListener {
            startActivity(Intent(mBaseActivity(),AgentRecordActivity::class.java))
        }
    }
    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<TextView>(R.id.centerText)?.text = "代理人管理"

        initRefresh()
    }

    /**
     * Load more is turned off because the screen has one set of balances and no list to page
     * through.
     */
    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object :OnRefreshListener{
            // Clearing the texts first means a failed refresh leaves blanks rather than old
            // balances.
            override fun onRefresh(it: RefreshLayout) {
                findViewById<TextView>(R.id.userBalanceText)?.text = ""
                findViewById<TextView>(R.id.commissionBalanceText)?.text = ""
                findViewById<TextView>(R.id.recommendRewardText)?.text = ""
                requestYhbAgent()
            }
        })
    }

    /**
     * Returning to this screen, for example after a withdrawal, reloads the balances without
     * clearing them or showing the refresh header.
     */
    override fun onRestart() {
        super.onRestart()
        requestYhbAgent()
    }

    private fun requestYhbAgent() {
        val hashMap = HashMap<String,String>()
        // The request is keyed only on the logged-in agent's id from the user cache.
        val agent_id :String = UserDataCache.getSingle().agentLoginInfo.agent_id
        hashMap["agent_id"] = agent_id
        HttpUtils.post(
            getString(R.string.diy4),
            getString(R.string.diy5),
            getString(R.string.tk_url) + "api/yhbagent",
            hashMap,
            mBaseActivity,
            YhbAgentBean::class.java,
            object : INetListenner<IBaseModel> {
                // The refresh header is stopped only for a non-null HttpResultNew, so any other
                // result leaves it spinning. Only `what` 1 is handled; other values are dropped
                // with no message.
                override fun onResult(httpResult: IBaseModel?) {
                    if (httpResult != null && httpResult is HttpResultNew) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                        when (httpResult.what) {
                            1 -> {
                                // An errcode other than 200 keeps the cleared or previous texts
                                // and shows the server's errmsg as a toast.
                                if (httpResult.errcode == 200) {

                                    val yhbAgentBean = httpResult.data as YhbAgentBean
                                    findViewById<TextView>(R.id.userBalanceText)?.text = yhbAgentBean.cash_balance
                                    findViewById<TextView>(R.id.commissionBalanceText)?.text = yhbAgentBean.com_balance
                                    findViewById<TextView>(R.id.recommendRewardText)?.text = yhbAgentBean.agent_balance

                                    // Each successful load replaces this listener, so the
                                    // withdrawal screen gets the commission and recommendation
                                    // balances from the newest response. The cash balance is not
                                    // passed.
                                    findViewById<TextView>(R.id.withdrawalsBtn)?.setOnClickListener {
                                        val intent = Intent(mBaseActivity, AgentWithdrawalsActivity::class.java)
                                        intent.putExtra("com_balance",yhbAgentBean.com_balance)
                                        intent.putExtra("agent_balance",yhbAgentBean.agent_balance)
                                        startActivity(intent)
                                    }


                                } else {
                                    ToastHelper.shortToast(mBaseActivity,httpResult.errmsg)
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            },
            1,
            true)
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_agent_management
    }
}
