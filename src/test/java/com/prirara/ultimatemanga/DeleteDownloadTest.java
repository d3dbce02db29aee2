/*
 * Exercises the downloader's delete commands end to end. Chapters are downloaded into md5-named
 * folders, then removed one at a time with command 20 and as a whole serie through the offline
 * list's delete button and its confirmation. Each step checks both the folders on external storage
 * and the provider rows, so a delete that removes only one of them fails.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.prirara.ultimatemanga.app.AppUtils;
import com.prirara.ultimatemanga.app.FileUtils;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.SerieContract;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delete a downloaded chapter (20) and a downloaded serie (21, from the offline list's dialog). */
@RunWith(RobolectricTestRunner.class)
public class DeleteDownloadTest {

    @Test
    public void deleteChapterThenSerie() throws Exception {
        Application app = Downloads.setUp(3);
        int serie = Downloads.loadSerie("Blue Harbor", 2);
        // Both chapters of the serie are downloaded to the end before any delete.
        Downloads.runToEnd(app, 11, serie);
        int first = Downloads.chapter(serie, 1);
        // The first element of copy(first) is the id sent with command 20 below.
        int copy = Downloads.copy(first)[0];
        // Folder names are the md5 of each chapter's page URL.
        File dir1 = FileUtils.getChapterDir(AppUtils.md5("http://www.mangareader.net/blue-harbor/1"));
        File dir2 = FileUtils.getChapterDir(AppUtils.md5("http://www.mangareader.net/blue-harbor/2"));
        assertTrue(dir1.exists() && dir2.exists());

        // As the offline chapter list's delete button sends it, with the downloaded chapter's id.
        DownloaderService.sendCommandWithId(app, 20, copy);
        Downloads.runCommands();
        // Only chapter 1's folder and row go; chapter 2's folder must survive.
        assertFalse(dir1.exists());
        assertEquals(0, Downloads.count(ChapterContract.chaptersUri, "_id=" + copy));
        assertEquals(-1, Downloads.queueStatus(first));
        assertTrue(dir2.exists());

        // offlineFlag opens the series list on the downloaded series.
        Intent offline = new Intent(app, SerieListActivity.class).putExtra("offlineFlag", true);
        SerieListActivity activity = AppHost.launch(SerieListActivity.class, offline).get();
        ListView list = (ListView) activity.findViewById(R.id.contentView1);
        // The adapter fills asynchronously, so the test waits until it holds exactly the one
        // downloaded serie.
        AppHost.waitFor("the downloaded serie", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, since the list is not laid out in the test,
        // and its delete button is clicked.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.deleteButton).performClick();
        Downloads.confirm();
        assertEquals(0, Downloads.count(SerieContract.seriesUri, "downloadFlag=1"));
        // After the serie delete, no chapter row is left outside the source serie, and the second
        // folder is gone.
        assertEquals(0, Downloads.count(ChapterContract.chaptersUri, "serieId<>" + serie));
        assertFalse(dir2.exists());
    }

    /** Deleting a downloaded serie while another chapter waits for the network leaves that chapter counted. */
    @Test
    public void deleteSerieKeepsQueuedCount() throws Exception {
        Application app = Downloads.setUp(3);
        int serie = Downloads.loadSerie("Blue Harbor", 2);
        // The first chapter is downloaded fully with command 10 while online; the second is queued
        // with the network off, so it waits.
        Downloads.runToEnd(app, 10, Downloads.chapter(serie, 1));
        AppHost.setOnline(false);
        DownloaderService.sendCommandWithId(app, 10, Downloads.chapter(serie, 2));
        Downloads.runCommands();
        // The downloaded serie is found by downloadFlag=1 and deleted with command 21 while the
        // second chapter still waits.
        DownloaderService.sendCommandWithId(app, 21, Downloads.intOf(SerieContract.seriesUri, "_id", "downloadFlag=1"));
        Downloads.runCommands();
        AppHost.setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Downloads.waitStopped();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After the service stops, the number field of notification 1 must read 0.
        assertEquals(0, shadowOf(nm).getNotification(1).number);
    }
}
