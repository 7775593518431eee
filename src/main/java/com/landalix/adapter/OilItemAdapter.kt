package com.landalix.adapter

import com.bralevo.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.landalix.bean.GasListBean

/**
 * Description: 加油站列表适配器
 *
 * Each row shows the station's address; its navigation area (R.id.distanceLyaout) is reported as a
 * child click, which opens the map chooser.
 */
class OilItemAdapter(data: List<GasListBean>?) : BaseQuickAdapter<GasListBean, BaseViewHolder>(R.layout.item_oil_gas, data) {

    override fun convert(helper: BaseViewHolder, item: GasListBean) {
        helper.setText(R.id.gasAddressText, item.gasAddress)
        // Taps on the navigation area go to the adapter's child click listener with the row
        // position, not to the row click.
        helper.addOnClickListener(R.id.distanceLyaout)
    }
}
