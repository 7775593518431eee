package com.bralevo.lib;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a {@code List<T>}: subclasses only write getView and read {@link #list} and
 * {@link #context}.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> list;

    public BaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        // The list is kept by reference, not copied. Caller changes show after
        // notifyDataSetChanged().
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * Replaces the data and redraws.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the data and redraws.
     */
    public void addList(List<T> more) {
        // A null list is replaced so that appending still works. Otherwise the items are appended
        // into the caller's own list.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the data changes.
        return position;
    }

    /**
     * Finds child views of a list row once and keeps them in the row's tag for the next bind.
     */
    public static class ViewHolder {

        @SuppressWarnings("unchecked")
        public static <T extends View> T getViewID(View convertView, int id) {
            SparseArray<View> views;
            // The cache lives in the row's tag. Any other tag on the row is overwritten here.
            if (convertView.getTag() instanceof SparseArray) {
                views = (SparseArray<View>) convertView.getTag();
            } else {
                views = new SparseArray<>();
                convertView.setTag(views);
            }
            View child = views.get(id);
            if (child == null) {
                child = convertView.findViewById(id);
                views.put(id, child);
            }
            return (T) child;
        }
    }
}
