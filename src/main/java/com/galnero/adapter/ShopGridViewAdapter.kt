/*
 * Binds each Module to an item_shop_grid_view cell through BaseQuickAdapter: Glide loads img into
 * the image view and name fills the text view.
 */
package com.galnero.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralevo.data.bean.Module

/**
 * 图片加名称的网格列表
 */
class ShopGridViewAdapter(data: List<Module>?) : BaseQuickAdapter<Module, BaseViewHolder>(R.layout.item_shop_grid_view, data) {

    override fun convert(helper: BaseViewHolder, item: Module?) {
        Glide.with(mContext).load(item?.img).into(helper.getView<ImageView>(com.ntsshop.huigouwanjia.R.id.imageView))
        helper.setText(R.id.textView, item?.name)
    }
}
