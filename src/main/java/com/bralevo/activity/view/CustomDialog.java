package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog: a message above a cancel and a confirm button. The buttons only report to the
 * {@link OnDialogCallResult}; the dialog stays open until the receiver cancels it.
 */
public class CustomDialog extends Dialog {

    private final TextView messageText;
    private OnDialogCallResult callResult;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);

        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextColor(Color.parseColor("#333333"));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = dp(context, 20);
        messageText.setPadding(pad, pad, pad, pad);
        setContentView(card(context, messageText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callResult != null) {
                    callResult.onCancel();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callResult != null) {
                    callResult.onAffirm();
                }
            }
        }));
    }

    /** A white rounded card: top above a cancel and a confirm button, which call the given listeners. */
    public static LinearLayout card(Context context, View top, View.OnClickListener cancel, View.OnClickListener confirm) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth(dp(context, 270));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 8));
        root.setBackground(background);
        root.addView(top, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelButton = button(context, "取消", Color.parseColor("#666666"));
        cancelButton.setOnClickListener(cancel);
        TextView confirmButton = button(context, "确定", Color.parseColor("#E64737"));
        confirmButton.setOnClickListener(confirm);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(context, 44), 1));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(context, 44), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /** Receiver of the button presses. */
    public void setCallResult(OnDialogCallResult callResult) {
        this.callResult = callResult;
    }

    private static TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    public static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
