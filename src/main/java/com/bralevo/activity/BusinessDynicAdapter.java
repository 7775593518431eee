/*
 * Inflates a row only when no recycled view is offered, then rebinds the avatar, nickname and
 * content for each position. Avatars load with Glide. Item storage and getItem come from the app's
 * BaseAdapter.
 */
package com.bralevo.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.lib.BaseAdapter;
import com.bumptech.glide.Glide;

/**
 * Rows of a merchant's dynamics on its home page: avatar, nickname and the text of the post.
 */
public class BusinessDynicAdapter extends BaseAdapter<FriendDynicBean> {

    public BusinessDynicAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the row root's layout params are dropped and the list
            // applies its own.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_dynic, null);
        }
        ImageView avatar = ViewHolder.getViewID(convertView, R.id.dynic_avatar);
        FriendDynicBean bean = getItem(position);
        // Clearing the image for an empty avatar keeps a recycled row from showing the previous
        // post's picture.
        if (TextUtils.isEmpty(bean.avatar)) {
            avatar.setImageDrawable(null);
        } else {
            Glide.with(context).load(bean.avatar).into(avatar);
        }
        ViewHolder.<TextView>getViewID(convertView, R.id.dynic_nickname).setText(bean.nickname);
        ViewHolder.<TextView>getViewID(convertView, R.id.dynic_content).setText(bean.content);
        return convertView;
    }
}
