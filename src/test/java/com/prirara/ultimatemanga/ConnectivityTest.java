/*
 * Runs one serie download through a network drop. Both chapters are queued, the network goes while
 * the first is under way, and the test checks each chapter's queue status before and after the
 * network returns. The broadcasts stand in for the system's connectivity change, since setting the
 * shadow alone reaches no receiver.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Downloads pause when the network goes and resume when it comes back. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    @Test
    public void pausesOfflineAndResumesOnline() throws Exception {
        Application app = Downloads.setUp(3);
        int serie = Downloads.loadSerie("Blue Harbor", 2);
        int first = Downloads.chapter(serie, 1);
        int second = Downloads.chapter(serie, 2);
        DownloaderService.sendCommandWithId(app, 11, serie);
        Downloads.runCommands();
        // The first chapter is under way (its answers wait for the main looper) when the network goes.
        long end = System.currentTimeMillis() + 20000;
        // A plain sleep, not waitFor, so the main looper is not idled and the first chapter cannot
        // pass status 1 before the network goes.
        while (Downloads.queueStatus(first) != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        AppHost.setOnline(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor("the first chapter", () -> Downloads.queueStatus(first) == 2);
        // Half a second of idling gives the second chapter a chance to start; its status must
        // still be 0 afterwards.
        end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, Downloads.queueStatus(second));

        AppHost.setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Downloads.waitStopped();
        // Once the network is back, the second chapter reaches the same status 2 as the first, and
        // its copy's second value reads 110.
        assertEquals(2, Downloads.queueStatus(second));
        assertEquals(110, Downloads.copy(second)[1]);
    }
}
