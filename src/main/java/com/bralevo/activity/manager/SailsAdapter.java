/*
 * Supplies the eight tiles of a grid of sales-management entries, each an icon and a label taken
 * by position from two index-matched arrays. getView inflates sails_grid_item only when no
 * recycled view is given. It sets the tile height to a quarter of the screen width and caches both
 * child views in a ViewHolder tag, so reused tiles skip the lookups.
 */
package com.bralevo.activity.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.util.ScreenUtility;

public class SailsAdapter extends BaseAdapter {
    private Context context;
    private int[] images = {R.drawable.sails_user_manager, R.drawable.sails_info, R.drawable.sails_allsend, R.drawable.sails_querylist, R.drawable.sails_querylist, R.drawable.sails_cardpsw, R.drawable.sails_cardpay, R.drawable.sails_editpsw};
    /**
     * The label resources match images by index, and getView reads both arrays with the same
     * position, so this array must be at least as long as images.
     */
    public static int[] sailsStr = {R.string.user_manager, R.string.sails_edit_info, R.string.sails_all_send,R.string.sails_query_list,R.string.sails_query_card,R.string.sails_card_psw, R.string.sails_card_pay, R.string.sails_edit_psw};

    public SailsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The item count comes from images alone.
        if (images.length > 0) {
            return images.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // The item is the drawable resource id, not the label.
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating without a parent drops the root's own layout params, so they are set
            // explicitly below.
            convertView = LayoutInflater.from(context).inflate(R.layout.sails_grid_item, null);
            holder = new ViewHolder();
            holder.sailsImg = convertView.findViewById(R.id.img_sails_manager);
            holder.sailsTv = convertView.findViewById(R.id.tv_sails_manager);
            // The tile height is a quarter of the screen width, e.g. 1080 px gives 270 px, while
            // the width fills the grid column.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtility.getInstance().getScreenWidth() / 4);
            convertView.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Icon and label are set on both new and recycled views, so a reused tile never keeps
        // another position's content.
        holder.sailsImg.setImageResource(images[position]);
        holder.sailsTv.setText(sailsStr[position]);
        return convertView;
    }

    private static class ViewHolder {
        ImageView sailsImg;
        TextView sailsTv;
    }
}
