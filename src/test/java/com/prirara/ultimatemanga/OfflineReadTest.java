/*
 * Downloads one chapter while online, then goes offline and checks that the Downloads screens show
 * it: the series list, the serie's chapters, and the reader's pages read from saved files. Each
 * screen is reached by `click`, which finds the row by its text, clicks it, and launches whatever
 * activity the click asked for, since Robolectric only records the started intent. The check on
 * each screen waits until its list has loaded, so the steps must run in this order.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Downloads list shows the downloaded series, chapters, and the pages from the saved files. */
@RunWith(RobolectricTestRunner.class)
public class OfflineReadTest {

    /**
     * Matches by substring over every text under the view, so a row whose text only contains
     * `text` still counts.
     */
    private static boolean shows(View view, String text) {
        return AppHost.texts(view).stream().anyMatch(t -> t.contains(text));
    }

    /** Clicks the row showing the text and opens the screen it starts. */
    private static Activity click(Activity from, ListView list, String text) throws Exception {
        // The row texts are gathered only for the assertion message when no row matches.
        List<String> texts = AppHost.texts(list);
        int row = -1;
        // Each row is built from the adapter with no convert view, so rows are read even if not
        // laid out; the `row < 0` guard stops at the first match.
        for (int i = 0; i < list.getCount() && row < 0; i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                row = i;
            }
        }
        assertTrue(text + " in " + texts, row >= 0);
        // `getChildAt` indexes the visible children, so `row` matches the adapter position while
        // the list starts at its first row.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        // Under Robolectric the click only records the intent; the activity is launched by hand
        // from the intent's component class name.
        Intent next = shadowOf(from).getNextStartedActivity();
        return AppHost.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get();
    }

    @Test
    public void readsDownloadedChapterFromFiles() throws Exception {
        Downloads.setUp(3);
        AppHost.setOnline(true);
        int serie = Downloads.loadSerie("Akame ga Kiru", 3);
        int chapter = Downloads.chapter(serie, 2);
        // The chapter is queued and the queued commands are run directly, then the test waits for
        // the queue row to reach the status it expects.
        DownloaderService.sendCommandWithId(AppHost.app(), 10, chapter);
        Downloads.runCommands();
        AppHost.waitFor("the chapter downloaded", () -> Downloads.queueStatus(chapter) == 2);
        // Offline from here, so every later screen has to work from what was downloaded.
        AppHost.setOnline(false);

        // The drawer's Downloads item.
        Activity downloads = AppHost.launch(SerieListActivity.class, SerieListActivity.newIntent(AppHost.app(), true)).get();
        ListView series = downloads.findViewById(R.id.contentView1);
        AppHost.waitFor("the downloaded serie", () -> AppHost.texts(series).contains("Akame ga Kiru"));
        // Only downloaded series are listed; a serie with nothing downloaded must be left out.
        assertFalse(AppHost.texts(series).contains("Blue Harbor"));

        Activity serieScreen = click(downloads, series, "Akame ga Kiru");
        ListView chapters = serieScreen.findViewById(R.id.listView);
        AppHost.waitFor("the downloaded chapter", () -> shows(chapters, "Akame ga Kiru 2"));
        // Only chapter 2 was downloaded, so chapter 1 must not be listed.
        assertFalse(shows(chapters, "Akame ga Kiru 1"));

        Activity reader = click(serieScreen, chapters, "Akame ga Kiru 2");
        ViewPager pager = reader.findViewById(R.id.viewpager);
        // Needs all three pages in the adapter and at least one page in view drawn from a saved
        // file.
        AppHost.waitFor("the saved pages", () -> pager.getAdapter().getCount() == 3 && savedPageShown(pager));
    }

    /** True when the page in view shows a saved file (the site's page is 8 pixels wide). */
    private static boolean savedPageShown(ViewPager pager) {
        // The pager keeps neighbouring pages as children too, so every child is checked, not only
        // the current one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable d = ((ImageView) pager.getChildAt(i).findViewById(R.id.pageImageView)).getDrawable();
            // The child's tag is read as the page's URL; a saved page's URL starts with `file:`.
            String url = (String) pager.getChildAt(i).getTag();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8 && url.startsWith("file:")) {
                return true;
            }
        }
        return false;
    }
}
