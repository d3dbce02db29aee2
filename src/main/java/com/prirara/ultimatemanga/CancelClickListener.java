/*
 * Handles a tap on a queue row's cancel button by sending downloader service command 20 with the
 * stored id, then shows a short confirmation toast.
 */
package com.prirara.ultimatemanga;

import android.view.View;
import android.widget.Toast;

/**
 * Cancel download in queue
 */
class CancelClickListener implements View.OnClickListener {
    final DownloadQueueAdapter adapter;
    /**
     * DownloadQueueAdapter passes the row's chapterId here, not the list position.
     */
    final int position;

    CancelClickListener(DownloadQueueAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DownloaderService.sendCommandWithId(adapter.owner.getActivity(), 20, position);
        Toast.makeText(adapter.owner.getActivity(), R.string.toast_cacneling_one_queue, Toast.LENGTH_SHORT).show();
    }
}
