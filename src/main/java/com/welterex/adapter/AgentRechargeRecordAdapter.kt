/*
 * Binds each recharge log row. A type of "0" shows the offline-recharge label, and any other
 * value, including a null item, shows the online label. The balance is shown with a leading plus
 * sign.
 */
package com.welterex.adapter

import com.welterex.bean.YhbSubPayLogBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R

class AgentRechargeRecordAdapter(data: List<YhbSubPayLogBean>?) : BaseQuickAdapter<YhbSubPayLogBean,BaseViewHolder>(R.layout.item_agent_recharge_record,data) {
    override fun convert(helper: BaseViewHolder, item: YhbSubPayLogBean?) {
       helper.setText(R.id.rechargeTypeText,if ("0"==item?.type) "线下充值" else "线上充值")
           .setText(R.id.timeText,item?.created)
           .setText(com.ntsshop.huigouwanjia.R.id.balanceText,"+"+item?.balance)
    }

}
