/*
 * Reads and writes manga series, chapters, pages and download queue rows through the app's
 * ContentProvider, using one ContentResolver taken from the constructor's Context. Each method
 * builds a selection with ? placeholders against a URI from the contract classes. Result columns
 * are copied by position into model objects, and each cursor is closed in a finally block. Status
 * 0 or 1 marks a queue row as pending for the counting and listing methods; status 1 alone is what
 * listDownloadingChapters selects and what deleteNotDownloading keeps. Some selections name table
 * aliases c1, q1 and s1, so they depend on the joins the provider builds for those URIs.
 */
package com.prirara.ultimatemanga.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.prirara.ultimatemanga.models.DownloadQueueItem;
import com.prirara.ultimatemanga.models.MangaChapter;
import com.prirara.ultimatemanga.models.MangaPage;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.DlQueueContract;
import com.prirara.ultimatemanga.provider.PageContract;
import com.prirara.ultimatemanga.provider.SerieContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Db interface using ContentProvider.
 */
public class MangaProviderDao {
    /**
     * Obtained once in the constructor and shared by every query, insert, update and delete below.
     */
    private ContentResolver resolver;
    private Context context;

    public MangaProviderDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * The new row's id is parsed from the last path segment of the returned URI; for example a URI
     * ending in /42 gives 42, and a null URI gives -1.
     */
    public int cloneChapter(int chapterId) {
        ContentValues values = new ContentValues();
        values.put("_id", chapterId);
        Uri uri = resolver.insert(ChapterContract.cloneUri, values);
        return uri == null ? -1 : (int) ContentUris.parseId(uri);
    }

    /**
     * Only the serie id is sent; what the insert does with it is decided by the provider behind
     * offerAllChaptersUri.
     */
    public void offerAllChapters(int serieId) {
        ContentValues values = new ContentValues();
        values.put("_id", serieId);
        resolver.insert(SerieContract.offerAllChaptersUri, values);
    }

    public void deleteSerie(int serieId) {
        resolver.delete(SerieContract.seriesUri, "_id=?",
                new String[]{String.valueOf(serieId)});
    }

    public void deleteChapter(int chapterId) {
        resolver.delete(ChapterContract.chaptersUri, "_id=?", new String[]{String.valueOf(chapterId)});
    }

    /**
     * Maps each queue row with status 1 into a DownloadQueueItem: queueId holds the row _id,
     * chapterId the chapterId and status the status. Returns an empty list when no row matches.
     */
    public List listDownloadingChapters() {
        List pageCountsList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = resolver.query(DlQueueContract.dlQueuesUri, new String[]{
                            "_id", "chapterId", "status"},
                    "status = 1",
                    null, null);
            // Column indexes 0, 1 and 2 follow the projection order above, so reordering the
            // projection means changing these getInt calls too.
            while (cursor.moveToNext()) {
                DownloadQueueItem pageCounts = new DownloadQueueItem();
                pageCounts.queueId = cursor.getInt(0);
                pageCounts.chapterId = cursor.getInt(1);
                pageCounts.status = cursor.getInt(2);
                pageCountsList.add(pageCounts);
            }
            return pageCountsList;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Returns null when no chapter matches. A NULL downloadId or downloadStatus becomes 0, so 0
     * stands for both "unset" and a stored 0.
     */
    public MangaChapter getDownloadInfo(int chapterId) {
        Cursor c = null;
        try {
            c = resolver.query(ChapterContract.downloadUri, new String[]{
                            "url", "downloadId", "downloadStatus"
                    }, "c1._id=?",
                    new String[]{String.valueOf(chapterId)}, null);
            if (!c.moveToFirst()) return null;
            MangaChapter chapter = new MangaChapter();
            chapter.url = c.getString(0);
            chapter.downloadId = c.isNull(1) ? 0 : c.getInt(1);
            chapter.downloadStatus = c.isNull(2) ? 0 : c.getInt(2);

            return chapter;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Column mapping: id is _id, title is name. downloadFlag is true only when the column is
     * exactly 1.
     */
    public MangaChapter getChapter(int chapterId) {
        Cursor chapterCursor = null;
        try {
            // Queries serieUri rather than chaptersUri and filters on c1._id, so the result comes
            // from the provider's join for that URI.
            chapterCursor = resolver.query(ChapterContract.serieUri, new String[]{
                    "_id", "name", "url",
                    "status", "mangaSource", "downloadFlag"},
                    "c1._id=?", new String[]{String.valueOf(chapterId)}, null);

            if (!chapterCursor.moveToFirst()) return null;
            MangaChapter chapter = new MangaChapter();
            chapter.id = chapterCursor.getInt(0);
            chapter.title = chapterCursor.getString(1);
            chapter.url = chapterCursor.getString(2);
            chapter.status = chapterCursor.getInt(3);
            chapter.mangaSource = chapterCursor.getInt(4);
            // Any value other than 1, such as 0 or 2, yields false.
            chapter.downloadFlag = chapterCursor.getInt(5) == 1;
            return chapter;
        } finally {
            if (chapterCursor != null) chapterCursor.close();
        }
    }

    /**
     * Matches on the queue row's own _id, not on the chapter id.
     */
    public void updateQueueStatus(int queueId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        resolver.update(DlQueueContract.dlQueuesUri, values, "_id=?",
                new String[]{String.valueOf(queueId)});
    }

    /**
     * No check for an existing queue row for this chapter is made here before inserting.
     */
    public void addQueueItem(int chapterId, int status) {
        ContentValues values = new ContentValues();
        values.put("chapterId", chapterId);
        values.put("status", status);
        resolver.insert(DlQueueContract.dlQueuesUri, values);
    }

    /**
     * Counts queue rows with status 0 or 1. The sort order does not change the count, and an empty
     * queue gives 0.
     */
    public int countPendingChapters() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(DlQueueContract.dlQueuesUri, new String[]{
                    "_id"
            }, "status=? OR status=?",
                    new String[]{
                            String.valueOf(0),
                            String.valueOf(1)
                    }, "_id asc");
            return cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Same rows as countPendingChapters, but returned newest first by descending _id; returns an
     * empty list when nothing is pending.
     */
    public List listPendingChapters() {
        List pageCountsList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = resolver.query(DlQueueContract.dlQueuesUri, new String[]{
                    "_id", "chapterId", "status"
            }, "status = 0 OR status = 1", null, "_id desc");
            while (cursor.moveToNext()) {
                DownloadQueueItem pageCounts = new DownloadQueueItem();
                pageCounts.queueId = cursor.getInt(0);
                pageCounts.chapterId = cursor.getInt(1);
                pageCounts.status = cursor.getInt(2);
                pageCountsList.add(pageCounts);
            }
            return pageCountsList;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Reads at most the first row of peekUri that has status 0 or 1, and returns null when there
     * is none. The cursor is closed even when no row matches.
     */
    public DownloadQueueItem getFirstPendingChapter() {
        DownloadQueueItem pendingChapter = null;

        Cursor cursor = resolver.query(DlQueueContract.peekUri,
                new String[]{
                        "_id", "chapterId", "status"
                },
                "status = 0 OR status = 1", null, null);
        try {
            if (cursor.moveToFirst()) {
                pendingChapter = new DownloadQueueItem();
                pendingChapter.queueId = cursor.getInt(0);
                pendingChapter.chapterId = cursor.getInt(1);
                pendingChapter.status = cursor.getInt(2);
            }
        } finally {
            cursor.close();
        }
        return pendingChapter;
    }

    /**
     * Only id and status are set on each chapter.
     */
    public List listSerieStatuses(int serieId) {
        // Returns an empty list for a serie with no chapters.
        List chapters = new ArrayList();
        Cursor chapterCursor = null;
        try {
            chapterCursor = resolver.query(ChapterContract.chaptersUri, new String[]{
                    "_id", "status"
            }, "serieId=?", new String[]{String.valueOf(serieId)}, null);
            while (chapterCursor.moveToNext()) {
                MangaChapter chapter = new MangaChapter();
                chapter.id = chapterCursor.getInt(0);
                chapter.status = chapterCursor.getInt(1);
                chapters.add(chapter);
            }
            return chapters;
        } finally {
            if (chapterCursor != null) chapterCursor.close();
        }
    }

    /**
     * Each page row is carried in a MangaPage holding number, url and imageUrl.
     */
    public List listChapterPages(int chapterId) {
        List pages = new ArrayList();
        Cursor c = null;
        try {
            // Rows come back in whatever order the provider uses, since no sort order is passed.
            c = resolver.query(PageContract.pagesUri, new String[]{
                    "number", "url", "imageUrl"
            }, "chapterId=?", new String[]{String.valueOf(chapterId)}, null);
            while (c.moveToNext()) {
                MangaPage page = new MangaPage();
                page.number = c.getInt(0);
                page.url = c.getString(1);
                page.imageUrl = c.getString(2);
                pages.add(page);
            }
            return pages;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Deletes every queue row whose status is not 1 and returns how many were removed. For
     * example, statuses 0, 1, 2 leave only the row with status 1.
     */
    public int deleteNotDownloading() {
        return resolver.delete(DlQueueContract.dlQueuesUri, "status<>?", new String[]{
                String.valueOf(1)
        });
    }

    /**
     * Updates the chapter table's status column, which is separate from the queue row's status set
     * by updateQueueStatus.
     */
    public void updateChapterStatus(int chapterId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        resolver.update(ChapterContract.chaptersUri, values, "_id=?",
                new String[]{String.valueOf(chapterId)});
    }

    /**
     * Returns only the first queue row the cursor yields for this chapter, or null if the chapter
     * has none.
     */
    public DownloadQueueItem getQueueItem(int chapterId) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(DlQueueContract.dlQueuesUri, new String[]{
                            "_id", "chapterId", "status"
                    }, "chapterId=?",
                    new String[]{String.valueOf(chapterId)}, null);
            if (!cursor.moveToFirst()) return null;
            DownloadQueueItem pageCounts = new DownloadQueueItem();
            pageCounts.queueId = cursor.getInt(0);
            pageCounts.chapterId = cursor.getInt(1);
            pageCounts.status = cursor.getInt(2);
            return pageCounts;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Removes every queue row for the chapter, not just the one getQueueItem would return.
     */
    public void deleteQueueItems(int chapterId) {
        resolver.delete(DlQueueContract.dlQueuesUri, "chapterId=?",
                new String[]{String.valueOf(chapterId)});
    }

    /**
     * Joins queue (q1) to serie (s1) through fullUri to count pending rows for one manga source;
     * the _id projection is left unqualified.
     */
    public int countPendingByMangaSource(int mangaSource) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(DlQueueContract.fullUri,
                    new String[]{"_id"},
                    "(q1.status = ? OR q1.status = ?) AND s1.mangaSource = ?",
                    new String[]{
                            String.valueOf(0),
                            String.valueOf(1),
                            String.valueOf(mangaSource)
                    }, null);
            return cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Like countPendingByMangaSource, but filters on the chapter's serieId through alias c1.
     */
    public int countPendingBySerie(int serieId) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(DlQueueContract.fullUri,
                    new String[]{"_id"},
                    "(q1.status = ? OR q1.status = ?) AND c1.serieId = ?",
                    new String[]{
                            String.valueOf(0),
                            String.valueOf(1),
                            String.valueOf(serieId)
                    }, null);
            return cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

}
