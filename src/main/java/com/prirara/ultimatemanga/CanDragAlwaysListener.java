package com.prirara.ultimatemanga;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.a.c.e;

/**
 * Answers true for any view and touch coordinates it is asked about.
 */
class CanDragAlwaysListener implements e
{
    final ChapterListFragment owner;

    CanDragAlwaysListener(ChapterListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean a(View view, float x, float y)
    {
        return true;
    }
}
