// Stand-in for ActionBar-PullToRefresh, which no registry serves: its refresh listener.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    /** Called with the pulled view once a pull has started the refresh. */
    void onRefreshStarted(View view);
}
