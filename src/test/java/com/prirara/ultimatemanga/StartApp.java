/*
 * Launches the series list with a launcher intent, as a user opening the app would. If that screen
 * starts another one, it builds that screen from the same intent instead. It then prints the
 * screen's class name, every text in its view tree, and the items of spinner1 if that spinner
 * exists.
 */
package com.prirara.ultimatemanga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as a user opens it and prints what the screen shows; not a test.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startSites();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(AppHost.app(), SerieListActivity.class.getName());
        Activity activity = Robolectric.buildActivity(SerieListActivity.class, launcher).setup().get();
        // The launcher may hand on to another screen (the welcome screen on a first start).
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // The next screen is built from the intent that was actually started, so any extras it
            // carries reach that screen.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        AppHost.waitFor("the screen to load", () -> true);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : AppHost.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        Spinner spinner = activity.findViewById(R.id.spinner1);
        // The null check covers screens that have no spinner1, which then print only their texts.
        for (int i = 0; spinner != null && i < spinner.getCount(); i++) {
            System.out.println("  [" + spinner.getItemAtPosition(i) + "]");
        }
    }
}
