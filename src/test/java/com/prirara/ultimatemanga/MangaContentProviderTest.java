/*
 * Exercises the app's content provider through a ContentResolver. The tests cover bulk insert and
 * each table's item URIs, the name filter, update, and delete along with dependent rows. They also
 * cover the clone and offerAllChapters insert URIs that make download copies and queue rows, the
 * clone id under concurrent inserts, and the disabled and suspended switches for change
 * notifications. Each test starts from tables emptied by clearDatabase. The helpers insert rows
 * with string values and read a single column back as strings.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.prirara.ultimatemanga.provider.CatalogContract;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.DlQueueContract;
import com.prirara.ultimatemanga.provider.MangaProviderUri;
import com.prirara.ultimatemanga.provider.PageContract;
import com.prirara.ultimatemanga.provider.SerieContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import sites.MangaSites;

@RunWith(RobolectricTestRunner.class)
public class MangaContentProviderTest {

    private final ContentResolver resolver = AppHost.app().getContentResolver();

    /** The database helper is one per JVM, so rows of an earlier test are still there. */
    @Before
    public void clearDatabase() {
        // Pages go with their serie, as the delete check in tablesItemsFilterAndBulkInsert shows.
        resolver.delete(SerieContract.seriesUri, null, null);
        resolver.delete(CatalogContract.catalogsUri, null, null);
        resolver.delete(DlQueueContract.dlQueuesUri, null, null);
    }

    /**
     * Takes name/value pairs in order and stores each value as its string form, e.g.
     * values("number", 1) puts "1"; an odd count of arguments throws at pairs[i + 1].
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /**
     * Returns the column's values in cursor order; try-with-resources closes the cursor.
     */
    private List<String> column(Uri uri, String name, String where, String... args) {
        List<String> texts = new ArrayList<>();
        try (Cursor c = resolver.query(uri, new String[] {name}, where, args, null)) {
            while (c.moveToNext()) {
                texts.add(c.getString(0));
            }
        }
        return texts;
    }

    private long insertSerie() {
        resolver.bulkInsert(SerieContract.seriesUri, new ContentValues[] {
                values("name", "Akame ga Kiru", "url", "http://s/akame", "mangaSource", 3, "status", 0, "downloadFlag", 0)});
        // The table was emptied before the test, so the first _id is the row just inserted.
        return Long.parseLong(column(SerieContract.seriesUri, "_id", null).get(0));
    }

    private long insertChapter(long serieId, int number, int status) {
        return ContentUris.parseId(resolver.insert(ChapterContract.chaptersUri, values("serieId", serieId,
                "name", "Akame ga Kiru " + number, "url", "http://s/akame/" + number, "number", number,
                "pageCount", 3, "status", status)));
    }

    /** Bulk insert, the tables and their items, the name filter, update and delete by id. */
    @Test
    public void tablesItemsFilterAndBulkInsert() {
        ContentValues[] rows = new ContentValues[MangaSites.SERIES.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = values("name", MangaSites.SERIES[i].name, "url", "http://s/" + MangaSites.SERIES[i].slug,
                    "mangaSource", 2, "status", 0, "downloadFlag", 0);
        }
        // MangaSites.SERIES holds three entries, and bulkInsert returns how many rows it stored.
        assertEquals(3, resolver.bulkInsert(SerieContract.seriesUri, rows));
        // created is filled in by the provider, since the inserted values never set it.
        assertNotNull(column(SerieContract.seriesUri, "created", null).get(0));
        // The path segment after filterUri matches part of a name; with no segment, every row is
        // returned.
        assertEquals(List.of("Blue Harbor"), column(Uri.withAppendedPath(SerieContract.filterUri, "Harb"), "name", null));
        assertEquals(3, column(SerieContract.filterUri, "name", null).size());
        long serieId = Long.parseLong(column(SerieContract.seriesUri, "_id", "name=?", "Crimson Tide").get(0));
        Uri serie = ContentUris.withAppendedId(SerieContract.seriesUri, serieId);
        assertEquals(1, resolver.update(serie, values("author", "Ryo Aoki"), null, null));
        assertEquals(List.of("Ryo Aoki"), column(serie, "author", null));

        long chapterId = insertChapter(serieId, 1, 0);
        // One item URI per table: three come from insert, and one is built from the chapter id.
        Uri[] items = {
                resolver.insert(CatalogContract.catalogsUri, values("mangaSource", 2, "status", 1)),
                ContentUris.withAppendedId(ChapterContract.chaptersUri, chapterId),
                resolver.insert(PageContract.pagesUri, values("chapterId", chapterId, "number", 1, "url", "http://s/p1")),
                resolver.insert(DlQueueContract.dlQueuesUri, values("chapterId", chapterId, "status", 0))};
        for (Uri item : items) {
            // Each item URI returns only its own row, whose _id is the URI's last path segment.
            assertEquals(item.toString(), List.of(item.getLastPathSegment()), column(item, "_id", null));
            assertTrue(resolver.getType(item).startsWith("vnd.android.cursor.item/"));
        }

        // Deleting the serie also removes the page stored under its chapter.
        assertEquals(1, resolver.delete(serie, null, null));
        assertEquals(2, column(SerieContract.seriesUri, "_id", null).size());
        assertEquals(0, column(PageContract.pagesUri, "_id", null).size());
    }

    /** Clone makes one download copy per chapter; offerAllChapters queues only what is not downloaded or queued. */
    @Test
    public void cloneAndQueueSkipDownloadedChapters() {
        long serieId = insertSerie();
        long first = insertChapter(serieId, 1, 0);
        long second = insertChapter(serieId, 2, 0);
        insertChapter(serieId, 3, 0);

        // Cloning the same chapter twice returns the same copy URI, and an unknown id returns
        // null.
        Uri clone = resolver.insert(ChapterContract.cloneUri, values("_id", first));
        long copy = ContentUris.parseId(clone);
        assertEquals(clone, resolver.insert(ChapterContract.cloneUri, values("_id", first)));
        assertNull(resolver.insert(ChapterContract.cloneUri, values("_id", 999)));
        // The copy's row, read through serieUri, has downloadFlag 1, and downloadUri links the
        // original to it through downloadId.
        assertEquals(List.of("1"), column(ChapterContract.serieUri, "downloadFlag", "c1._id=?", String.valueOf(copy)));
        assertEquals(List.of(String.valueOf(copy)),
                column(ChapterContract.downloadUri, "downloadId", "c1._id=?", String.valueOf(first)));

        // Status 110 on the copy marks chapter 1 as downloaded, so offerAllChapters skips it.
        resolver.update(ContentUris.withAppendedId(ChapterContract.chaptersUri, copy), values("status", 110), null, null);
        resolver.insert(SerieContract.offerAllChaptersUri, values("_id", serieId));
        // The second offer adds nothing because chapters already queued are skipped, which leaves
        // two rows for chapters 2 and 3.
        resolver.insert(SerieContract.offerAllChaptersUri, values("_id", serieId));
        List<String> queued = column(DlQueueContract.dlQueuesUri, "chapterId", null);
        assertEquals(2, queued.size());
        assertFalse(queued.contains(String.valueOf(first)));

        // peekUri gives only the next entry, chapter 2; fullUri joins in the serie name;
        // downloadQueueUri shows the queue status per chapter.
        assertEquals(List.of(String.valueOf(second)), column(DlQueueContract.peekUri, "chapterId", null));
        assertEquals(List.of("Akame ga Kiru"), column(DlQueueContract.fullUri, "serieName", "c1.name=?", "Akame ga Kiru 2"));
        assertEquals(List.of("0"), column(ChapterContract.downloadQueueUri, "queueStatus", "c1._id=?", String.valueOf(second)));

        // A failed entry (3) is offered again.
        resolver.update(DlQueueContract.dlQueuesUri, values("status", 3), "chapterId=?", new String[] {String.valueOf(second)});
        resolver.insert(SerieContract.offerAllChaptersUri, values("_id", serieId));
        // The failed row stays and a new one is added, so chapter 2 now has two rows.
        assertEquals(2, column(DlQueueContract.dlQueuesUri, "_id", "chapterId=?", String.valueOf(second)).size());
    }

    /** A clone made while another thread inserts rows is given its own copy's id. */
    @Test
    public void cloneIdWhileAnotherThreadInserts() throws Exception {
        long chapterId = insertChapter(insertSerie(), 1, 0);
        AtomicBoolean done = new AtomicBoolean();
        // Inserts queue rows until done is set, so other rows go in while each clone runs.
        Thread other = new Thread(() -> {
            while (!done.get()) {
                resolver.insert(DlQueueContract.dlQueuesUri, values("chapterId", chapterId, "status", 2));
            }
        });
        other.start();
        try {
            for (int i = 0; i < 50; i++) {
                String copy = resolver.insert(ChapterContract.cloneUri, values("_id", chapterId)).getLastPathSegment();
                // The returned id must point at a row with the original chapter's url, not at a
                // queue row inserted in the meantime.
                assertEquals(List.of("http://s/akame/1"), column(ChapterContract.chaptersUri, "url", "_id=?", copy));
                // Each copy is deleted, so the next clone has to make a new one.
                resolver.delete(ChapterContract.chaptersUri, "_id=?", new String[] {copy});
            }
        } finally {
            // Sits in finally so the thread stops even when an assertion fails.
            done.set(true);
            other.join();
        }
    }

    /** Disabled sends no notification and holds none; suspended holds them until resumed. */
    @Test
    public void disabledAndSuspendedNotifications() {
        // The test reads the size of this same list before and after each step to count new
        // notifications.
        List<ShadowContentResolver.NotifiedUri> notified = shadowOf(resolver).getNotifiedUris();
        int before = notified.size();
        Uri disabled = Uri.withAppendedPath(MangaProviderUri.baseUri, "disabled");
        Uri suspended = Uri.withAppendedPath(MangaProviderUri.baseUri, "suspended");

        // Writing enabled false to the disabled URI turns notifications off, so the serie insert
        // records none.
        resolver.update(disabled, values("enabled", false), null, null);
        long serieId = insertSerie();
        resolver.update(disabled, values("enabled", true), null, null);
        assertEquals(before, notified.size());

        resolver.update(suspended, values("enabled", false), null, null);
        insertChapter(serieId, 1, 0);
        insertChapter(serieId, 2, 0);
        assertEquals(before, notified.size());
        // Resuming sends the two held chapter notifications, the first of them for a chapter item
        // URI.
        resolver.update(suspended, values("enabled", true), null, null);
        assertEquals(before + 2, notified.size());
        assertTrue(notified.get(before).uri.toString().startsWith(ChapterContract.chaptersUri + "/"));
    }
}
