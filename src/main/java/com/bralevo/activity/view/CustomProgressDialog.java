package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
        // Neither back nor an outside tap closes it; only dismiss() from code does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_progress);
        messageText = findViewById(R.id.progress_message);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    /** Text under the spinner; hidden while empty. */
    public void setMessage(String message) {
        messageText.setText(message);
        // GONE rather than INVISIBLE, so an empty message takes no space under the spinner.
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
