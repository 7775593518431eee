/*
 * Binds each commission log row, showing the merchant account, the date, the mz_balance and the
 * agent balance with a plus sign.
 */
package com.welterex.adapter

import com.welterex.bean.YhbMzComLogBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R

class CommissionDetailsAdapter(list: List<YhbMzComLogBean>?) : BaseQuickAdapter<YhbMzComLogBean,BaseViewHolder>(
        R.layout.item_commission_details,list) {
    override fun convert(helper: BaseViewHolder, item: YhbMzComLogBean?) {
        helper.setText(com.ntsshop.huigouwanjia.R.id.userNameText,"商家账号："+item?.username)
                .setText(R.id.timeText,item?.date)
                .setText(R.id.businessBalanceText,item?.mz_balance)
                .setText(R.id.agentBalanceText,"+"+item?.agent_balance)
                .addOnClickListener(R.id.businessBalanceLayout)
                .addOnClickListener(R.id.agentBalanceLayout)
    }

}
