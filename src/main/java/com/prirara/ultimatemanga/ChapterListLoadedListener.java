/*
 * Receives a successful series-details response and only calls owner.onChapterRequestFinished(),
 * ignoring the SerieDetails payload.
 */
package com.prirara.ultimatemanga;

import com.prirara.ultimatemanga.models.SerieDetails;

class ChapterListLoadedListener implements com.android.volley.Response.Listener<SerieDetails>
{
    final ChapterListFragment owner;

    ChapterListLoadedListener(ChapterListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onResponse(SerieDetails serieDetails)
    {
        owner.onChapterRequestFinished();
    }
}
