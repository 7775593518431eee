package com.bralevo.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;

/**
 * Confirm dialog: a message above a cancel and a confirm button. The buttons only report to the
 * {@link OnDialogCallResult}; the dialog stays open until the receiver cancels it.
 */
public class CustomDialog extends Dialog {

    private final TextView messageText;
    private OnDialogCallResult callResult;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Content is set first, so the views looked up below exist.
        setContentView(R.layout.dialog_custom);
        messageText = findViewById(R.id.dialog_message);
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setCallResult is called the buttons do nothing and the dialog stays open.
                if (callResult != null) {
                    callResult.onCancel();
                }
            }
        });
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callResult != null) {
                    callResult.onAffirm();
                }
            }
        });
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /** Receiver of the button presses. */
    public void setCallResult(OnDialogCallResult callResult) {
        // Replaces any earlier receiver; null makes both buttons do nothing.
        this.callResult = callResult;
    }
}
