// Stand-in for ActionBar-PullToRefresh, which no registry serves: its setup entry, under the callers' name.
package uk.co.senab.actionbarpulltorefresh.a;

import android.app.Activity;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.a.a.b;
import uk.co.senab.actionbarpulltorefresh.a.c.e;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class a_2 {

    /** Starts the setup; the stand-in shows no action bar header, so the activity is not kept. */
    public static SetupWizard a(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private View[] views = new View[0];
        private b listener;
        private final Map<Class<?>, e> delegates = new LinkedHashMap<Class<?>, e>();

        /** The views a pull may start on. */
        public SetupWizard a(View... views) {
            this.views = views;
            return this;
        }

        public SetupWizard a(b listener) {
            this.listener = listener;
            return this;
        }

        /** The delegate that tells whether views of this class are at their top. */
        public SetupWizard a(Class<?> viewClass, e delegate) {
            delegates.put(viewClass, delegate);
            return this;
        }

        public void a(PullToRefreshLayout layout) {
            layout.setup(listener, views, delegates);
        }
    }
}
