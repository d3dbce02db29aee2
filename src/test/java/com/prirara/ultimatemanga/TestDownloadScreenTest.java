/*
 * Opens the test download screen, then starts the DownloadingService it asked for, using that
 * exact intent. The test passes once some row shows progress other than "0 %". The screen and the
 * service are both destroyed at the end, so no service thread outlives the test.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The test download screen shows the simulated downloads' progress in its rows. */
@RunWith(RobolectricTestRunner.class)
public class TestDownloadScreenTest {

    @Test
    public void simulatedDownloadsReportProgressToRows() {
        Application app = (Application) AppHost.app();
        // Clearing the recorded services makes the next getNextStartedService return the screen's
        // own service.
        shadowOf(app).clearStartedServices(); // the app's start command to its downloader
        // As the main menu's test download item opens it.
        ActivityController<DownloadActivity> screen = AppHost.launch(DownloadActivity.class,
                new Intent(app, DownloadActivity.class));
        ListView rows = screen.get().findViewById(R.id.listView);
        // The screen must show 28 rows before any progress arrives.
        assertEquals(28, rows.getCount());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadActivity.DownloadingService.class.getName(), start.getComponent().getClassName());
        ServiceController<DownloadActivity.DownloadingService> service =
                Robolectric.buildService(DownloadActivity.DownloadingService.class, start).create().startCommand(0, 1);
        // The wait ends as soon as one row's text differs from "0 %".
        AppHost.waitFor("progress in the rows", () -> !AppHost.texts(rows).stream().allMatch("0 %"::equals));
        screen.destroy();
        service.destroy();
    }
}
