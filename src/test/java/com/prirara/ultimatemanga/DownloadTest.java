/*
 * Runs DownloaderService against served pages through the Downloads helpers and checks what it
 * leaves behind. The checks cover the queue row's status, the chapter's download copy, the stored
 * page rows, the image files in storage and the notification text. One test drives the main looper
 * by hand so a mid-download progress notification can be caught. Another calls PagesRequest's
 * callbacks directly. The last cuts the network at a chosen moment to reach the retry state.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import com.android.volley.toolbox.RequestFuture;
import com.prirara.ultimatemanga.app.AppUtils;
import com.prirara.ultimatemanga.app.FileUtils;
import com.prirara.ultimatemanga.data.RequestQueueHolder;
import com.prirara.ultimatemanga.models.MangaSources;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.DlQueueContract;
import com.prirara.ultimatemanga.provider.PageContract;
import com.prirara.ultimatemanga.request.PagesRequest;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Downloading one chapter and all chapters of a serie, and DownloadManager's end states: completed 2 (chapter 110), failed 3, back to pending 0. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Returns the notification with id 1 as recorded by the shadow NotificationManager; the
     * progress loop allows for it being null before any is posted.
     */
    private static Notification notification() {
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(1);
    }

    private static String notificationText() {
        return notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void downloadOneChapter() throws Exception {
        Application app = Downloads.setUp(3);
        int serie = Downloads.loadSerie("Akame ga Kiru", 3);
        int chapter = Downloads.chapter(serie, 2);
        DownloaderService.sendCommandWithId(app, 10, chapter);
        Downloads.runCommands();
        // One main-looper task at a time, so the progress posted between two pages is seen.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        boolean progress = false;
        long end = System.currentTimeMillis() + 20000;
        // Loops until status 2 or 20 seconds have passed. A task runs only when one is queued;
        // otherwise the loop sleeps briefly so the downloader's threads can post.
        while (Downloads.queueStatus(chapter) != 2 && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
            Notification n = notification();
            // Only a value strictly between 0 and the maximum counts, e.g. 1 of 3, so a
            // notification shown only at the start or the end does not satisfy it.
            progress |= n != null && n.extras.getInt(Notification.EXTRA_PROGRESS) > 0
                    && n.extras.getInt(Notification.EXTRA_PROGRESS) < n.extras.getInt(Notification.EXTRA_PROGRESS_MAX);
        }
        assertEquals(2, Downloads.queueStatus(chapter));
        assertTrue("progress shown", progress);
        // copy[0] is the download copy's id and copy[1] is its status.
        int[] copy = Downloads.copy(chapter);
        assertEquals(110, copy[1]);
        // The flag is read through serieUri, filtered on the copy's id.
        assertEquals(1, Downloads.intOf(ChapterContract.serieUri, "downloadFlag",
                "c1._id=" + copy[0]));
        assertEquals(3, Downloads.count(PageContract.pagesUri, "chapterId=" + copy[0] + " AND imageUrl IS NOT NULL"));
        String url = "http://www.mangareader.net/akame-ga-kiru/2";
        // The images sit in a directory named by the MD5 of the chapter URL, one file per page
        // number; list() gives no set order, hence the sort.
        String[] files = FileUtils.getChapterDir(AppUtils.md5(url)).list();
        java.util.Arrays.sort(files);
        assertArrayEquals(new String[]{"1", "2", "3"}, files);
        assertTrue(new File(FileUtils.getChapterDir(AppUtils.md5(url)), "1").length() > 0);
        // The final notification text is read only after the service has stopped itself.
        Downloads.waitStopped();
        assertEquals(app.getString(R.string.notification_download_completed), notificationText());
    }

    @Test
    public void downloadAllChapters() throws Exception {
        Application app = Downloads.setUp(3);
        int serie = Downloads.loadSerie("Blue Harbor", 2);
        // Command 11 is given the serie id, and every chapter of that serie ends up completed.
        Downloads.runToEnd(app, 11, serie);
        for (int number = 1; number <= 2; number++) {
            int chapter = Downloads.chapter(serie, number);
            assertEquals(2, Downloads.queueStatus(chapter));
            assertEquals(110, Downloads.copy(chapter)[1]);
        }
        // Chapters already downloaded are not queued again.
        Downloads.runToEnd(app, 11, serie);
        // There are still two rows, one per chapter; the second run added none.
        assertEquals(2, Downloads.count(DlQueueContract.dlQueuesUri, null));
    }

    /** PagesRequest counts its per-page downloads down from the parsed list and marks the chapter read at zero. */
    @Test
    public void pagesRequestCountsItsPages() throws Exception {
        Downloads.setUp(3);
        int chapter = Downloads.chapter(Downloads.loadSerie("Akame ga Kiru", 3), 1);
        RequestFuture<Object> future = RequestFuture.newFuture();
        // The future serves as both the listener and the error listener, so it is done once the
        // request answers either way.
        PagesRequest request = new PagesRequest(AppHost.app(), MangaSources.createSource(3), chapter,
                "http://www.mangareader.net/akame-ga-kiru/1", 2, 10, future, future);
        RequestQueueHolder.getRequestQueue().add(request);
        AppHost.waitFor("the page list", future::isDone);
        ContentValues unread = new ContentValues();
        unread.put("readFlag", false);
        // readFlag is cleared first, so the final assertion shows that the request set it.
        AppHost.app().getContentResolver().update(ChapterContract.chaptersUri, unread, "_id=" + chapter, null);
        request.onPageDone("1");
        // An error counts down like a finished page: with three parsed pages, page 1, an error and
        // page 3 bring the count to zero and set readFlag to 1.
        request.onErrorResponse(null);
        request.onPageDone("3");
        assertEquals(1, Downloads.intOf(ChapterContract.chaptersUri, "readFlag", "_id=" + chapter));
    }

    @Test
    public void failedAndNoNetworkEndStates() throws Exception {
        Application app = Downloads.setUp(4);
        int serie = Downloads.loadSerie("Akame ga Kiru", 3);
        // A chapter the site does not have: its page answers 404 and the item fails.
        int missing = Downloads.addChapter(serie, "Akame ga Kiru 9", "http://www.cartoonclub-th.com/akame-ga-kiru/9");
        Downloads.runToEnd(app, 10, missing);
        // 3 is the failed end state.
        assertEquals(3, Downloads.queueStatus(missing));
        assertEquals(app.getString(R.string.notification_download_failed), notificationText());
        // A chapter whose page shows no images: nothing to fetch, and the worker goes on.
        int empty = Downloads.addChapter(serie, "Akame ga Kiru 0", "http://www.cartoonclub-th.com/akame-ga-kiru");
        Downloads.runToEnd(app, 10, empty);
        // 2 means completed, so an empty page list still completes the item.
        assertEquals(2, Downloads.queueStatus(empty));

        // The network goes once the page list is stored and before it is handed back on the main
        // looper: the images cannot connect and the item goes back to pending, not failed.
        int chapter = Downloads.chapter(serie, 1);
        DownloaderService.sendCommandWithId(app, 10, chapter);
        Downloads.runCommands();
        long end = System.currentTimeMillis() + 20000;
        // Waits until all three page rows are stored, which is the moment the network is cut.
        while (Downloads.count(PageContract.pagesUri, null) < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // Saves the proxy port and points it at a port that was just closed, so image connections
        // are refused; the finally block restores the saved port.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            AppHost.setOnline(false);
            // The pending status and the retry notification must both hold at the same time.
            AppHost.waitFor("back to pending", () -> Downloads.queueStatus(chapter) == 0
                    && app.getString(R.string.notification_download_retry).equals(notificationText()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
