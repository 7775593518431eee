package com.bralevo.activity.view;

/**
 * Answer of a {@link CustomDialog}. The dialog stays open while these run; the receiver closes it.
 */
public interface OnDialogCallResult {

    /** The cancel button was pressed. */
    void onCancel();

    /** The confirm button was pressed. */
    void onAffirm();
}
