/*
 * Shows a one-button message dialog with a title resource and either a message resource or a
 * literal message string, chosen by which factory filled the arguments.
 */
package com.prirara.ultimatemanga.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment {
	
	public static MessageDialogFragment newInstanceWithMessageId(int titleId, int messageId) {
		MessageDialogFragment dialog = new MessageDialogFragment();
		Bundle args = new Bundle();
		
		args.putInt("titleId", titleId);
		args.putInt("messageId", messageId);
		
		dialog.setArguments(args);
		
		return dialog;
	}
	
	public static MessageDialogFragment newInstanceWithMessage(int titleId, String message) {
		MessageDialogFragment dialog = new MessageDialogFragment();
		Bundle args = new Bundle();
		
		args.putInt("titleId", titleId);
		args.putString("message", message);
		
		dialog.setArguments(args);
		
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int titleId = getArguments().getInt("titleId");
		// newInstanceWithMessage never stores messageId, so the -1 default marks the string case;
		// e.g. newInstanceWithMessage(t, "Failed") reads -1 here and the dialog shows "Failed".
		int messageId = getArguments().getInt("messageId", -1);
		String message = getArguments().getString("message");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder
			.setTitle(titleId)
			.setPositiveButton(
					android.R.string.ok, new OkClickListener(this));
		
		if (messageId > -1)
			builder.setMessage(messageId);
		else
			builder.setMessage(message);
		
		return builder.create();
	}
	
}
