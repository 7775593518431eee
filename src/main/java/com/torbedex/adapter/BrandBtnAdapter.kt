/*
 * Binds each BrandBtnBean into an item_brand_btn row: Glide loads brand_logo into the image and
 * brand_name is set as the text, and a null item passes null to both.
 */
package com.torbedex.adapter

import com.torbedex.bean.BrandBtnBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R

class BrandBtnAdapter (data :List<BrandBtnBean>?): BaseQuickAdapter<BrandBtnBean, BaseViewHolder>(R.layout.item_brand_btn, data) {

    override fun convert(helper: BaseViewHolder, item: BrandBtnBean?) {
        Glide.with(mContext).load(item?.brand_logo).into(helper.getView(R.id.imageView))
        helper.setText(R.id.textView,item?.brand_name)
    }

}
