/*
 * Binds each Productrec to an item_shop row for a BaseQuickAdapter list. Glide loads the thumbnail
 * into the image view, text views get the name, dec, browse count and current price, and the old
 * price is drawn struck through.
 */
package com.galnero.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralevo.data.bean.Productrec

/**
 * 商品（图片加文字列表）
 */
class ShopAdapter(data: List<Productrec>?) : BaseQuickAdapter<Productrec, BaseViewHolder>(R.layout.item_shop, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Productrec?) {
        Glide.with(mContext).load(item?.product_thumb).into(helper.getView<ImageView>(com.ntsshop.huigouwanjia.R.id.imageView))
        helper.setText(R.id.titleText, item?.name)
        helper.setText(R.id.describeText, item?.dec)
        // With a null item the template still prints the text null, as in "null人浏览"; the same
        // holds for both prices.
        helper.setText(R.id.browseText, "${item?.browse}人浏览")
        helper.setText(R.id.nowPriceText, "¥${item?.max_price}")
        val oldPrice = helper.getView<TextView>(R.id.oldPriceText)
        val paint = oldPrice.paint
        // Assigning flags replaces the paint's existing flags instead of adding to them, and a
        // recycled row gets the strike-through again on every bind.
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        oldPrice.text = "¥${item?.old_price}"
    }
}
