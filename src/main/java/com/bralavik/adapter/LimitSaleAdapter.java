/*
 * Fills item_limit_sale rows for rush-buy goods. Each row gets an image, a title built through
 * CommodityImageHelper, coupon and income texts, and a computed current price. It also shows a
 * struck-through old price, a return amount, and an upgrade-return line that appears only when
 * is_up_mem is non-zero.
 */
package com.bralavik.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.GetRushBuyBean;
import com.utils.CommodityImageHelper;
import com.utils.DataHelper;

import java.util.List;

public class LimitSaleAdapter extends BaseQuickAdapter<GetRushBuyBean, BaseViewHolder> {

    public LimitSaleAdapter(@Nullable List<GetRushBuyBean> data) {
        super(R.layout.item_limit_sale, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, GetRushBuyBean item) {
        Glide.with(mContext).load(item.getPic()).into((ImageView) helper.getView(R.id.image_view));
        helper.setText(R.id.title_text, CommodityImageHelper.INSTANCE.setCommodityLeftImage(mContext,item.getItem_type(),
            item.getTitle()));
        helper.setText(R.id.coupons_price, "券¥" + item.getCoupon_price());
        helper.setText(R.id.profit_text, "预估收益:¥" + item.getYgsr());
        try {
            // Current price is old price minus coupon, for example 50.0 − 12.5 = 37.5, formatted
            // by DataHelper.reservedDecimal. If anything here throws, the trace is printed and
            // now_price keeps the text it already had.
            double now = (item.getOld_price() - item.getCoupon_price());
            helper.setText(R.id.now_price, "" + DataHelper.INSTANCE.reservedDecimal(now));
        }catch (Exception e){
            e.printStackTrace();
        }

        TextView old_price = helper.getView(R.id.old_price);
        // setFlags replaces all paint flags, leaving only strike-through and anti-alias, so the
        // old price draws crossed out.
        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        old_price.setText("¥" + item.getOld_price());
        helper.setText(R.id.coupon_price, "¥" + item.getCoupon_price());
        helper.setText(R.id.fan_price, "返¥" + item.getMy_defbalacne());

        TextView shengji_fan_price = helper.getView(R.id.shengjifan_price);
        // Visibility is set in both branches because rows are recycled. An is_up_mem of 0 hides
        // the line, and any other value shows it with my_membalacne.
        if (item.getIs_up_mem() == 0){
            shengji_fan_price.setVisibility(View.GONE);
        }else {
            shengji_fan_price.setVisibility(View.VISIBLE);
            shengji_fan_price.setText("升级返还¥" + item.getMy_membalacne());
        }
    }
}
