package com.bralevo.activity.view;

import android.view.View;

/**
 * Click on an item of a RecyclerView adapter.
 */
public interface MyRecyclerItemClickListener {

    /**
     * view is the clicked item's view, position its index in the adapter.
     */
    void onItemClick(View view, int position);
}
