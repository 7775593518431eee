package com.bralevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.utils.StatusBarHelper;

/**
 * Base of the activities that set their own content view in onCreate. Offers the common title bar
 * (layout_title_bar: backLayout, centerText, right_title), a progress dialog and a confirm dialog.
 */
public class BaseActivity extends Activity {

    /** This activity; set at the start of onCreate. */
    protected Activity context;

    /**
     * Created on first showProgressDialog and then reused; dismissed in onDestroy.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate first, or context stays null.
        context = this;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy: a dialog still showing when the activity goes away
        // leaks its window.
        cancelProgressDialog();
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
        // here.
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(Activity activity, int id) {
        // Searches only inside activity; returns null when the id is not there.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        // Searches only inside parent; returns null when the id is not there.
        return (T) parent.findViewById(id);
    }

    /**
     * Gives the title bar the image drawableRes and lets it reach under the transparent status bar
     * (see StatusBarHelper.setTopBbackGround).
     */
    public void setTitleLayoutImage(LinearLayout titleLayout, Activity activity, int drawableRes) {
        StatusBarHelper.INSTANCE.setTopBbackGround(activity, titleLayout, drawableRes);
    }

    /** Shows title in the centre of the title bar. */
    public void setMidTitle(String title) {
        // Needs layout_title_bar in the content view; without centerText this throws
        // NullPointerException.
        TextView centerText = findViewById(R.id.centerText);
        centerText.setText(title);
    }

    /** Makes the title bar's back area close this screen. */
    public void addBackListener() {
        findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Shows text as the title bar's right button (view right_title), which calls listener on click. */
    public void setRightButton(String text, View.OnClickListener listener) {
        TextView rightTitle = findViewById(R.id.right_title);
        rightTitle.setText(text);
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setOnClickListener(listener);
    }

    /** Shows a modal progress dialog with msg; a second call only changes the message. */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /** Closes the dialog of {@link #showProgressDialog(String)}, if it is open. */
    public void cancelProgressDialog() {
        // Does nothing when no dialog was ever created or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Asks a yes/no question: positiveText runs positive, the cancel button just closes the dialog. */
    public void showAlertDialog(String title, String message, String positiveText,
                                DialogInterface.OnClickListener positive) {
        // AlertDialog buttons dismiss the dialog themselves, so positive need not dismiss it.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton("取消", null)
                .show();
    }
}
