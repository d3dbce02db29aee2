/*
 * Shared helpers for the download tests. setUp clears the provider tables and picks a source, and
 * loadSerie fills the series and chapters through the app's own requests. runCommands plays the
 * system's part: it feeds the start commands the app recorded to a DownloaderService built with
 * Robolectric. The static service field carries the current instance between calls, so
 * runCommands, waitStopped and runToEnd all see the same one; setUp resets it and must run first
 * in each test. The query helpers read rows back from the provider for assertions.
 */
package com.prirara.ultimatemanga;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.prirara.ultimatemanga.data.RequestQueueHolder;
import com.prirara.ultimatemanga.models.MangaSources;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.DlQueueContract;
import com.prirara.ultimatemanga.provider.PageContract;
import com.prirara.ultimatemanga.provider.SerieContract;
import com.prirara.ultimatemanga.request.SerieRequest;
import com.prirara.ultimatemanga.request.SeriesListRequest;
import com.prirara.ultimatemanga.source.MangaSourceParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The download tests' shared part: rows stored by the app's requests, and the downloader run as the system runs it. */
class Downloads {

    /**
     * The current service instance. It is null after setUp and until runCommands first builds one.
     */
    static ServiceController<DownloaderService> service;
    /**
     * The source id passed to setUp; loadSerie uses it to build its parser.
     */
    static int source;

    /** The source chosen, storage mounted, the app's start command already handled. */
    static Application setUp(int sourceId) throws Exception {
        AppHost.startSites();
        AppHost.chooseSource(sourceId);
        source = sourceId;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = (Application) AppHost.app();
        // Forgets the start commands recorded before this test, so runCommands sees only the
        // test's own.
        shadowOf(app).clearStartedServices();
        // The database helper is one per JVM: rows of an earlier test are still there.
        for (Uri uri : new Uri[]{DlQueueContract.dlQueuesUri, PageContract.pagesUri, ChapterContract.chaptersUri,
                SerieContract.seriesUri}) {
            app.getContentResolver().delete(uri, null, null);
        }
        service = null;
        return app;
    }

    /** Stores the catalog and the chapters of the serie as SeriesListRequest and SerieRequest do; returns the serie id. */
    static int loadSerie(String name, int chapters) {
        MangaSourceParser api = MangaSources.createSource(source);
        RequestQueue queue = RequestQueueHolder.getRequestQueue();
        queue.add(new SeriesListRequest(AppHost.app(), api, r -> { }, e -> { }));
        // The catalog request is asynchronous, so the helper waits for exactly one row with this
        // name before reading it.
        AppHost.waitFor("the series", () -> count(SerieContract.seriesUri, "name=?", name) == 1);
        Cursor c = query(SerieContract.seriesUri, new String[]{"_id", "url"}, "name=?", name);
        c.moveToFirst();
        int id = c.getInt(0);
        // SerieRequest is given the serie's stored id and url.
        queue.add(new SerieRequest(AppHost.app(), api, id, c.getString(1), r -> { }, e -> { }));
        c.close();
        // Waits for the exact chapter count, so a partly stored list is not taken as done.
        AppHost.waitFor("the chapters", () -> count(ChapterContract.chaptersUri, "serieId=" + id) == chapters);
        return id;
    }

    /** The id of the serie's chapter with this number. */
    static int chapter(int serieId, int number) {
        return intOf(ChapterContract.chaptersUri, "_id", "serieId=" + serieId + " AND number=" + number);
    }

    /** Adds a chapter row as SerieRequest stores one. */
    static int addChapter(int serieId, String name, String url) {
        ContentValues values = new ContentValues();
        values.put("serieId", serieId);
        values.put("name", name);
        values.put("url", url);
        // Every added row gets number 9 whatever its name, so chapter(serieId, 9) finds the first
        // such row.
        values.put("number", 9);
        values.put("pageCount", 0);
        return (int) android.content.ContentUris.parseId(AppHost.app().getContentResolver()
                .insert(ChapterContract.chaptersUri, values));
    }

    /** Hands the commands the app sent to DownloaderService, creating it again once it has stopped itself. */
    static void runCommands() {
        Application app = (Application) AppHost.app();
        Intent intent;
        // Takes the recorded commands one at a time until none remain, so commands recorded while
        // the loop runs are handled too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // A service that has stopped itself is replaced by a freshly created one before the
            // next command.
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(DownloaderService.class, intent).create();
            }
            // Every command is delivered with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Confirms the shown dialog, then runs the command its listener sent. */
    static void confirm() {
        AppHost.waitFor("the confirm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work that the click posted before collecting the command it sent.
        shadowOf(Looper.getMainLooper()).idle();
        runCommands();
    }

    /** Sends the command as the app does and runs the downloader until it has stopped itself. */
    static void runToEnd(Application app, int type, int id) {
        DownloaderService.sendCommandWithId(app, type, id);
        runCommands();
        waitStopped();
    }

    static void waitStopped() {
        // Precondition: runCommands must already have built a service; with service null, this
        // throws.
        AppHost.waitFor("the downloader to stop", () -> shadowOf(service.get()).isStoppedBySelf());
    }

    /** The status of the chapter's queue row, or -1 when it has none. */
    static int queueStatus(int chapterId) {
        // -1 doubles as "no row", so a cancelled entry reads -1.
        return intOf(DlQueueContract.dlQueuesUri, "status", "chapterId=" + chapterId);
    }

    /** The download copy of the chapter: its id and status, or null. */
    static int[] copy(int chapterId) {
        // downloadUri joins a chapter to its copy; a null downloadId means the chapter has no copy
        // yet, and the method then returns null.
        Cursor c = query(ChapterContract.downloadUri, new String[]{"downloadId", "downloadStatus"}, "c1._id=?",
                String.valueOf(chapterId));
        try {
            return c.moveToFirst() && !c.isNull(0) ? new int[]{c.getInt(0), c.getInt(1)} : null;
        } finally {
            c.close();
        }
    }

    /**
     * With no args given, query passes null selection args.
     */
    static int count(Uri uri, String where, String... args) {
        Cursor c = query(uri, null, where, args);
        int n = c.getCount();
        c.close();
        return n;
    }

    static int intOf(Uri uri, String column, String where) {
        Cursor c = query(uri, new String[]{column}, where);
        try {
            // Reads the first matching row only, and gives -1 when nothing matches.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    static Cursor query(Uri uri, String[] projection, String where, String... args) {
        // A varargs call with no arguments passes null instead of an empty array.
        return AppHost.app().getContentResolver().query(uri, projection, where, args.length == 0 ? null : args, null);
    }
}
