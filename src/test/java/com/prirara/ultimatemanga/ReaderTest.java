/*
 * Tests reading a chapter of Akame ga Kiru online in `PageListActivity`: as a pager in portrait,
 * as a list in landscape, across refreshes and data changes, and across recreation. `open` builds
 * the data, reads the chapter's URL from the provider and launches the activity with the intent
 * the chapter list uses. It also stores `serie` and `controller` for later steps, so it must run
 * first in every test. The helpers count page images, send synthetic touches and drags, and read
 * the fullscreen flag that marks the controls as hidden.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.PageContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading a chapter online, a pager in portrait and a list in landscape. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Set by `open`; tests use it to look up the id of the chapter a pull should open.
     */
    private int serie;
    /**
     * Kept so a test can pause and resume the same activity or recreate it after a turn.
     */
    private ActivityController<PageListActivity> controller;

    /** Opens the chapter with this number of Akame ga Kiru as ChapterItemClickListener does. */
    private PageListActivity open(int number) throws Exception {
        Downloads.setUp(3);
        AppHost.setOnline(true);
        serie = Downloads.loadSerie("Akame ga Kiru", 3);
        int chapter = Downloads.chapter(serie, number);
        // Only the chapter's URL is read, by `_id`; it is the last argument `createIntent` takes.
        Cursor c = Downloads.query(ChapterContract.chaptersUri, new String[]{"url"}, "_id=" + chapter);
        c.moveToFirst();
        controller = AppHost.launch(PageListActivity.class,
                PageListActivity.createIntent(AppHost.app(), false, 3, chapter, c.getString(0)));
        c.close();
        return controller.get();
    }

    /** The page images under the view that show a page from the site (8 pixels wide). */
    private static int shownPages(ViewGroup pages) {
        // Counts only the direct children of `pages`; a child without `pageImageView`, such as a
        // list header, is skipped.
        int shown = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            ImageView image = pages.getChildAt(i).findViewById(R.id.pageImageView);
            Drawable d = image == null ? null : image.getDrawable();
            // A width of 8 marks the site's page image, so placeholders and empty images are not
            // counted.
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8) {
                shown++;
            }
        }
        return shown;
    }

    private static int rows(ListView list) {
        // Header and footer rows are removed from the count: with three pages and a
        // pull-to-refresh header, `getCount` is 4 and this returns 3.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both `now`; the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A drag over the view from `from` to `to`, sideways or downwards. */
    private static void pull(View view, float from, float to, boolean sideways) {
        // Sends 12 events: DOWN at `from`, ten MOVEs each a tenth further, and UP at `to`. `min(i,
        // 10)` keeps the UP at `to`. From 10 to 300, the first MOVE is at 39 and the tenth at 300.
        for (int i = 0; i <= 11; i++) {
            float at = from + (to - from) * Math.min(i, 10) / 10;
            // The other axis stays at 100, so a sideways drag is horizontal and a downward one is
            // vertical.
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    sideways ? at : 100, sideways ? 100 : at);
        }
    }

    private static boolean controlsHidden(View content) {
        // The controls count as hidden while the content view's system UI visibility has the
        // fullscreen flag.
        return (content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    private void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 4, 4);
        touch(view, MotionEvent.ACTION_UP, 4, 4);
        // Advancing the main looper 400 ms runs the delayed work the tap posts before the caller
        // checks the controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void readsChapterInPortraitPager() throws Exception {
        PageListActivity activity = open(1);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TextView counter = activity.findViewById(R.id.pageTextView);
        // At page 1 the pager holds the current page and the next one as children, so two page
        // images are expected.
        AppHost.waitFor("the pages and their images", () -> pager.getAdapter().getCount() == 3 && shownPages(pager) == 2);
        // Android passes the change on chapters to the observers of chapters/download; Robolectric
        // does not, so pass it on as Android would.
        activity.getContentResolver().notifyChange(ChapterContract.downloadUri, null);
        AppHost.waitFor("the page count", () -> "1 of 3".equals(counter.getText().toString()));

        // The controls hide shortly after start; a tap on the page shows them, another hides them.
        View content = activity.findViewById(R.id.fullscreen_container);
        // Advancing the main looper 200 ms runs the delayed hide that follows start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(controlsHidden(content));
        // The pager is at item 0, so its first child is the first page.
        View page = pager.getChildAt(0).findViewById(R.id.pageImageView);
        tap(page);
        assertFalse(controlsHidden(content));
        tap(page);
        assertTrue(controlsHidden(content));

        // Pulling past the first page: there is no previous chapter.
        View pull = activity.findViewById(R.id.contentView1);
        // A rightward drag from x 10 to 300 on the first page asks for the previous chapter;
        // chapter 1 has none.
        pull(pull, 10, 300, true);
        AppHost.waitFor("the first chapter message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView())
                .contains(activity.getString(R.string.dialog_first_chapter_message)));
        dialog.dismiss();

        // Pulling past the last page opens the next chapter.
        pager.setCurrentItem(2, false);
        AppHost.waitFor("page 3", () -> "3 of 3".equals(counter.getText().toString()));
        // A leftward drag on the last page asks for the next chapter; the activity finishes and
        // starts it.
        pull(pull, 300, 10, true);
        AppHost.waitFor("the next chapter", () -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent must carry chapter 2's id under `chapterId`.
        assertEquals(Downloads.chapter(serie, 2), next.getIntExtra("chapterId", -1));
    }

    @Test
    public void readsChapterInLandscapeList() throws Exception {
        // The qualifier is set before `open`, so the activity inflates its landscape layout.
        RuntimeEnvironment.setQualifiers("+land");
        PageListActivity activity = open(3);
        ListView list = activity.findViewById(android.R.id.list);
        AppHost.waitFor("the page rows and their images", () -> rows(list) == 3 && shownPages(list) > 0);
        // The landscape layout has no pager; the list takes its place.
        assertEquals(null, activity.findViewById(R.id.viewpager));
        // Android passes the change on chapters to the observers of chapters/download; Robolectric
        // does not, so pass it on as Android would.
        activity.getContentResolver().notifyChange(ChapterContract.downloadUri, null);
        TextView counter = activity.findViewById(R.id.pageTextView);
        AppHost.waitFor("the page count", () -> counter.getText().toString().endsWith(" of 3"));
        // A drag on the list starts the counter; it counts pages, not the pull-to-refresh header.
        pull(list, 300, 200, false);
        // Checks positions 1 and 3. With the header at position 0, selecting position 1 must read
        // "1 of 3" and position 3 "3 of 3".
        for (int page = 1; page <= 3; page += 2) {
            list.setSelection(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page + " of 3", counter.getText().toString());
        }
        // Back to the top, so the next downward pull starts on the first page.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Pulling down past the first page opens the previous chapter.
        pull(activity.findViewById(R.id.contentView1), 10, 300, false);
        AppHost.waitFor("the previous chapter", () -> activity.isFinishing());
        assertEquals(Downloads.chapter(serie, 2), shadowOf(activity).getNextStartedActivity().getIntExtra("chapterId", -1));
    }

    @Test
    public void reloadsAfterLeavingAndWhenRowsChange() throws Exception {
        PageListActivity activity = open(1);
        BasePageFragment fragment = (BasePageFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fullscreen_container);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Waits for both the end of the first load and two page images, so the refresh below
        // starts from a settled screen.
        AppHost.waitFor("the pages", () -> !fragment.refreshing && shownPages(pager) == 2);
        // Leaving while a refresh runs: back on the screen it runs again, and a new one is taken.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Pauses and resumes while the refresh runs, then waits for the refresh to end.
        controller.pause().resume();
        AppHost.waitFor("the refresh's end", () -> !fragment.refreshing);
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // No toast after the second refresh click: the click was taken, not refused.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        AppHost.waitFor("the refresh's end", () -> !fragment.refreshing);

        // A change to the chapter row, here a failed fetch's status, is no reason to fetch the pages again.
        AppHost.setOnline(false);
        ContentValues name = new ContentValues();
        name.put("name", "Renamed");
        name.put("status", 10);
        activity.getContentResolver().update(ChapterContract.chaptersUri, name, "_id=" + Downloads.chapter(serie, 1), null);
        // Robolectric does not pass the chapters change on, so it is sent to the download URI by
        // hand; the new title shows the row was read again.
        activity.getContentResolver().notifyChange(ChapterContract.downloadUri, null);
        AppHost.waitFor("the new title", () -> "Renamed".equals(activity.getTitle().toString()));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Pages that are gone leave the placeholder, not the old pages.
        activity.getContentResolver().delete(PageContract.pagesUri, null, null);
        activity.getContentResolver().notifyChange(PageContract.pagesUri, null);
        AppHost.waitFor("the placeholder", () -> AppHost.texts(pager).contains(activity.getString(R.string.empty_page)));
        // No page image may remain once the placeholder shows.
        assertEquals(0, shownPages(pager));
    }

    @Test
    public void keepsReadingWhenTurned() throws Exception {
        // The returned activity is not kept, because `recreate` replaces it; `controller.get()` is
        // read again after each turn.
        open(2);
        AppHost.waitFor("the pages", () -> shownPages(controller.get().findViewById(R.id.viewpager)) == 2);
        controller.recreate();
        AppHost.waitFor("the pages again", () -> shownPages(controller.get().findViewById(R.id.viewpager)) == 2);
        // Landscape is set before the second `recreate`, so the new activity builds the list
        // layout; it must show the same three pages.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        ListView list = controller.get().findViewById(android.R.id.list);
        AppHost.waitFor("the page rows", () -> rows(list) == 3 && shownPages(list) > 0);
    }
}
