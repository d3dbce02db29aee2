/*
 * Handles a tap on a chapter row's cancel control by sending DownloaderService command 20 with the
 * row position captured at construction, then showing a short toast.
 */
package com.prirara.ultimatemanga;

import android.view.View;
import android.widget.Toast;

class CancelDownloadClickListener implements View.OnClickListener
{
    final ChapterListFragment owner;
    final int position;

    CancelDownloadClickListener(ChapterListFragment owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        DownloaderService.sendCommandWithId(owner.getActivity(), 20, position);

        Toast.makeText(owner.getActivity(), R.string.toast_canceling_download_chapter, Toast.LENGTH_SHORT).show();
    }
}
