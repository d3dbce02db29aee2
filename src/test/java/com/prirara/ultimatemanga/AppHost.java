package com.prirara.ultimatemanga;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import sites.MangaSites;

/**
 * The host's part shared by the tests and StartApp: the site stand-in, the looper and the screen's
 * texts.
 */
public class AppHost {

    /**
     * Static, so one instance outlives every test in the JVM.
     */
    private static MangaSites sites;

    /** Starts the manga-site stand-in once and points the proxy setting at it. */
    public static void startSites() throws Exception {
        if (sites == null) {
            sites = MangaSites.start();
        }
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void chooseSource(int sourceId) {
        // commit writes synchronously, so the choice is in place before the next line reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("pref_manga_source", String.valueOf(sourceId)).commit();
    }

    /** Turns the network off (null active network) or back on. */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what NetworkUtil reads as offline; online is a connected Wi-Fi
        // NetworkInfo.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs whatever background work posted to the main thread, so the
            // condition sees its effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep gives background threads time between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws, so running out of time ends the test with the named condition.
        fail("timed out waiting for " + what);
    }

    /** Launches the activity the intent names, as the system would. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup moves the activity through create, start and resume and into view, as a real
        // launch would.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The texts of the shown TextViews below the view, adapter rows included, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden or gone views, and everything under them, add no text.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // An AdapterView with no children has not been laid out, so its rows are built from the
        // adapter, with a null convertView and the view as parent, and walked in adapter order.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getChildCount() == 0) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), texts);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
