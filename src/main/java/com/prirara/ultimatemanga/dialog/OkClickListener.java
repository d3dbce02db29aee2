/*
 * Handles the message dialog's OK button with no extra action; the AlertDialog dismisses itself
 * after the press.
 */
package com.prirara.ultimatemanga.dialog;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
	
	final MessageDialogFragment dialog;

	OkClickListener(MessageDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
	}	
}
