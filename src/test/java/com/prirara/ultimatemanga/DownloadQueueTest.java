/*
 * Drives the download queue screen from start to finish. The real downloader fills the queue with
 * one failed entry and two pending ones, and then the screen is opened. The test uses one row's
 * cancel button and then the cancel-all menu item. After each step it checks the queue rows in the
 * provider. Every step follows the same order: send the command, hand it over with runCommands,
 * then wait for the rows.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.prirara.ultimatemanga.provider.DlQueueContract;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The queue screen lists the unfinished entries; cancel one (20), cancel all (30). */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    @Test
    public void listCancelOneAndCancelAll() throws Exception {
        Application app = Downloads.setUp(3);
        int serie = Downloads.loadSerie("Akame ga Kiru", 3);
        int missing = Downloads.addChapter(serie, "Akame ga Kiru 9", "http://www.mangareader.net/akame-ga-kiru/9");
        // Running the missing chapter to its end leaves one failed row, which is shown first in
        // the list.
        Downloads.runToEnd(app, 10, missing);
        // Offline the next two stay pending.
        AppHost.setOnline(false);
        int first = Downloads.chapter(serie, 1);
        // These commands are only recorded here; the downloader receives them when runCommands
        // hands them over on the next line.
        DownloaderService.sendCommandWithId(app, 10, first);
        DownloaderService.sendCommandWithId(app, 10, Downloads.chapter(serie, 2));
        Downloads.runCommands();

        DownloadQueueActivity activity = AppHost.launch(DownloadQueueActivity.class,
                DownloadQueueActivity.createIntent(app)).get();
        ListView list = (ListView) activity.findViewById(R.id.contentView1);
        // Each row gives two texts, the serie name (with the failed mark on the failed row) and
        // the chapter name, so three rows give six texts.
        AppHost.waitFor("the queue", () -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Akame ga Kiru (failed)", "Akame ga Kiru 9", "Akame ga Kiru", "Akame ga Kiru 1",
                "Akame ga Kiru", "Akame ga Kiru 2"), AppHost.texts(list));

        // Row 1 is the first pending chapter, so its cancel command should delete that chapter's
        // queue row and make queueStatus return -1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cancelButton).performClick();
        Downloads.runCommands();
        // Robolectric hands a change of dlQueues to observers of that URI only, not to the list's
        // dlQueues/full as Android does, so the rows are read from the provider.
        AppHost.waitFor("one entry cancelled", () -> Downloads.queueStatus(first) == -1);
        // Two rows remain, the failed one and chapter 2.
        assertEquals(2, Downloads.count(DlQueueContract.dlQueuesUri, null));

        shadowOf(activity).clickMenuItem(R.id.action_cancel_all);
        // Cancel all asks for confirmation first; confirm presses the positive button and runs the
        // command that button sent.
        Downloads.confirm();
        AppHost.waitFor("the queue emptied", () -> Downloads.count(DlQueueContract.dlQueuesUri, null) == 0);
    }
}
