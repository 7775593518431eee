/*
 * Fills each item_team row from a MyTeamListBean with the nickname, the username and the created
 * value as given. The header shows a fixed drawable rather than any per-member image.
 */
package com.beltara.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.beltara.bean.MyTeamListBean
import com.utils.GlideHelper

class TeamAdapter(data: List<MyTeamListBean>?) : BaseQuickAdapter<MyTeamListBean, BaseViewHolder>(R.layout.item_team, data) {

    override fun convert(helper: BaseViewHolder, bean: MyTeamListBean) {
        var imageView: ImageView = helper.getView(R.id.headerImageView)
        // Every row gets the same local drawable through GlideHelper.
        GlideHelper.loadImage(mContext, imageView, R.drawable.me_user_header_blue)
        helper.setText(R.id.roleTextView, bean.nickname)
        helper.setText(com.ntsshop.huigouwanjia.R.id.phoneTextView, bean.username)
        helper.setText(R.id.nameTextView, bean.nickname)
        helper.setText(R.id.timeTextView, bean.created)
    }

}
