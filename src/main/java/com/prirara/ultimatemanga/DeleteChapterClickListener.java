/*
 * Handles a tap on a chapter's delete control by sending DownloaderService command 20 with the
 * captured row position and showing a deleting toast.
 */
package com.prirara.ultimatemanga;

import android.view.View;
import android.widget.Toast;

class DeleteChapterClickListener implements View.OnClickListener
{
    final ChapterListFragment owner;
    final int position;

    DeleteChapterClickListener(ChapterListFragment owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        DownloaderService.sendCommandWithId(owner.getActivity(), 20, position);

        Toast.makeText(owner.getActivity(), R.string.toast_deleting_chapter, Toast.LENGTH_SHORT).show();
    }
}
