/*
 * Fills each item_commodity_grid cell from an ItemBean: Glide loads the image, and the cell shows
 * title, price, sales, the getYgsr value and the coupon amount. The title, price and getYgsr texts
 * go through CommodityImageHelper with the adapter's context, and the views show what it returns;
 * sales and coupon are set as plain strings.
 */
package com.bralevo.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.ItemBean;
import com.utils.CommodityImageHelper;

import java.util.List;

public class TaoShopListAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    public TaoShopListAdapter(@Nullable List<ItemBean> data) {
        super(R.layout.item_commodity_grid, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        ImageView commodityImage = helper.getView(R.id.commodityImage);
        Glide.with(mContext).load(item.getMaster_image()).into(commodityImage);

        TextView commodityTitle = helper.getView(R.id.commodityTitleText);
        // The title is not set as plain text; it is passed through setCommodityFreeMailImage
        // first.
        commodityTitle.setText(CommodityImageHelper.INSTANCE.setCommodityFreeMailImage(mContext, item.getTitle()));


        TextView commodityOld = helper.getView(R.id.commodityOldText);//原价

        // Price input is "¥" plus getOld_price, combined with the item type by
        // setCommodityLeftImage; an old price of 25 gives "¥25".
        commodityOld.setText(CommodityImageHelper.INSTANCE.setCommodityLeftImage(mContext, item.getItem_type(), "¥" + item.getOld_price()));

        helper.setText(R.id.commoditySalesText, "销量" + item.getSales());//销量

        TextView commodityEarnPrice = helper.getView(R.id.commodityEarnPrice); //赚
        // The getYgsr value gets the same "¥" prefix but goes through setCommodityEarnImage,
        // unlike the coupon text below, which is set directly.
        commodityEarnPrice.setText(CommodityImageHelper.INSTANCE.setCommodityEarnImage(mContext, "¥" + item.getYgsr()));
        helper.setText(R.id.commodityCouponsPrice, "¥" + item.getCoupon_price());

    }
}
