/*
 * Tests `SerieItemActivity`, a two-page pager with the serie's summary and its chapter list, for
 * series inserted straight through the content provider. Before each test the sites are started,
 * source 2 is chosen and the app is online. `serie` inserts a row, `open` launches the activity
 * with the intent the series list builds and caches `activity` and `pager`, so `open` must come
 * before `text`, `chapters` and `button`. The tests cover the summary, cover and chapters with
 * refreshes and a turn, each chapter row's button with the service command and toast it sends, and
 * a failed chapter request.
 */
package com.prirara.ultimatemanga;

import static com.prirara.ultimatemanga.AppHost.app;
import static com.prirara.ultimatemanga.AppHost.texts;
import static com.prirara.ultimatemanga.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.DlQueueContract;
import com.prirara.ultimatemanga.provider.SerieContract;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SerieItemTest {

    /**
     * The application's resolver, shared by all inserts, updates and queries in these tests.
     */
    private final ContentResolver cr = app().getContentResolver();
    private ActivityController<SerieItemActivity> controller;
    private SerieItemActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        AppHost.startSites();
        AppHost.chooseSource(2);
        AppHost.setOnline(true);
    }

    private int insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Arguments come as name/value pairs, and each value is stored as its string: status 2
            // becomes "2". An odd count throws `ArrayIndexOutOfBoundsException` at `pairs[i + 1]`.
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        // The new row's id is the last path segment of the URI `insert` returns.
        return Integer.parseInt(cr.insert(uri, values).getLastPathSegment());
    }

    private int serie(String slug, int status, int downloadFlag) {
        // The URL is built from the slug and ends with a slash, as `open` builds it, so both refer
        // to the same serie.
        return insert(SerieContract.seriesUri, "name", "Serie " + slug, "url", "http://mangafox.me/manga/" + slug + "/",
                "mangaSource", 2, "status", status, "downloadFlag", downloadFlag);
    }

    /** Opens the serie as the list does (SerieListActivity.onSerieSelected). */
    private void open(int serieId, String slug) {
        controller = AppHost.launch(SerieItemActivity.class, SerieItemActivity.newIntent(app(), false, 2,
                "Serie " + slug, serieId, "http://mangafox.me/manga/" + slug + "/"));
        activity = controller.get();
        pager = (ViewPager) activity.findViewById(R.id.serie_item_container);
    }

    private String text(int id) {
        // Searches the whole pager, so it finds the view on whichever page holds it.
        return ((TextView) pager.findViewById(id)).getText().toString();
    }

    private ListView chapters() {
        // Page 1 is selected before the lookup, so the chapter page is shown when the list is
        // returned.
        pager.setCurrentItem(1);
        return (ListView) pager.findViewById(R.id.listView);
    }

    private View button(int row, int id) {
        ListView list = chapters();
        // Builds a fresh row from the adapter with no convert view; its buttons carry the same
        // listeners as the rows on screen.
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    @Test
    public void showsSummaryAndChaptersAndRefreshes() {
        int serieId = serie("akame-ga-kiru", 0, 0);
        open(serieId, "akame-ga-kiru");
        assertEquals(2, activity.getSupportActionBar().getTabCount());
        waitFor("the summary", () -> text(R.id.authorTextView).equals("Takahiro"));
        // The summary page's texts must equal this list exactly, in this order, so any extra text
        // on the page fails the check.
        assertEquals(Arrays.asList("Takahiro", "Tetsuya Tashiro", "Action Drama", "The story of Akame ga Kiru.\r\nIt goes on."),
                texts(pager.getChildAt(0)));
        waitFor("the cover", () -> ((android.widget.ImageView) pager.findViewById(R.id.coverImageView))
                .getDrawable() instanceof BitmapDrawable);

        // Android tells the observers of chapters/downloadQueue when chapters changes; Robolectric's
        // resolver tells only the observers of the URI itself and of its parents.
        cr.notifyChange(ChapterContract.downloadQueueUri, null);
        ListView list = chapters();
        // Chapters are listed by number, highest first.
        waitFor("the chapters", () -> texts(list).equals(Arrays.asList(
                "3: Akame ga Kiru 3", "2: Akame ga Kiru 2", "1: Akame ga Kiru 1")));
        // Nothing is queued or downloaded, so the first row offers a download.
        assertEquals(View.VISIBLE, button(0, R.id.downloadButton).getVisibility());

        pager.setCurrentItem(0);
        ContentValues author = new ContentValues();
        author.put("author", "Someone");
        // The update is followed by a manual notify, and the summary must follow the stored row.
        cr.update(SerieContract.seriesUri, author, "_id=" + serieId, null);
        cr.notifyChange(SerieContract.seriesUri, null);
        waitFor("the changed author", () -> text(R.id.authorTextView).equals("Someone"));
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The refresh fetches the site's details again, which overwrite the local change.
        waitFor("the fetched author", () -> text(R.id.authorTextView).equals("Takahiro"));

        // Turned, the new summary shows the stored details again.
        controller.recreate();
        // `recreate` builds a new activity, so the pager is looked up again.
        pager = (ViewPager) controller.get().findViewById(R.id.serie_item_container);
        waitFor("the summary after turning", () -> text(R.id.authorTextView).equals("Takahiro"));

        // Clear database from the screen's menu, then Refresh: the serie's row is gone, so the
        // fetched chapters can't be stored and the request ends in its error; the screen stays up.
        activity = controller.get();
        chapters();
        shadowOf(activity).clickMenuItem(R.id.action_clear_db);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The fragment tagged `download_chapters` appears when the request ends; the screen must
        // still show the chapter list afterwards.
        waitFor("the request's end", () -> activity.getSupportFragmentManager().findFragmentByTag("download_chapters") != null);
        assertTrue(chapters().isShown());
    }

    @Test
    public void chapterRowsOfferDownloadCancelOrDelete() {
        int serieId = serie("blue-harbor", 2, 0);
        // A second serie whose chapter three shares the first serie's chapter URL.
        int copyId = serie("blue-harbor-copy", 2, 1);
        String url = "http://mangafox.me/manga/blue-harbor/c";
        int first = insert(ChapterContract.chaptersUri, "serieId", serieId, "name", "one", "number", 1, "pageCount", 3, "url", url + 1);
        int second = insert(ChapterContract.chaptersUri, "serieId", serieId, "name", "two", "number", 2, "pageCount", 3, "url", url + 2);
        int third = insert(ChapterContract.chaptersUri, "serieId", serieId, "name", "three", "number", 3, "pageCount", 3, "url", url + 3);
        // The second chapter gets a queue row with status 0.
        insert(DlQueueContract.dlQueuesUri, "chapterId", second, "status", 0);
        // The only status set for chapter three is on the copy's row, which has the same URL; the
        // table below expects a delete button for the first serie's chapter three.
        insert(ChapterContract.chaptersUri, "serieId", copyId, "name", "three", "number", 3, "pageCount", 3, "url", url + 3, "status", 110);
        open(serieId, "blue-harbor");
        ListView list = chapters();
        waitFor("the chapters", () -> texts(list).equals(Arrays.asList("3: three", "2: two", "1: one")));

        // One entry per shown row, highest chapter first: the button to click, the chapter id the
        // command must carry, the toast it must show, and the command `type`.
        int[][] rows = {{R.id.deleteButton, third, R.string.toast_deleting_chapter, 20},
                {R.id.cancelButton, second, R.string.toast_canceling_download_chapter, 20},
                {R.id.downloadButton, first, R.string.toast_adding_chapter_to_queue, 10}};
        // Earlier service starts are cleared, so each `getNextStartedService` returns the command
        // from the click just made.
        shadowOf(activity.getApplication()).clearStartedServices();
        for (int row = 0; row < 3; row++) {
            View button = button(row, rows[row][0]);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.performClick());
            Intent command = shadowOf(activity.getApplication()).getNextStartedService();
            assertEquals(rows[row][3], command.getIntExtra("type", -1));
            assertEquals(rows[row][1], command.getIntExtra("id", -1));
            assertEquals(app().getString(rows[row][2]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aFailedChapterRequestShowsItsErrorMessage() {
        // The slug gives a serie the site can't provide, so the chapter request fails.
        int serieId = serie("no-such-serie", 0, 0);
        open(serieId, "no-such-serie");
        chapters();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitFor("the error dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("download_chapters") != null);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app().getString(R.string.dialog_fail_title), dialog.getTitle());
        assertEquals(app().getString(R.string.generic_error), dialog.getMessage());
        // After the failure the serie's row must have status 3.
        try (Cursor c = cr.query(SerieContract.seriesUri, new String[]{"status"}, "_id=" + serieId, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(3, c.getInt(0));
        }
        // The request's end shows the list again and takes a new refresh.
        assertTrue(chapters().isShown());
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // With no toast after the click, the new refresh was taken rather than refused.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
