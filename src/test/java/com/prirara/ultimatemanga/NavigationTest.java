/*
 * Checks the serie list screen's navigation drawer and main menu under Robolectric. Each drawer
 * item click is matched to the class of the activity it starts, and the checked item is tracked
 * along the way. The rate item is tried both without and with an app that can handle the store
 * intent. Each menu item is checked for the screen it starts or for the cache, preference or
 * database state it changes. setUp starts the served sites and chooses source 3 before each test.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.android.volley.Cache;
import com.prirara.ultimatemanga.data.VolleyManager;
import com.prirara.ultimatemanga.provider.CatalogContract;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startSites();
        AppHost.chooseSource(3);
    }

    private static ListView drawer(Activity activity) {
        return activity.findViewById(R.id.navigation_drawer);
    }

    /**
     * Returns the class name of the next started activity, consuming it, or null when none was
     * started.
     */
    private static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The drawer's sections and items, each opening its screen; the selection follows. */
    @Test
    @Config(qualifiers = "h800dp")
    public void drawerOpensEachScreen() {
        Activity activity = AppHost.launch(SerieListActivity.class, SerieListActivity.newIntent(AppHost.app(), false)).get();
        ListView list = drawer(activity);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Positions marked null in screens below start nothing in the loop; the rate item, at
        // position 6, is tried on its own afterwards.
        assertEquals(Arrays.asList("Manga", "Series", "Downloads", "Download queue", "My app", "Settings",
                "Rate this app", "Donate", "About"), AppHost.texts(list));
        // The plain serie list selects position 1.
        assertEquals(1, list.getCheckedItemPosition());

        // Indexed by drawer position; the loop skips the null positions.
        String[] screens = {null, SerieListActivity.class.getName(), SerieListActivity.class.getName(),
                DownloadQueueActivity.class.getName(), null, SettingsActivity.class.getName(), null,
                DonateActivity.class.getName(), AboutActivity.class.getName()};
        for (int position = 1; position < screens.length; position++) {
            if (screens[position] == null) continue;
            list.performItemClick(null, position, position);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[position], next.getComponent().getClassName());
            // Only position 2, the list opened offline, passes offlineFlag true.
            assertEquals(position == 2, next.getBooleanExtra("offlineFlag", false));
        }
        // Settings, donate and about are not selectable: the highlight stays on the last screen.
        assertEquals(3, list.getCheckedItemPosition());

        // Rate: a toast without a store app, the store page with one.
        list.performItemClick(null, 6, 6);
        // With nothing to resolve the store intent, the item shows a toast instead of starting an
        // activity.
        assertEquals("Something wrong. You cannot rate at this time.", ShadowToast.getTextOfLatestToast());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.prirara.ultimatemanga"));
        // Registering an empty ResolveInfo makes the intent resolvable, so the second click starts
        // it.
        shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        list.performItemClick(null, 6, 6);
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // The opened screens select their own item.
        Activity downloads = AppHost.launch(SerieListActivity.class, SerieListActivity.newIntent(AppHost.app(), true)).get();
        // Opened with true, the same activity selects position 2.
        assertEquals(2, drawer(downloads).getCheckedItemPosition());
        Activity queue = AppHost.launch(DownloadQueueActivity.class, DownloadQueueActivity.createIntent(AppHost.app())).get();
        assertEquals(3, drawer(queue).getCheckedItemPosition());
    }

    /**
     * A cache entry with one byte of data.
     */
    private static Cache.Entry entry() {
        Cache.Entry entry = new Cache.Entry();
        entry.data = new byte[1];
        return entry;
    }

    /** The main menu's items through the activity. */
    @Test
    public void mainMenuItems() {
        Activity activity = AppHost.launch(SerieListActivity.class, SerieListActivity.newIntent(AppHost.app(), false)).get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), next(activity));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_test_dl));
        assertEquals(DownloadActivity.class.getName(), next(activity));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
        assertEquals(AboutActivity.class.getName(), next(activity));

        // An entry is put under a catalog page key, so the menu item must clear it.
        Cache cache = VolleyManager.getQueue().getCache();
        cache.put("http://www.mangareader.net/alphabetical", entry());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_clear_cache));
        assertNull(cache.get("http://www.mangareader.net/alphabetical"));

        // Choosing source 14 first lets the test see the clear bring the stored value back to 3.
        AppHost.chooseSource(14);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_clear_settings));
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_manga_source", ""));

        // A catalog row is inserted so that the database clear shows as the count dropping from
        // one to zero.
        ContentValues catalog = new ContentValues();
        catalog.put("mangaSource", 3);
        activity.getContentResolver().insert(CatalogContract.catalogsUri, catalog);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_clear_db));
        try (Cursor c = activity.getContentResolver().query(CatalogContract.catalogsUri, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
