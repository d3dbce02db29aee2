// Stand-in for ActionBar-PullToRefresh, which no registry serves: its view delegate, under the callers' name.
package uk.co.senab.actionbarpulltorefresh.a.c;

import android.view.View;

public interface e {
    /** Whether the view is at its top, so a pull down at x, y (in the view's coordinates) may refresh. */
    boolean a(View view, float x, float y);
}
