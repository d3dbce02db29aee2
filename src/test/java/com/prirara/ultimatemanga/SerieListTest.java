/*
 * Tests the series list of source 2 in `SerieListActivity`. Before each test the sites are
 * started, source 2 is chosen, the app is online, and the list is opened and loaded with the three
 * names in `ALL`. `names` reads the list's texts without the URL lines, and `count` counts rows in
 * the provider. The tests cover the stored catalog and series, fast scroll and its section index,
 * live changes and refreshes, search filtering, and refreshes refused offline or while chapters
 * are queued.
 */
package com.prirara.ultimatemanga;

import static com.prirara.ultimatemanga.AppHost.app;
import static com.prirara.ultimatemanga.AppHost.texts;
import static com.prirara.ultimatemanga.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.prirara.ultimatemanga.provider.CatalogContract;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.DlQueueContract;
import com.prirara.ultimatemanga.provider.SerieContract;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SerieListTest {

    /**
     * The names in the order the list shows them.
     */
    private static final List<String> ALL = Arrays.asList("Akame ga Kiru", "Blue Harbor", "Crimson Tide");

    private ActivityController<SerieListActivity> controller;
    private SerieListActivity activity;
    private ListView list;

    @Before
    public void openList() throws Exception {
        AppHost.startSites();
        AppHost.chooseSource(2);
        AppHost.setOnline(true);
        controller = AppHost.launch(SerieListActivity.class, SerieListActivity.newIntent(app(), false));
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.contentView1);
        // Every test starts from the list loaded with the three series.
        waitFor("the series list", () -> names().equals(ALL));
    }

    private List<String> names() {
        List<String> shown = texts(list);
        // Rows also show texts starting with "http"; they are dropped so only names are compared.
        shown.removeIf(t -> t.startsWith("http"));
        return shown;
    }

    private int count(Uri uri, String selection) {
        // With a null projection only the row count matters; the cursor is closed by
        // try-with-resources.
        try (Cursor c = app().getContentResolver().query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void listsTheSourceSeriesWithFastScrollAndRefreshes() {
        // The load stores one catalog row for source 2 with status 2 and one row per serie.
        assertEquals(1, count(CatalogContract.catalogsUri, "mangaSource=2 AND status=2"));
        assertEquals(3, count(SerieContract.seriesUri, "mangaSource=2"));
        assertTrue(ReflectionHelpers.<Boolean>getField(list, "mFastScrollEnabled")); // short lists hide the thumb
        SectionIndexer sections = (SectionIndexer) list.getAdapter();
        // Sections follow the letters, B at 2 and C at 3, so each maps to the first row whose name
        // starts with it.
        assertEquals(1, sections.getPositionForSection(2)); // "B"
        assertEquals(2, sections.getPositionForSection(3)); // "C"
        ContentValues sable = new ContentValues();
        sable.put("name", "Sable");
        sable.put("mangaSource", 2);
        sable.put("downloadFlag", 0);
        // The new serie has no URL; the list must pick it up after the manual notify.
        app().getContentResolver().insert(SerieContract.seriesUri, sable);
        app().getContentResolver().notifyChange(SerieContract.seriesUri, null);
        waitFor("the S serie", () -> names().contains("Sable"));
        // "S" maps to position 3, after the three earlier names at positions 0 to 2.
        assertEquals(3, sections.getPositionForSection(19)); // "S"

        // Deleting every serie of source 2 empties the list, so the refresh below must load
        // everything again.
        app().getContentResolver().delete(SerieContract.seriesUri, "mangaSource=2", null);
        app().getContentResolver().notifyChange(SerieContract.seriesUri, null);
        waitFor("the list to empty", () -> names().isEmpty());
        // Leaving while the refresh runs cancels it; back on the screen a new refresh is taken.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // After pause and resume a second refresh click is taken, and the list must come back with
        // all three names.
        controller.pause().resume();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor("the refreshed list", () -> list.isShown() && names().equals(ALL));
    }

    @Test
    public void searchFiltersTheShownSeriesByName() {
        View decor = activity.getWindow().getDecorView();
        // The search action is found by its content description and clicked, which brings up the
        // `SerieSearchView`.
        find(decor, v -> "Search".equals(v.getContentDescription())).performClick();
        SerieSearchView search = (SerieSearchView) find(decor, v -> v instanceof SerieSearchView);
        // Setting the query without submitting filters the list; "blue" matches "Blue Harbor", so
        // matching ignores case.
        search.setQuery("blue", false);
        waitFor("the filtered list", () -> names().equals(Arrays.asList("Blue Harbor")));
        search.setQuery("", false);
        waitFor("the whole list again", () -> names().equals(ALL));
    }

    private static View find(View view, Predicate<View> test) {
        // Depth-first, checking a view before its children; returns the first match or null.
        if (test.test(view)) {
            return view;
        }
        // The `instanceof` check is part of the loop condition, so a plain view ends the loop
        // before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void refreshIsRefusedOfflineAndWhileSeriesAreQueued() {
        AppHost.setOnline(false);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Offline, the refresh is refused with the no-internet toast.
        assertEquals(app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        AppHost.setOnline(true);
        ContentValues chapter = new ContentValues();
        // The chapter is attached to the first serie of source 2.
        try (Cursor c = app().getContentResolver().query(SerieContract.seriesUri, new String[]{"_id"},
                "mangaSource=2", null, null)) {
            c.moveToFirst();
            chapter.put("serieId", c.getInt(0));
        }
        chapter.put("name", "one");
        chapter.put("number", 1);
        chapter.put("pageCount", 3);
        Uri chapterUri = app().getContentResolver().insert(ChapterContract.chaptersUri, chapter);
        ContentValues queued = new ContentValues();
        queued.put("chapterId", Long.parseLong(chapterUri.getLastPathSegment()));
        queued.put("status", 0);
        // A queue row with status 0 for that chapter makes the next refresh wait on the queue.
        app().getContentResolver().insert(DlQueueContract.dlQueuesUri, queued);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor("the still-in-queue dialog", () -> activity.getSupportFragmentManager()
                .findFragmentByTag("still_in_queue") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("still_in_queue");
        assertNotNull(dialog.getDialog());
        // The refresh must leave the queue untouched: still one row with status 0.
        assertEquals(1, count(DlQueueContract.dlQueuesUri, "status=0"));
    }
}
