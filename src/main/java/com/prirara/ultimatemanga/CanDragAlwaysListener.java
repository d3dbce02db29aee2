/*
 * Lets the pull-to-refresh gesture on the chapter list start from any touch point, because
 * isReadyForPull returns true whatever the view, coordinates or scroll position.
 */
package com.prirara.ultimatemanga;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

class CanDragAlwaysListener implements ViewDelegate
{
    final ChapterListFragment owner;

    CanDragAlwaysListener(ChapterListFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean isReadyForPull(View view, float x, float y)
    {
        return true;
    }
}
