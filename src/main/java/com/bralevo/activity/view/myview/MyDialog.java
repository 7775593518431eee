package com.bralevo.activity.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.CustomDialog;

/**
 * Dialog with a title, a caller-supplied content view and a cancel and a confirm button. Cancel
 * closes the dialog; confirm only calls the given listener, which closes the dialog when it is done
 * (for example after checking the input in the content view).
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, String title, View content, View.OnClickListener confirm) {
        super(context, R.style.MyDialog);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setMinimumWidth(CustomDialog.dp(context, 280));
        TextView titleText = new TextView(context);
        titleText.setText(title);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        int pad = CustomDialog.dp(context, 14);
        titleText.setPadding(pad, pad, pad, pad);
        body.addView(titleText);
        body.addView(content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(CustomDialog.card(context, body, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, confirm));
    }
}
