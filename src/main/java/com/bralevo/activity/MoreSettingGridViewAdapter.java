/*
 * Adapts a list of raw maps to grid cells. Each new cell caches its icon and label views in a tag
 * holder, so recycled cells skip the lookups. Positions double as item ids.
 */
package com.bralevo.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;

import java.util.List;
import java.util.Map;

/**
 * Cells of the settings grid: each entry is a map with "name" (String label) and "icon" (Integer
 * drawable id), shown as the icon above the label.
 */
public class MoreSettingGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<Map> items;

    public MoreSettingGridViewAdapter(Context context, List<Map> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid. Once the count is positive, getItem and getView index
        // the list directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the cell root's layout params are dropped and the grid
            // applies its own.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_setting, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.more_setting_icon);
            holder.name = convertView.findViewById(R.id.more_setting_name);
            // Storing the holder as the tag lets every later reuse of this view skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map item = items.get(position);
        // Each map must hold an Integer under "icon". A missing value fails when it is unboxed,
        // and any other type fails at the cast.
        holder.icon.setImageResource((Integer) item.get("icon"));
        // A missing "name" gives null, which TextView shows as empty text.
        holder.name.setText((String) item.get("name"));
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
