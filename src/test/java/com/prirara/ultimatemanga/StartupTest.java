/*
 * Robolectric tests of startup. They cover what the Application sets up and the download start
 * command it sends. They check that this command resumes a pending queue entry stored through the
 * content provider. They also check the first-start path, where no source is stored and the
 * welcome screen saves one before opening the series list. Both service tests take the start
 * intent from the Application's recorded started services, so they rely on the Application having
 * sent it during setup.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Spinner;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirara.ultimatemanga.data.RequestQueueHolder;
import com.prirara.ultimatemanga.data.VolleyManager;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.DlQueueContract;
import com.prirara.ultimatemanga.provider.SerieContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** The Application sets up the queues and the image loader and starts the downloader. */
    @Test
    public void appStartSetsUpAndSendsStartCommand() {
        // Nothing is launched before these checks, so the queues and the image loader must come
        // from creating the Application, which Robolectric does before each test.
        assertNotNull(VolleyManager.getQueue());
        assertNotNull(RequestQueueHolder.getRequestQueue());
        assertTrue(ImageLoader.getInstance().isInited());
        Intent started = shadowOf((Application) AppHost.app()).getNextStartedService();
        assertEquals(DownloaderService.class.getName(), started.getComponent().getClassName());
        // The default -1 makes a missing "type" extra fail the test instead of matching some other
        // value.
        assertEquals(1, started.getIntExtra("type", -1));
    }

    /** The start command resumes a queue entry left pending. */
    @Test
    public void startCommandResumesPendingQueue() throws Exception {
        AppHost.startSites();
        // This is set before the service is built, so the service sees mounted storage from its
        // first command on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentResolver resolver = AppHost.app().getContentResolver();
        // A serie row, its chapter and a status-0 queue entry are inserted, each linked by the id
        // the previous insert returned. The chapter URL is a page that the catalog server serves
        // for Blue Harbor chapter 1.
        ContentValues values = new ContentValues();
        values.put("name", "Blue Harbor");
        values.put("url", "http://mangafox.me/manga/blue-harbor/");
        values.put("mangaSource", 2);
        values.put("downloadFlag", 0);
        long serieId = ContentUris.parseId(resolver.insert(SerieContract.seriesUri, values));
        values = new ContentValues();
        values.put("serieId", serieId);
        values.put("name", "Blue Harbor 1");
        values.put("url", "http://mangafox.me/manga/blue-harbor/c1/1.html");
        values.put("number", 1);
        values.put("pageCount", 0);
        long chapterId = ContentUris.parseId(resolver.insert(ChapterContract.chaptersUri, values));
        values = new ContentValues();
        values.put("chapterId", chapterId);
        values.put("status", 0);
        long queueId = ContentUris.parseId(resolver.insert(DlQueueContract.dlQueuesUri, values));

        // The Application's own start command is reused, so the service receives exactly the
        // extras the app sends.
        Intent start = shadowOf((Application) AppHost.app()).getNextStartedService();
        Robolectric.buildService(DownloaderService.class, start).create().startCommand(0, 1);
        // The test treats status 0 as pending and 2 as downloaded.
        AppHost.waitFor("the pending chapter to download", () -> queueStatus(resolver, queueId) == 2);
    }

    /**
     * Returns -1 when no queue row has that id.
     */
    private static int queueStatus(ContentResolver resolver, long queueId) {
        try (Cursor c = resolver.query(DlQueueContract.dlQueuesUri, new String[]{"status"}, "_id=?",
                new String[]{String.valueOf(queueId)}, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** No source opens the welcome screen; picking one saves it and opens the series list. */
    @Test
    public void firstStartChoosesSource() {
        // No source is stored yet, so the launcher is expected to start the welcome screen instead
        // of showing the list.
        Activity launcher = AppHost.launch(SerieListActivity.class, new Intent(Intent.ACTION_MAIN)).get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        Activity welcome = AppHost.launch(WelcomeActivity.class, next).get();
        Spinner spinner = welcome.findViewById(R.id.spinner1);
        Button button = welcome.findViewById(R.id.button1);
        spinner.setSelection(0);
        AppHost.waitFor("the prompt", () -> true);
        // With position 0 selected, the button must stay disabled. The enabled check on the next
        // lines needs position 2.
        assertFalse(button.isEnabled());
        spinner.setSelection(2);
        AppHost.waitFor("the button to enable", button::isEnabled);
        button.performClick();

        // Selecting position 2 must store source "3".
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(welcome)
                .getString("pref_manga_source", ""));
        Intent list = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SerieListActivity.class.getName(), list.getComponent().getClassName());
        // The default true makes a missing "offlineFlag" fail the test, so the list must be opened
        // online.
        assertFalse(list.getBooleanExtra("offlineFlag", true));
    }
}
