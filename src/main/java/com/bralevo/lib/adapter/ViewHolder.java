package com.bralevo.lib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Holder of one row of a {@link CommonAdapter}: inflates the row layout once, keeps itself in the
 * row's tag and caches the child views it was asked for.
 */
public class ViewHolder {

    private final Context mContext;
    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        // The parent supplies only layout params; the row is not attached to it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get() finds this holder again through the tag when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * The holder of a recycled row, or a new row of layoutId when there is none.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // The cast assumes this class set the tag. Any other tag throws ClassCastException.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // The cache belongs to the holder, and the holder stays with its row across recycling,
            // so each view is looked up once.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    public void setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
    }

    /**
     * Loads the image at url into the ImageView.
     */
    public void setImageResource(int viewId, String url) {
        setImageResource(mContext, viewId, url);
    }

    /**
     * Loads the image at url into the ImageView, tied to the given context's lifecycle.
     */
    public void setImageResource(Context context, int viewId, String url) {
        ImageView view = getView(viewId);
        // Glide ties the request to this context's lifecycle. The two-argument overload uses the
        // adapter's context.
        Glide.with(context).load(url).into(view);
    }
}
