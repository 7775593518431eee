package com.bralevo.activity.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;

/**
 * Dialog with a title, a caller-supplied content view and a cancel and a confirm button. Cancel
 * closes the dialog; confirm only calls the given listener, which closes the dialog when it is done
 * (for example after checking the input in the content view).
 */
public class MyDialog extends Dialog {

    /**
     * content must not already have a parent, or addView throws IllegalStateException.
     */
    public MyDialog(Context context, String title, View content, View.OnClickListener confirm) {
        super(context, R.style.MyDialog);
        // Layout set first; content goes into dialog_body at full width and its own height.
        setContentView(R.layout.dialog_my);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((LinearLayout) findViewById(R.id.dialog_body)).addView(content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Used as given: confirm never dismisses, and a null listener leaves it doing nothing.
        findViewById(R.id.dialog_confirm).setOnClickListener(confirm);
    }
}
