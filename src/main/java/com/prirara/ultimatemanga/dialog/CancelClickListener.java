/*
 * Forwards a press of the confirm dialog's negative button to onCancel on the listener the
 * fragment took from its target fragment in onCreate.
 */
package com.prirara.ultimatemanga.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	
	final ConfirmDialogFragment dialog;

	CancelClickListener(ConfirmDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		this.dialog.listener.onCancel(this.dialog);
	}	
}
