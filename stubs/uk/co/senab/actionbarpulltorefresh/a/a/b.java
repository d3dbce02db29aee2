// Stand-in for ActionBar-PullToRefresh, which no registry serves: its refresh listener, under the callers' name.
package uk.co.senab.actionbarpulltorefresh.a.a;

import android.view.View;

public interface b {
    /** Called with the pulled view once a pull has started the refresh. */
    void a(View view);
}
