/*
 * Binds each ItemBean into a commodity row of a brand's full list. Glide loads master_image, and
 * the title and earnings text are built through CommodityImageHelper. Sales, original price and
 * coupon amount are set as plain labels.
 */
package com.torbedex.adapter

import android.annotation.SuppressLint
import android.text.SpannableString

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralavik.bean.ItemBean
import com.utils.CommodityImageHelper

class BrandMoreAdapter (data :List<ItemBean>?): BaseQuickAdapter<ItemBean, BaseViewHolder>(R.layout.item_brand_more, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ItemBean?) {
        Glide.with(mContext).load(item?.master_image).into(helper.getView(R.id.commodityImage))

        // The title stays null when the item or its item_type is null, and setting null on a
        // TextView shows empty text.
        var title: SpannableString? = null
        if (item != null) {
            item.item_type?.let { title = CommodityImageHelper.setCommodityLeftImage(mContext, it,item.title) }
        }

        helper.setText(R.id.commodityTitle,title)
        helper.setText(R.id.ygsrPriceText,CommodityImageHelper.setCommodityEarnImage(mContext,"¥" + item?.ygsr))
        helper.setText(R.id.commoditySalesText,"销量：" + item?.sales)
        helper.setText(R.id.commodityPrice,"原价：¥" + item?.old_price)
        helper.setText(R.id.couponPrice, "${item?.coupon_price}元券")
    }

}
