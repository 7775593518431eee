/*
 * Binds each GetListDetailBean to an item_order_detail row. The row gets the title and the price
 * and earned amount, each prefixed with a yuan sign. It also gets the creation time formatted by
 * TimeHelper and an image that GlideHelper loads from bean.img.
 */
package com.beltara.adapter

import android.annotation.SuppressLint
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.beltara.bean.GetListDetailBean
import com.utils.GlideHelper
import com.utils.TimeHelper

class OrderDetailAdapter(data: List<GetListDetailBean>?) : BaseQuickAdapter<GetListDetailBean, BaseViewHolder>(R.layout.item_order_detail, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, bean: GetListDetailBean) {
        helper.setText(R.id.nameTextView, bean.title)
                .setText(R.id.priceTextView, "¥ " + bean.balance)
                .setText(R.id.zhuanTextView, "赚 ¥ " + bean.return_balance)
                .setText(R.id.timeTextView, bean.created?.let { TimeHelper.timeYMDHMS(it) })
        val imageView: ImageView = helper.getView(com.ntsshop.huigouwanjia.R.id.imageView)
        GlideHelper.loadImage(mContext, imageView, bean.img)
    }
}
