package com.bralevo.lib.custom;

import android.content.Context;

/**
 * The shop library's layout dialog; the same dialog as the base library's
 * ({@code setGravity}, {@code setText}, {@code getView}, {@code setOnItemClickListener}).
 */
public class CustomDialog extends baselibrary.karision.com.baselibrary.custom.CustomDialog {

    /**
     * layoutResId is the dialog's layout; all behaviour comes from the base library dialog.
     */
    public CustomDialog(Context context, int layoutResId) {
        super(context, layoutResId);
    }
}
