/*
 * Binds each sub-agent log row. It shows the agent-account label followed by sub_username, then
 * the created time, then the balance with a leading plus sign.
 */
package com.welterex.adapter

import com.welterex.bean.YhbSubLogListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R

class RecommendDetailsFragmentAdapter(list: List<YhbSubLogListBean>?) : BaseQuickAdapter<YhbSubLogListBean,BaseViewHolder>(
        R.layout.item_recommend_details_fragment,list) {
    override fun convert(helper: BaseViewHolder, item: YhbSubLogListBean?) {
       helper.setText(com.ntsshop.huigouwanjia.R.id.userNameText,"代理人账号："+item?.sub_username)
               .setText(R.id.timeText,item?.created)
               .setText(com.ntsshop.huigouwanjia.R.id.balanceText, "+"+item?.balance)
    }

}
