// Stand-in for FlowLayout 1.x by hongyang (com.zhy.view.flowlayout), which no registry serves here: only the members this app calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Supplies a TagFlowLayout with one view per item of a list. */
public abstract class TagAdapter<T> {

    final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    /** The view of item {@code t} at {@code position}; margins in its layout params space the tags. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
