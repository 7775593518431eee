package com.bralevo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.lib.BaseAdapter;

import java.util.Map;

/**
 * 领券: the screen that the merchants' coupon tile opens. Its ListViewAdapter lists a merchant's
 * coupons (apisc/couponlist rows, name and dec as the merchant API names them) and keeps minid, the
 * cursor of the next page.
 */
public class ReceiveCouponActivity extends TitleActivity {

    public static class ListViewAdapter extends BaseAdapter<Map<String, Object>> {

        /**
         * Starts at 0; nothing in this class changes it.
         */
        public int minid;

        public ListViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against parent without attaching, so the row keeps its layout params.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_receive_coupon, parent, false);
            }
            Map<String, Object> coupon = getItem(position);
            // String.valueOf shows a missing value as the text "null".
            ViewHolder.<TextView>getViewID(convertView, android.R.id.text1).setText(String.valueOf(coupon.get("name")));
            ViewHolder.<TextView>getViewID(convertView, android.R.id.text2).setText(String.valueOf(coupon.get("dec")));
            return convertView;
        }
    }
}
