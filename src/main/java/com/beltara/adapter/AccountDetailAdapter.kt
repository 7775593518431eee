package com.beltara.adapter

import android.annotation.SuppressLint
import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.beltara.bean.GetCashListBean
import com.utils.TimeHelper

class AccountDetailAdapter(data: List<GetCashListBean>?) : BaseQuickAdapter<GetCashListBean, BaseViewHolder>(R.layout.item_account_detail, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: GetCashListBean) {
        // The creation time (seconds, shown as a date and time) and type description are joined by two spaces on one line.
        helper.setText(R.id.describeTextView, bean.created?.let { TimeHelper.timeYMDHMS(it) } + "  " + bean.type_msg)
                .setText(R.id.upTextView, bean.balance)
                .setTextColor(R.id.upTextView, if (bean.type != "3") Color.parseColor("#1A9711") else Color.parseColor("#DB3929"))
    }

}
