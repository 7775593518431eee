/*
 * Binds each brand section: its logo and name, a nested three-column grid of that brand's items
 * built with BrandFragmentGridAdapter, and a "more" row. Tapping a grid item opens
 * CommodityDetailsActivity with that item's item_id. Tapping the more row opens BrandMoreActivity
 * with the section's brand_id.
 */
package com.torbedex.adapter

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torbedex.activity.BrandMoreActivity
import com.torbedex.bean.BrandItemBean
import com.torbedex.bean.BrandListBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralavik.activity.CommodityDetailsActivity

class BrandFragmentAdapter (data :List<BrandListBean>?): BaseQuickAdapter<BrandListBean, BaseViewHolder>(R.layout.item_brand_fragment, data) {

    override fun convert(helper: BaseViewHolder, item: BrandListBean?) {
        Glide.with(mContext).load(item?.brand_logo).into(helper.getView(R.id.brandLogoImage))
        helper.setText(R.id.brandNameText,item?.brand_name)

        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        val dataList = ArrayList<BrandItemBean>()
        dataList.clear()
        // The !! throws if the item or its brand_item list is null, so every bound brand must
        // carry a list, even an empty one.
        dataList.addAll(item?.brand_item!!)
        if (dataList.size>0){
            recyclerView.visibility = View.VISIBLE
            val fragmentGridAdapter = BrandFragmentGridAdapter(item?.brand_item)
            // A new layout manager and adapter are set on every bind, so a recycled row never
            // keeps the previous brand's items.
            recyclerView.layoutManager = GridLayoutManager(mContext,3)
            recyclerView.adapter = fragmentGridAdapter
            fragmentGridAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener{ adapter, view, i ->
                val intent = Intent(mContext, CommodityDetailsActivity::class.java)
                // The click position indexes the local copy, which holds the same items in the
                // same order as the list handed to the grid adapter.
                intent.putExtra("item_id", dataList[i].item_id)
                mContext.startActivity(intent)
            }
        }else{
            // With no items the grid is hidden, leaving only the logo, the name and the more row.
            recyclerView.visibility = View.GONE
        }


        helper.getView<LinearLayout>(R.id.moreLayout).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(p0: View?) {

                    val intent = Intent(mContext, BrandMoreActivity::class.java)
                    val bean = item
                    intent.putExtra("brand_id",bean?.brand_id)
                    mContext.startActivity(intent)
                }
            }
        )
    }
}
