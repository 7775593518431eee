// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry serves here: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Shows a picker either in a dialog of its own or over the bottom of the activity. The picker sits in
 * {@link #getDialogContainerLayout()}, a child of a FrameLayout, so callers may give it FrameLayout.LayoutParams.
 */
public class BasePickerView {

    protected final Context context;
    protected final PickerOptions mPickerOptions;
    /** The dialog's content, or the overlay added over the activity. */
    private final FrameLayout rootView;
    /** Holds the picker itself. */
    private final FrameLayout contentContainer;
    private Dialog mDialog;
    /** The view passed to {@link #show(View)}, handed back to the select listener. */
    protected View clickView;

    public BasePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
        context = pickerOptions.context;
        rootView = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        if (isDialog()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            params.leftMargin = 30;
            params.rightMargin = 30;
            rootView.addView(contentContainer, params);
            createDialog();
        } else {
            rootView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView.setBackgroundColor(0x60000000);
            rootView.setClickable(true);
            rootView.setOnClickListener(v -> {
                if (mPickerOptions.cancelable) {
                    dismiss();
                }
            });
            contentContainer.setClickable(true);
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    private void createDialog() {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(mPickerOptions.cancelable);
        mDialog.setContentView(rootView);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    public boolean isDialog() {
        return mPickerOptions.isDialog;
    }

    /** The dialog the picker shows in, or null when it shows over the activity. */
    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    /** Shows the picker; {@code v} is passed on to the select listener. */
    public void show(View v) {
        clickView = v;
        show();
    }

    public void show() {
        if (isDialog()) {
            mDialog.show();
        } else if (!isShowing()) {
            ViewGroup decor = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            decor.addView(rootView);
        }
    }

    public boolean isShowing() {
        return isDialog() ? mDialog.isShowing() : rootView.getParent() != null;
    }

    public void dismiss() {
        if (isDialog()) {
            mDialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
