/*
 * Binds collected goods into item_collection rows; BaseQuickAdapter calls convert once for each
 * item shown, with that row's holder.
 */
package com.bralavik.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.GetCollectBean;

import java.util.List;

public class CollectionAdapter extends BaseQuickAdapter<GetCollectBean, BaseViewHolder> {

    public CollectionAdapter(@Nullable List<GetCollectBean> data) {
        super(R.layout.item_collection, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCollectBean item) {
        Glide.with(mContext).load(item.getPic()).into((ImageView) helper.getView(R.id.collection_image));
        helper.setText(R.id.collection_quan,"优惠券:￥" + item.getCoupon_price());
        helper.setText(R.id.collection_name,item.getTitle());
        // Only registers the delete view as a child-click target; whoever listens for the
        // adapter's child clicks handles the tap.
        helper.addOnClickListener(R.id.collection_delete);
    }
}
