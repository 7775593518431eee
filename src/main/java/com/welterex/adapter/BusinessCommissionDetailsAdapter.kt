/*
 * Binds each order row in the commission-details list. Glide loads master_img into the row image,
 * and the text views show the order time (jssj), the title, the spend amount (fkje) and the earned
 * balance, with both amounts prefixed by a yuan sign.
 */
package com.welterex.adapter

import android.widget.ImageView
import com.welterex.bean.YhbOrderBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R

class BusinessCommissionDetailsAdapter(datas: List<YhbOrderBean>?) : BaseQuickAdapter<YhbOrderBean,BaseViewHolder>(
        R.layout.item_business_commission_details,datas) {
    override fun convert(helper: BaseViewHolder, item: YhbOrderBean?) {
        // mContext is the adapter's context, supplied by BaseQuickAdapter, so the image load is
        // tied to it.
        Glide.with(mContext)
                .load(item?.master_img)
                .into(helper.getView<ImageView>(R.id.commodityImageView))
        helper.setText(R.id.commodityOrderTime,"订单时间："+item?.jssj)
                .setText(R.id.commodityTitleText,item?.title)
                .setText(R.id.commodityPriceText,"消费金额：¥"+item?.fkje)
                .setText(R.id.commodityEarnPriceText,"¥"+item?.balance)
    }

}
