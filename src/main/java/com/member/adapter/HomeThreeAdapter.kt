package com.member.adapter

import com.bralevo.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.member.bean.DataBean

/**
 * The entries of a member sub-category page, one title each.
 */
class HomeThreeAdapter(data: List<DataBean>?) : BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.item_home_three, data) {

    /**
     * A null item passes a null title, so the row shows no text.
     */
    override fun convert(helper: BaseViewHolder, item: DataBean?) {
        helper.setText(R.id.titleText, item?.title)
    }
}
