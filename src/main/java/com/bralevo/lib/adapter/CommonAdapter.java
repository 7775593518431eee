package com.bralevo.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter for rows of a single layout: subclasses fill a row in convert. Built with
 * {@code withPosition = true}, rows are filled through {@link #convert(ViewHolder, Object, int)},
 * which also receives the row position; otherwise through {@link #convert(ViewHolder, Object)}.
 */
public abstract class CommonAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    private final boolean withPosition;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this(context, datas, itemLayoutId, false);
    }

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId, boolean withPosition) {
        this.mContext = context;
        // The list is kept by reference; changes show after notifyDataSetChanged().
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
        this.withPosition = withPosition;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row through its tag. Rows of any other adapter or layout must not
        // reach here.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        // withPosition decides which convert runs. A subclass overriding only the three-argument
        // form needs withPosition true, or its override is never called.
        if (withPosition) {
            convert(holder, getItem(position), position);
        } else {
            convert(holder, getItem(position));
        }
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);

    /**
     * Fills a row knowing its position; by default the same as {@link #convert(ViewHolder, Object)}.
     */
    public void convert(ViewHolder holder, T item, int position) {
        // Ignores position, so without an override both forms fill a row the same way.
        convert(holder, item);
    }
}
