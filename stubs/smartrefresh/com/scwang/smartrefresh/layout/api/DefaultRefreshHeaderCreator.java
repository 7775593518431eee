// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh), which no registry serves here: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import androidx.annotation.NonNull;

/** Builds the header of every refresh layout that gets none of its own (see SmartRefreshLayout). */
public interface DefaultRefreshHeaderCreator {
    @NonNull
    RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout);
}
