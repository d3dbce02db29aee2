/*
 * Serves the manga database through content URIs. A static UriMatcher maps each path to an integer
 * code, and query, insert, update, delete, bulkInsert and getType switch on that code to pick a
 * table or join, a projection map and a helper. Writes go through the database field inherited
 * from DatabaseContentProvider, and most row changes notify the URI they touched. Downloads work
 * on copies. Cloning a chapter first finds or makes a download copy of its serie (downloadFlag 1),
 * then of the chapter. Offering a serie's chapters appends queue rows, which the peek query hands
 * back oldest first.
 */
package com.prirara.ultimatemanga.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.prirara.common.provider.DatabaseContentProvider;
import com.prirara.common.provider.ProjectionMap;

public class MangaContentProvider extends DatabaseContentProvider {
    
    /**
     * Projection maps for each table and join.
     */
    private static final ProjectionMap catalogsProjection  = ProjectionMap.builder()
            .add("_id")
            .add("mangaSource")
            .add("status")
            .add("created")
            .add("modified")
            .build();
    private static final ProjectionMap seriesProjection  = ProjectionMap.builder()
            .add("_id")
            .add("name")
            .add("url")
            .add("description")
            .add("coverUrl")
            .add("released")
            .add("author")
            .add("artist")
            .add("genre")
            .add("mangaStatus")
            .add("rank")
            .add("rating")
            .add("mangaSource")
            .add("status")
            .add("downloadFlag")
            .add("created")
            .add("modified")
            .build();
    private static final ProjectionMap chaptersProjection = ProjectionMap.builder()
            .add("_id")
            .add("serieId")
            .add("name")
            .add("number")
            .add("pageCount")
            .add("url")
            .add("readFlag")
            .add("status")
            .add("created")
            .add("modified")
            .build();
    /**
     * Pairs each chapter c1 with another chapter row that has the same url, so a chapter and its
     * download copy see each other's id, page count and status under download* names. These
     * columns stay null when no such row exists.
     */
    private static final ProjectionMap downloadChaptersProjection = ProjectionMap.builder()
            .addAll("c1", chaptersProjection)
            .add("downloadId", "c2._id")
            .add("downloadPageCount", "c2.pageCount")
            .add("downloadStatus", "c2.status")
            .build();
    /**
     * Same pairing as downloadChaptersProjection, plus the status of c1's queue row, if any, as
     * queueStatus.
     */
    private static final ProjectionMap chapterQueueProjection = ProjectionMap.builder()
            .addAll("c1", chaptersProjection)
            .add("downloadId", "c2._id")
            .add("downloadPageCount", "c2.pageCount")
            .add("downloadStatus", "c2.status")
            .add("queueStatus", "q1.status")
            .build();
    /**
     * Adds the owning serie's mangaSource and downloadFlag to each chapter, so a caller can tell
     * originals from download copies.
     */
    private static final ProjectionMap chapterSerieProjection = ProjectionMap.builder()
            .addAll("c1", chaptersProjection)
            .add("mangaSource", "s1.mangaSource")
            .add("downloadFlag", "s1.downloadFlag")
            .build();
    private static final ProjectionMap pagesProjection     = ProjectionMap.builder()
            .add("_id")
            .add("chapterId")
            .add("number")
            .add("url")
            .add("imageUrl")
            .add("status")
            .add("created")
            .add("modified")
            .build();
    private static final ProjectionMap dlQueuesProjection  = ProjectionMap.builder()
            .add("_id")
            .add("chapterId")
            .add("status")
            .build();
    /**
     * Queue rows with their chapter and serie names, used by the dlQueues/full join.
     */
    private static final ProjectionMap dlQueueDetailProjection  = ProjectionMap.builder()
            .addAllAliased("q1", dlQueuesProjection)
            .add("chapterName", "c1.name")
            .add("serieName", "s1.name")
            .build();
    
    /**
     * Maps provider paths to the integer codes that every switch below uses. A new path needs an
     * entry here and a case in each method that should accept it.
     */
    private static final UriMatcher uriMatcher;
    
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Codes 50 and 55 are handled only by update, where they set the provider's enabled and
        // active flags.
        uriMatcher.addURI("com.prirara.ultimatemanga", "disabled", 50);
        uriMatcher.addURI("com.prirara.ultimatemanga", "suspended", 55);
        
        uriMatcher.addURI("com.prirara.ultimatemanga", "catalogs", 500);
        uriMatcher.addURI("com.prirara.ultimatemanga", "catalogs/#", 501);
        
        uriMatcher.addURI("com.prirara.ultimatemanga", "series", 1000);
        uriMatcher.addURI("com.prirara.ultimatemanga", "series/#", 1001);
        // The bare filter path and filter/<text> share code 1002; query adds a name condition only
        // when the extra segment is present.
        uriMatcher.addURI("com.prirara.ultimatemanga", "series/filter", 1002);
        uriMatcher.addURI("com.prirara.ultimatemanga", "series/filter/*", 1002);
        uriMatcher.addURI("com.prirara.ultimatemanga", "series/offerAllChapters", 1003);
        
        uriMatcher.addURI("com.prirara.ultimatemanga", "chapters", 2000);
        uriMatcher.addURI("com.prirara.ultimatemanga", "chapters/#", 2001);
        uriMatcher.addURI("com.prirara.ultimatemanga", "chapters/clone", 2002);
        uriMatcher.addURI("com.prirara.ultimatemanga", "chapters/download", 2003);
        uriMatcher.addURI("com.prirara.ultimatemanga", "chapters/downloadQueue", 2004);
        uriMatcher.addURI("com.prirara.ultimatemanga", "chapters/serie", 2005);
        
        uriMatcher.addURI("com.prirara.ultimatemanga", "pages", 3000);
        uriMatcher.addURI("com.prirara.ultimatemanga", "pages/#", 3001);
        
        uriMatcher.addURI("com.prirara.ultimatemanga", "dlQueues", 4000);
        uriMatcher.addURI("com.prirara.ultimatemanga", "dlQueues/#", 4001);
        uriMatcher.addURI("com.prirara.ultimatemanga", "dlQueues/peek", 4002);
        uriMatcher.addURI("com.prirara.ultimatemanga", "dlQueues/full", 4003);
    }
    
    /**
     * Scratch copy for the insert helpers. Each helper clears it and copies in the caller's values
     * before inserting, so nothing carries over from one insert to the next.
     */
    private final ContentValues reusableValues = new ContentValues();
    
    public MangaContentProvider() {
        // Starts enabled; an update on the disabled path can change this.
        setEnabled(true);
    }
    
    /**
     * last_insert_rowid is per connection, so call this right after the insert, in the same
     * transaction. Returns -1 only when the query gives no row.
     */
    private int lastInsertId() {
        int newId;
        Cursor cursor = null;
        
        try {
            cursor = database.rawQuery("SELECT last_insert_rowid()", new String[] {}); 
            if (!cursor.moveToFirst())
                return -1;   
            newId = cursor.getInt(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return newId;
    }
    
    /**
     * Find the download copy of a serie by its url or make a copy
     * @return download serieId or -1 if the copy cannot be found
     */
    private int findOrCloneSerie(int serieId, String serieUrl) {
        int cloneSerieId = -1;
        Cursor cursor = null;
        
        try {
            // Find clone serie by serie url
            cursor = database.rawQuery("SELECT _id FROM series WHERE url = ? AND downloadFlag = ?", 
                               new String[] { 
                                   String.valueOf(serieUrl),
                                   String.valueOf(1),
                               });
            // If several download series share the url, the first row returned is used.
            if (cursor.moveToFirst())
                cloneSerieId = cursor.getInt(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
            
        // The copy keeps the original's descriptive columns but gets status 2 and downloadFlag 1,
        // which is what the lookup above matches on next time. This insert sets no created or
        // modified.
        if (cloneSerieId == -1) {
            // Copy the serie as a download serie
            database.execSQL("INSERT INTO series (name, url, description, coverUrl, categories, released, author, artist, genre, mangaStatus, rank, rating, mangaSource, status, downloadFlag) SELECT name, url, description, coverUrl, categories, released, author, artist, genre, mangaStatus, rank, rating, mangaSource, ?, ? FROM series AS s WHERE s._id = ?",
                            new String[] {
                                 String.valueOf(2),
                                 String.valueOf(1),
                                 String.valueOf(serieId)
                            });
            // Must run right after the insert above, inside the caller's transaction, as
            // lastInsertId requires.
            cloneSerieId = lastInsertId();
        }
        if (cloneSerieId == -1)
            Log.e("UManga.MangaContentProvider", "failed to clone serie because cannot find download serie");
        
        return cloneSerieId;
    }
    
    private int deleteById(String table, long id) {
        return database.delete(table,
                        "_id=?", 
                        new String[]{ String.valueOf(id) });
    }
    
    private int updateById(String table, Uri uri, ContentValues values, String where,
            String[] selectionArgs) {
        // Example: uri series/7 with where "status=1" gives the selection "_id=7 AND (status=1)".
        // The id is written inline, so selectionArgs bind only the caller's placeholders.
        long id = ContentUris.parseId(uri);
        String selection = "_id=" + id
                           + (!TextUtils.isEmpty(where) ?
                             " AND (" + where + ')' : "");
        
        return database.update(table, values, selection, selectionArgs);
    }
    
    /**
     * A null selection deletes every row of the table, as SQLiteDatabase.delete does.
     */
    private int deleteWhere(String table, String selection, String[] selectionArgs) {
        return database.delete(table,
                        selection, 
                        selectionArgs); }

    private long insertSerie(Uri uri, ContentValues values) {
        // Stamps the caller's own values object, so the caller sees the added created and modified
        // keys.
        stampTimestamps(values);
        reusableValues.clear();
        reusableValues.putAll(values);
        // A missing or empty name throws IllegalArgumentException before the database is touched.
        if (TextUtils.isEmpty(reusableValues.getAsString("name")))
            throw new IllegalArgumentException("name is required");
        
        // Returns the new row id, or -1 on failure, which insert() turns into an SQLException.
        return database.insert("series", "name", reusableValues);
    }

    private long insertRow(String table, String nullColumnHack, ContentValues values) {
        return insertRowOptionallyStamped(table, nullColumnHack, values, true);
    }
    
    /**
     * With stamped false the values are inserted as given, without created or modified.
     */
    private long insertRowOptionallyStamped(String table, String nullColumnHack, ContentValues values, boolean stamped) {
        if (stamped) stampTimestamps(values);
        reusableValues.clear();
        reusableValues.putAll(values);
        
        return database.insert(table, nullColumnHack, reusableValues);
    }

    /**
     * Build a sql insert statement of columns for bulkInsert.
     * @param columns - one placeholder is added per column, in the same order.
     */
    public static String buildInsertSql(final String table, final String[] columns) {
        // A null table, a null column list or an empty one throws IllegalArgumentException.
        if (table == null || columns == null || columns.length == 0)
            throw new IllegalArgumentException();
        
        final StringBuilder builder = new StringBuilder();
        
        builder.append("INSERT INTO ").append(table).append(" (");
        for (final String col: columns)
            builder.append(col).append(" ,");
        int length = builder.length();
        // Drops the trailing " ," left by the last column.
        builder.delete(length - 2, length);
        builder.append(") ");
        builder.append("VALUES( ");
        for (int i = 0; i < columns.length; i++)
            builder.append(" ? ,");
        length = builder.length();
        // Example: table t with columns {a, b} gives "INSERT INTO t (a ,b) VALUES(  ? , ?)", whose
        // placeholders bind by position 1 and 2.
        builder.delete(length - 2, length);
        builder.append(")");
        
        return builder.toString();
    }
    
    /**
     * The query inserts rows in chapter number order with status 0. Within one call their rowids
     * therefore rise with number, and peek, which takes the lowest _id, hands them out in number
     * order. A chapter joined to several c2 or q1 rows gives one insert for each joined row that
     * passes the filter.
     */
    private void queueSerieChapters(int serieId) {
        Cursor cursor = null;
        try {
            /*
             * Insert chapters from a serie in the download queue.
             * Skips chapters already queued (unless their queue status is 3)
             * and chapters whose copy has status 110.
             */
            database.execSQL("INSERT INTO dl_queues (chapterId, status) SELECT c1._id, 0 FROM chapters c1 LEFT OUTER JOIN chapters c2 ON c1.url = c2.url AND c1._id != c2._id LEFT OUTER JOIN dl_queues q1 ON c1._id = q1.chapterId WHERE c1.serieId = ?   AND (q1.status IS NULL OR q1.status = 3)   AND (c2.status IS NULL OR c2.status <> 110) ORDER BY c1.number",
                            new String[] {
                                 String.valueOf(serieId),
                            });
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * values must hold _id. getAsInteger returns null when the key is missing, and unboxing that
     * null throws NullPointerException.
     */
    private void queueSerieChaptersById(ContentValues values) {
        queueSerieChapters(values.getAsInteger("_id"));
    }
    
    /**
     * The appended _id clause comes before the caller's selection in the built query, so its
     * argument goes first. Example: catalogs/5 with selectionArgs {"1"} gives {"5", "1"}.
     */
    private String[] appendIdSelection(SQLiteQueryBuilder qb, Uri uri, String[] whereArgs) {
        final long id = ContentUris.parseId(uri);
        qb.appendWhere("_id=?");
        return prependArg(whereArgs, String.valueOf(id));
    }
    
    /**
     * Returns a new array with arg first and the caller's args after it; a null array gives just
     * {arg}.
     */
    private String[] prependArg(String[] whereArgs, String arg) {
        String[] copy;
        if (whereArgs == null) {
            copy = new String[] { arg };
        } else {
            int len = whereArgs.length;
            copy = new String[len + 1];
            copy[0] = arg;
            System.arraycopy(whereArgs, 0, copy, 1, len);
        }
        return copy;
    }
    
    /**
     * Copy a chapter into the download copy of its serie
     * @return id of the chapter copy or -1 if the chapter cannot be found
     */
    private int cloneChapter(int chapterId) {
        int cloneId = -1;
        Cursor cursor = null;
        String serieUrl = "";
        String chapterUrl = "";
        int serieId = -1;
        
        try {
            // One query gives the chapter's serie id, the serie url and the chapter url. A chapter
            // with no matching serie returns no row.
            cursor = database.rawQuery("SELECT serieId, s.url, c.url AS c_url FROM chapters AS c INNER JOIN series AS s ON c.serieId = s._id WHERE c._id = ?",
                            new String[] {String.valueOf(chapterId)});
            if (cursor.moveToFirst()) {
                serieId = cursor.getInt(0);
                serieUrl    = cursor.getString(1);
                chapterUrl = cursor.getString(2);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // serieId stays -1 when no row came back. Empty urls also stop the clone, because both
        // copies are found by url.
        if (serieId == -1 || TextUtils.isEmpty(serieUrl) || TextUtils.isEmpty(chapterUrl)) {
            Log.e("UManga.MangaContentProvider", "failed to clone because cannot find existing serie or chapter url from chapterId:" + chapterId);
            return -1;
        }
        // From here on, serieId is the download copy's id, not the original's.
        serieId = findOrCloneSerie(serieId, serieUrl);
        
        try {
            // Find clone chapter by serie id and chapter url
            cursor = database.rawQuery("SELECT _id FROM chapters WHERE serieId = ? AND url = ?", 
                               new String[] { 
                                   String.valueOf(serieId),
                                   String.valueOf(chapterUrl),
                               });
            // An existing copy is reused, so cloning the same chapter twice returns the same id.
            if (cursor.moveToFirst())
                cloneId = cursor.getInt(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
            
        // The copy keeps name, url, number and pageCount, starts with readFlag 0 and status 0, and
        // gets no created or modified.
        if (cloneId == -1) {
            // Copy the chapter into the download serie
            database.execSQL("INSERT INTO chapters (serieId, name, url, number, pageCount, readFlag, status) SELECT ?, name, url, number, pageCount, 0, ? FROM chapters AS c WHERE c._id = ?",
                            new String[] {
                                 String.valueOf(serieId),
                                 String.valueOf(0),
                                 String.valueOf(chapterId)
                            });
            // Runs inside the transaction that insert() opens for the clone path.
            cloneId = lastInsertId();
        }
        
        return cloneId;
    }
    
    /**
     * Has the same _id requirement as queueSerieChaptersById.
     */
    private int cloneChapterById(ContentValues values) {
        return cloneChapter(values.getAsInteger("_id"));
    }
    
    private long insertChapter(Uri uri, ContentValues values) {
        stampTimestamps(values);
        reusableValues.clear();
        reusableValues.putAll(values);
        if (TextUtils.isEmpty(reusableValues.getAsString("name")))
            throw new IllegalArgumentException("name is required");
        
        return database.insert("chapters", "name", reusableValues);
    }
    
    /**
     * Fills only absent keys, so times supplied by the caller win. Both keys get the same
     * millisecond value, and the caller's object is changed.
     */
    private void stampTimestamps(ContentValues values) {
        Long now = Long.valueOf(System.currentTimeMillis());
        if (!values.containsKey("created"))
            values.put("created", now);
        if (!values.containsKey("modified"))
            values.put("modified", now);
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] selectionArgs, boolean match) {
        // Item paths for catalogs (501) and the special paths fall to default and throw
        // IllegalArgumentException.
        final int match2 = uriMatcher.match(uri);
        int count = 0;
        switch (match2) {
            case 50:
                // Both flag paths read the enabled key. A missing key gives null, and unboxing it
                // throws NullPointerException. count stays 0 here, so nothing is notified.
                setEnabled(values.getAsBoolean("enabled"));
                break;
            case 55:
                setActive(values.getAsBoolean("enabled"));
                break;
        case 500:
            count = database.update("catalogs",
                             values, 
                             where, 
                             selectionArgs);
            break;
        case 1000:
            count = database.update("series",
                             values, 
                             where, 
                             selectionArgs);
            break;
        case 1001:
            // Limits the caller's where to the id in the URI; see updateById.
            count = updateById("series",
                               uri, 
                               values,
                               where,
                               selectionArgs);
            break;
        case 2000:
            count = database.update("chapters",
                             values, 
                             where, 
                             selectionArgs);
            break;
        case 2001:
            count = updateById("chapters",
                               uri, 
                               values,
                               where,
                               selectionArgs);
            break;
        case 3000:
            count = database.update("pages",
                             values, 
                             where, 
                             selectionArgs);
            break;
        case 3001:
            count = updateById("pages",
                               uri, 
                               values,
                               where,
                               selectionArgs);
            break;
        case 4000:
            count = database.update("dl_queues",
                             values, 
                             where, 
                             selectionArgs);
            break;
        case 4001:
            count = updateById("dl_queues",
                               uri, 
                               values,
                               where,
                               selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are told only when at least one row changed.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
    
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs, boolean match) {
        final int match2 = uriMatcher.match(uri);
        int count = 0;
        // Only series has an item-path delete. Other item paths, such as chapters/#, throw
        // UnsupportedOperationException.
        switch (match2) {
        case 500:
            count = deleteWhere("catalogs",
                                where, 
                                selectionArgs);
            break;
        case 1000:
            count = deleteWhere("series",
                                where, 
                                selectionArgs);
            break;
        case 1001:
            count = deleteById("series",
                               ContentUris.parseId(uri));
            break;
        case 2000:
            count = deleteWhere("chapters", 
                                where, 
                                selectionArgs);
            break;
        case 3000:
            count = deleteWhere("pages",
                                where, 
                                selectionArgs);
            break;
        case 4000:
            count = deleteWhere("dl_queues", 
                                where, 
                                selectionArgs);
            break;
        default:
            throw new UnsupportedOperationException("Unsupported Uri: " + uri);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
    
    @Override
    public SQLiteOpenHelper createOpenHelper(Context context) {
        // Returns the shared MangaDatabaseHelper instance for this provider's context.
        return MangaDatabaseHelper.getInstance(getContext());
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values, boolean match) {
        final int match2 = uriMatcher.match(uri);
        long row;
        switch (match2) {
        case 500:
            row = insertRow("catalogs", 
                            "mangaSource", 
                            values);
            break;
        case 1000:
            row = insertSerie(uri, values);
            break;
        case 1003:
            // Queues the serie's chapters and returns the given URI unchanged, with no row id and
            // no change notification.
            queueSerieChaptersById(values);
            return uri;
        case 2000:
            row = insertChapter(uri, values);
            break;
        case 2002:
            // May return the id of an existing copy, not only a new row. The result URI is
            // chapters/clone/<id>. The transaction keeps another thread's insert from coming
            // between a clone insert and its lastInsertId.
            database.beginTransaction();
            try {
                row = cloneChapterById(values);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // -1 means the chapter or its urls were not found; the caller gets null instead of an
            // exception.
            if (row == -1)
                return null;
            break;
        case 3000:
            row = insertRow("pages", 
                            "url", 
                            values);
            break;
        case 4000:
            // queue rows get no timestamps
            row = insertRowOptionallyStamped("dl_queues", 
                            "chapterId", 
                            values,
                            false);
            break;
        default:
            throw new UnsupportedOperationException("Unsupported Uri: " + uri);
        }
        // Only a positive id builds the result URI. For example, pages with row 12 gives pages/12,
        // which is also the URI notified.
        if (row > 0) {
            uri = ContentUris.withAppendedId(uri, row);
            notifyChange(uri);
            return uri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }
    
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Opens the writable database here; the default branch leaves all other work to the
        // superclass.
        database = openHelper.getWritableDatabase();

        // All rows in one call share this timestamp for created and modified, whatever the values
        // hold.
        final long systemTime = System.currentTimeMillis();
        
        final int match2 = uriMatcher.match(uri);
        switch (match2) {
        case 1000:
            // The whole array goes in one transaction. A failure in any row skips
            // setTransactionSuccessful, so endTransaction rolls back every row.
            database.beginTransaction();
            try {
                SQLiteStatement statement = null;
                
                final String sql = buildInsertSql("series", new String[] {
                        "name", 
                        "url", 
                        "mangaSource", 
                        "status",
                        "downloadFlag",
                        "created",
                        "modified"
                });
                statement = database.compileStatement(sql);
                
                for (ContentValues value: values) {
                    // Binds follow the column order given to buildInsertSql. A missing number key
                    // unboxes null and throws NullPointerException, and a null name or url makes
                    // bindString throw IllegalArgumentException.
                    int i = 1;
                    statement.bindString(i++, value.getAsString("name"));
                    statement.bindString(i++, value.getAsString("url"));
                    statement.bindLong(i++, value.getAsInteger("mangaSource"));
                    statement.bindLong(i++, value.getAsInteger("status"));
                    statement.bindLong(i++, value.getAsShort("downloadFlag"));
                    statement.bindLong(i++, systemTime);
                    statement.bindLong(i++, systemTime);
                    
                    statement.execute();
                }
                statement.close();
                
                database.setTransactionSuccessful();
                    
            } finally {
                database.endTransaction();
            }
            
            // Notifies the series URI only when rows were sent, then always sends the bulk
            // notification for the request URI.
            if (values.length > 0)
                notifyChange(SerieContract.seriesUri);
            
            notifyBulkChange(getNotificationUri(uri));
            break;
        default:
            return super.bulkInsert(uri, values);
        }
        
        // Returns the array length. It equals the number of rows inserted because any failure
        // throws before this point.
        return values.length;
    }
    
    @Override
    public String getType(Uri uri) {
        // Table paths get the dir type and numeric id paths the item type, both with the same
        // series subtype. Every other path, such as filter or peek, throws
        // IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
        case 500:
        case 1000:
        case 2000:
        case 3000:
        case 4000:
            return "vnd.android.cursor.dir/vnd.ultimatemanga.series";
        case 501:
        case 1001:
        case 2001:
        case 3001:
        case 4001:
            return "vnd.android.cursor.item/vnd.ultimatemanga.series";
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // An empty limit means no LIMIT clause; only the peek path sets one.
        String limit = "";
        String[] whereArgs = selectionArgs;
        String orderBy = sortOrder;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        
        final int match = uriMatcher.match(uri);
        switch (match) {
        case 500:
            qb.setTables("catalogs");
            qb.setProjectionMap(catalogsProjection);
            break;
        case 501:
            qb.setTables("catalogs");
            qb.setProjectionMap(catalogsProjection);
            whereArgs = appendIdSelection(qb, uri, selectionArgs);
            break;
        case 1000:
            qb.setTables("series");
            qb.setProjectionMap(seriesProjection);
           break;
        case 1001:
            qb.setTables("series");
            qb.setProjectionMap(seriesProjection);
            whereArgs = appendIdSelection(qb, uri, selectionArgs);
             break;
        case 1002:
            String filter = "";
            // The segments are series, filter and then the text, so only a third segment turns the
            // filter on. Example: series/filter/one gives the argument %one%, and a % or _ in the
            // text acts as a LIKE wildcard.
            if (uri.getPathSegments().size() > 2)
                filter = "%" + uri.getLastPathSegment() + "%";
            qb.setTables("series");
            qb.setProjectionMap(seriesProjection);
            if (!TextUtils.isEmpty(filter)) {
                qb.appendWhere("name LIKE ?");
                whereArgs = prependArg(selectionArgs, filter);
            }
             break;
        case 2000:
            qb.setTables("chapters");
            qb.setProjectionMap(chaptersProjection);
            break;
        case 2001:
            qb.setTables("chapters");
            qb.setProjectionMap(chaptersProjection);
            whereArgs = appendIdSelection(qb, uri, selectionArgs);
            break;
        case 2003:
            // Pairs each chapter with every other chapter row that has its url. No match leaves
            // the download* columns null, and several matches give several rows for one chapter.
            qb.setTables("chapters c1 LEFT OUTER JOIN chapters c2 ON c1.url = c2.url AND c1._id != c2._id");
            qb.setProjectionMap(downloadChaptersProjection);
            break;
        case 2004:
            // Adds c1's queue row when there is one, exposed as queueStatus.
            qb.setTables("chapters c1 LEFT OUTER JOIN chapters c2 ON c1.url = c2.url AND c1._id != c2._id LEFT OUTER JOIN dl_queues q1 ON c1._id = q1.chapterId");
            qb.setProjectionMap(chapterQueueProjection);
            break;
        case 2005:
            // An inner join, so chapters whose serie row is gone are left out.
            qb.setTables("chapters c1 INNER JOIN series s1 ON c1.serieId = s1._id");
            qb.setProjectionMap(chapterSerieProjection);
            break;
        case 3000:
            qb.setTables("pages");
            qb.setProjectionMap(pagesProjection);
            break;
        case 3001:
            qb.setTables("pages");
            qb.setProjectionMap(pagesProjection);
            whereArgs = appendIdSelection(qb, uri, selectionArgs);
           break;
        case 4000:
            qb.setTables("dl_queues");
            qb.setProjectionMap(dlQueuesProjection);
            break;
        case 4001:
            qb.setTables("dl_queues");
            qb.setProjectionMap(dlQueuesProjection);
            whereArgs = appendIdSelection(qb, uri, selectionArgs);
            break;
        case 4002:
            qb.setTables("dl_queues");
            qb.setProjectionMap(dlQueuesProjection);
            // Peek returns the queue row with the lowest _id, replacing any sort order the caller
            // passed.
            limit = "1";
            orderBy = "_id asc";
            break;
        case 4003:
            // The inner joins drop queue rows whose chapter or serie no longer exists.
            qb.setTables("dl_queues q1 INNER JOIN chapters c1 ON q1.chapterId = c1._id INNER JOIN series s1 ON c1.serieId = s1._id");
            qb.setProjectionMap(dlQueueDetailProjection);
           break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Stores the readable database in the shared field that the write helpers also use.
        database = openHelper.getReadableDatabase();
        Cursor cursor;
        if (TextUtils.isEmpty(limit)) {
            cursor = qb.query(database, projection, selection, whereArgs,
                    null, null, orderBy);
        } else {
            cursor = qb.query(database, projection, selection, whereArgs,
                    null, null, orderBy, limit);
        }
        // The cursor is told to reload when a change is notified for this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
}
