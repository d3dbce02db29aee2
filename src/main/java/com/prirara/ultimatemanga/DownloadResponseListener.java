package com.prirara.ultimatemanga;

import com.prirara.ultimatemanga.app.ErrorMessages;

class DownloadResponseListener implements com.android.a.w
{
    final ChapterListFragment owner;

    DownloadResponseListener(ChapterListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void a_(com.android.a.ac error)
    {
        // The error is shown only when o() is true, but the finish hook always runs.
        if (owner.o())
            ErrorMessages.showError(owner.l(), "download_chapters", error);

        owner.onChapterRequestFinished();
    }
}
