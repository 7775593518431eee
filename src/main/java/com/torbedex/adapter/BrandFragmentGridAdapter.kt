/*
 * Binds each BrandItemBean into a grid cell: Glide loads master_image, and three labels show the
 * coupon amount, the original price and the estimated earnings.
 */
package com.torbedex.adapter

import android.annotation.SuppressLint

import com.torbedex.bean.BrandItemBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R

class BrandFragmentGridAdapter (data :List<BrandItemBean>?): BaseQuickAdapter<BrandItemBean, BaseViewHolder>(R.layout.item_brand_fragment_grid, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: BrandItemBean?) {
        Glide.with(mContext).load(item?.master_image).into(helper.getView(R.id.imageView))
        // String templates turn a null item or field into the text "null" rather than leaving the
        // label blank.
        helper.setText(R.id.couponPrice, "${item?.coupon_price}元券")
        helper.setText(R.id.nowPriceText,"原价：¥" + item?.old_price)
        helper.setText(R.id.ygsrPriceText,"预估赚:¥" + item?.ygsr)
    }

}
