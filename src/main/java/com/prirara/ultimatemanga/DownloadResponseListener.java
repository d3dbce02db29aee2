package com.prirara.ultimatemanga;

import com.prirara.ultimatemanga.app.ErrorMessages;

class DownloadResponseListener implements com.android.volley.Response.ErrorListener
{
    final ChapterListFragment owner;

    DownloadResponseListener(ChapterListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error)
    {
        // The error is shown only when isResumed() is true, but the finish hook always runs.
        if (owner.isResumed())
            ErrorMessages.showError(owner.getFragmentManager(), "download_chapters", error);

        owner.onChapterRequestFinished();
    }
}
