package com.bralevo.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        RowViews row;
        if (convertView == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            int pad = dp(12);
            layout.setPadding(pad, pad, pad, pad);

            row = new RowViews();
            row.avatar = new ImageView(context);
            row.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(row.avatar, new LinearLayout.LayoutParams(dp(40), dp(40)));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(10), 0, 0, 0);
            row.nickname = new TextView(context);
            row.nickname.setTextColor(Color.parseColor("#333333"));
            row.nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.nickname.setTypeface(Typeface.DEFAULT_BOLD);
            texts.addView(row.nickname);
            row.content = new TextView(context);
            row.content.setTextColor(Color.parseColor("#666666"));
            row.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.content.setPadding(0, dp(4), 0, 0);
            texts.addView(row.content);
            layout.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            layout.setTag(row);
            convertView = layout;
        } else {
            row = (RowViews) convertView.getTag();
        }

        FriendDynicBean bean = getItem(position);
        if (TextUtils.isEmpty(bean.avatar)) {
            row.avatar.setImageDrawable(null);
        } else {
            Glide.with(context).load(bean.avatar).into(row.avatar);
        }
        row.nickname.setText(bean.nickname);
        row.content.setText(bean.content);
        return convertView;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private static class RowViews {
        ImageView avatar;
        TextView nickname;
        TextView content;
    }
}
