/*
 * Forwards a press of the confirm dialog's positive button to onConfirm on the listener the
 * fragment took from its target fragment in onCreate.
 */
package com.prirara.ultimatemanga.dialog;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final ConfirmDialogFragment dialog;
	
	ConfirmClickListener(ConfirmDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		this.dialog.listener.onConfirm(this.dialog);
		
	}
	
}
