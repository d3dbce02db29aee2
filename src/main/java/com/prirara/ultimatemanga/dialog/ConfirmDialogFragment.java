/*
 * Shows a two-button confirmation dialog whose title, message and button labels are string
 * resource ids passed through the fragment arguments. The caller sets a target fragment
 * implementing ConfirmDialogListener; onCreate casts it into listener, and the two button
 * listeners call onConfirm or onCancel on it with this fragment.
 */
package com.prirara.ultimatemanga.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment {
	
	ConfirmDialogListener listener;
	
	/**
	 * The argument keys here must match those read in onCreateDialog; keeping the ids in arguments
	 * lets the framework restore them when the fragment is re-created.
	 */
	public static ConfirmDialogFragment newInstance(int titleId, int messageId, int okButtonId, int cancelButtonId) {
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		Bundle args = new Bundle();
		
		args.putInt("title", titleId);
		args.putInt("message", messageId);
		args.putInt("ok", okButtonId);
		args.putInt("cancel", cancelButtonId);
		
		dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		try {
			// Casting in onCreate makes a target of the wrong type fail before the dialog is ever
			// shown.
			listener = (ConfirmDialogListener) getTargetFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException("Calling fragment must implement ConfirmDialogListener interface");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");
		int message = getArguments().getInt("message");
		int okButton = getArguments().getInt("ok");
		int cancelButton = getArguments().getInt("cancel");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(
					okButton, new ConfirmClickListener(this))
			.setNegativeButton(
					cancelButton,
					new CancelClickListener(this));
		
		return builder.create();
	}
}
