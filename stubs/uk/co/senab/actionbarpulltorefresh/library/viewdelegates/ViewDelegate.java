// Stand-in for ActionBar-PullToRefresh, which no registry serves: its view delegate.
package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

public interface ViewDelegate {
    /** Whether the view is at its top, so a pull down at x, y (in the view's coordinates) may refresh. */
    boolean isReadyForPull(View view, float x, float y);
}
