package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralevo.R;

/**
 * Modal "please wait" dialog: a spinner with an optional message under it. It cannot be cancelled
 * by the user; the code that showed it dismisses it.
 */
public class CustomProgressDialog extends Dialog {

    private final TextView messageText;

    private CustomProgressDialog(Context context) {
        super(context, R.style.DefaultDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = CustomDialog.dp(context, 16);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(CustomDialog.dp(context, 100));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(CustomDialog.dp(context, 8));
        root.setBackground(background);

        root.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        messageText = new TextView(context);
        messageText.setTextColor(Color.WHITE);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageText.setGravity(Gravity.CENTER);
        messageText.setPadding(0, CustomDialog.dp(context, 8), 0, 0);
        messageText.setVisibility(View.GONE);
        root.addView(messageText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    /** Text under the spinner; hidden while empty. */
    public void setMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
