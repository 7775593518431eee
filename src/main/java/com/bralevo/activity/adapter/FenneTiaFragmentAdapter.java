/*
 * Binds each exchange item into an item_exchange_zone row: Glide loads its image, its name fills
 * the title, a price label is picked by its mode, and the exchanged count is shown.
 */
package com.bralevo.activity.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralevo.data.bean.GetItemBean;

import java.util.List;

/*
 *兑换专区adapter
 */

public class FenneTiaFragmentAdapter extends BaseQuickAdapter<GetItemBean,BaseViewHolder> {


    public FenneTiaFragmentAdapter(@Nullable List<GetItemBean> data) {
        super(R.layout.item_exchange_zone, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetItemBean item) {
        Glide.with(mContext).load(item.img).into((ImageView) helper.getView(R.id.item_exchange_zone_image));
        helper.setText(R.id.item_exchange_zone_title,item.name);
        // Mode "0" shows balance, "1" needpoint and "2" userpoint; any other mode, null included,
        // leaves the price view untouched, so a recycled row keeps its earlier text.
        if ("0".equals(item.mode)){
            helper.setText(R.id.item_exchange_zone_price,"余额："+item.balance);
        }else if ("1".equals(item.mode)){
            helper.setText(R.id.item_exchange_zone_price,"金币："+item.needpoint);
        }else if ("2".equals(item.mode)){
            helper.setText(R.id.item_exchange_zone_price,"积分："+item.userpoint);
        }
        helper.setText(R.id.item_exchange_zone_exchange_number,"已兑换："+item.productnum);
    }
}
