/*
 * Adapter built on BaseQuickAdapter that inflates an item_agent_management row for each
 * AgentManagementBean in the list.
 */
package com.beltara.adapter

import com.torbedex.bean.AgentManagementBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R

class AgentManagementAdapter(data: List<AgentManagementBean>?) : BaseQuickAdapter<AgentManagementBean, BaseViewHolder>(R.layout.item_agent_management, data) {

    override fun convert(helper: BaseViewHolder, item: AgentManagementBean?) {
    }

}
