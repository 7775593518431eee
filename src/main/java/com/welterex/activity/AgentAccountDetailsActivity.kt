/*
 * Shows the agent account details layout with a visible back button that closes the screen, and
 * sets the fixed title text in the center of the header.
 */
package com.welterex.activity

import android.view.View

import com.base.BaseActivity
import com.bralevo.R

import kotlinx.android.synthetic.main.activity_agent_account_details.*

class AgentAccountDetailsActivity : BaseActivity() {
    override fun getLayoutResource(): Int = R.layout.activity_agent_account_details

    override fun initView() {
        backLayout?.visibility = View.VISIBLE
    }

    override fun setListener() {
        backLayout?.setOnClickListener { finish() }
    }

    override fun initData() {
        centerText?.text = "我要代理"
    }
}
