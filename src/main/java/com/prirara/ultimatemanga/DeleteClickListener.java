/*
 * Per-row click handler for a serie's delete button. It opens a confirm dialog targeted at the
 * list fragment, and the dialog's tag carries the serie id so that SerieListFragment.onConfirm can
 * parse it back once the user accepts.
 */
package com.prirara.ultimatemanga;

import android.view.View;

import com.prirara.ultimatemanga.dialog.ConfirmDialogFragment;

class DeleteClickListener implements View.OnClickListener {

    final SerieListAdapter adapter;
    /**
     * Holds the row's _id (cursor column 0) as passed from bindView, not a list position.
     */
    final int serieIndex;

    DeleteClickListener(SerieListAdapter adapter, int serieIndex) {
        this.adapter = adapter;
        this.serieIndex = serieIndex;
    }

    @Override
    public void onClick(View v) {
        // show delete serie dialog
        ConfirmDialogFragment newFragment = ConfirmDialogFragment
                .newInstance(R.string.dialog_delete_serie_title,
                             R.string.dialog_delete_serie_message,
                             R.string.dialog_ok,
                             R.string.dialog_cancel);
        newFragment.setTargetFragment(adapter.fragment, 0); // attached to serieListFragment, not the activity
        // The tag is the only carrier of the id, and onConfirm reads it with Integer.parseInt, so
        // it must stay a plain decimal number.
        newFragment.show(adapter.fragment.getFragmentManager(), String.valueOf(serieIndex));
    }
}
