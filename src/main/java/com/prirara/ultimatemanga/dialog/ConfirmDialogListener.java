/*
 * Callbacks a confirm dialog's target fragment implements to hear which button was pressed.
 */
package com.prirara.ultimatemanga.dialog;

import android.support.v4.app.DialogFragment;

public interface ConfirmDialogListener {
    public void onConfirm(DialogFragment dialog);
    public void onCancel(DialogFragment dialog);
}
