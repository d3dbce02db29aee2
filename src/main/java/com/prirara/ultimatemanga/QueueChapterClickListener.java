/*
 * Queues a chapter for download by sending DownloaderService command 10 with the row position
 * captured at construction, and confirms it with a short toast.
 */
package com.prirara.ultimatemanga;

import android.view.View;
import android.widget.Toast;

class QueueChapterClickListener implements View.OnClickListener
{
    final ChapterListFragment owner;
    final int position;

    QueueChapterClickListener(ChapterListFragment owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        DownloaderService.sendCommandWithId(owner.getActivity(), 10, position);

        Toast.makeText(owner.getActivity(), R.string.toast_adding_chapter_to_queue, Toast.LENGTH_SHORT).show();
    }
}
