/*
 * Fetches a serie's page, from which the parser reads both the serie details and the chapter list.
 * The details are written onto the serie row, and the serie's chapter rows are replaced with the
 * parsed list. Both writes happen on Volley's worker before the details are delivered to the
 * listener. A network failure instead writes status 3 to the serie row.
 */
package com.prirara.ultimatemanga.request;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.prirara.ultimatemanga.data.VolleyManager;
import com.prirara.ultimatemanga.models.MangaChapter;
import com.prirara.ultimatemanga.models.SerieDetails;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.SerieContract;
import com.prirara.common.util.HttpHelper;
import com.prirara.ultimatemanga.source.MangaSourceParser;

import java.util.List;

public class SerieRequest extends Request {

    private final Response.Listener listener;

    private Context context;
    private MangaSourceParser api;
    private int serieId;

    public SerieRequest(Context context, MangaSourceParser api, int serieId, String url, Response.Listener listener,
                        Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        setRetryPolicy(VolleyManager.newRetryPolicy());
        this.context = context;
        this.api = api;
        this.serieId = serieId;
        this.listener = listener;
        // With caching off, every refresh re-parses from the network and rewrites the chapter
        // rows.
        setShouldCache(false);
    }

    private void insertChapters(List<MangaChapter> list) {
        ContentResolver resolver = context.getContentResolver();
        // All of this serie's chapters are deleted before the insert. The new rows carry only the
        // columns set below, so per-chapter values such as readFlag and status are not kept.
        resolver.delete(ChapterContract.chaptersUri, String.format("%s=?",
                "serieId"), new String[]{String.valueOf(serieId)});

        ContentValues values[] = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            MangaChapter chapter = list.get(i);
            values[i] = new ContentValues();
            values[i].put("serieId", serieId);
            values[i].put("name", chapter.getTitle());
            values[i].put("url", chapter.getUrl());
            values[i].put("number", chapter.getNumber());
            // Stores the parser's page count for each chapter. PagesRequest later overwrites it
            // with the parsed list's size.
            values[i].put("pageCount", chapter.getPages());
        }
        resolver.bulkInsert(ChapterContract.chaptersUri, values);
        Log.d("UManga", "Insert chapters count:" + list.size());
        resolver.notifyChange(ChapterContract.chaptersUri, null);
    }

    /**
     * Used only on the failure path. It changes nothing but the status column.
     */
    private void updateStatus(int status) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("status", status);
        resolver.update(SerieContract.seriesUri, values,
                String.format("%s=?", BaseColumns._ID), new String[]{String.valueOf(serieId)});
        resolver.notifyChange(SerieContract.seriesUri, null);
    }

    private void updateSerieDetails(SerieDetails details) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("description", details.getDescription());
        values.put("coverUrl", details.getCoverUrl());
        values.put("author", details.getAuthor());
        values.put("artist", details.getArtist());
        values.put("genre", details.getGenre());
        values.put("released", details.getReleased());
        values.put("rank", details.getRank());
        values.put("rating", details.getRating());
        // Status 2 is written together with the details, so the serie's status and its details
        // change in the same update.
        values.put("status", 2);
        // The update count is logged. A zero count means no serie row had this _ID.
        int count = resolver.update(SerieContract.seriesUri, values,
                String.format("%s=?", BaseColumns._ID), new String[]{String.valueOf(serieId)});
        Log.d("UManga", "Update serie:" + serieId + " count:" + count);
        resolver.notifyChange(SerieContract.seriesUri, null);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        updateStatus(3);
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers);
        String html = HttpHelper.decode(response.data, charset);
        // Both parses read the same HTML, so the page is fetched once for details and chapters.
        SerieDetails details = api.parseMangaDetails(html);
        List<MangaChapter> list = api.parseChapterList(html);
        // The serie row is updated before the chapters are replaced. Observers of the series URI
        // can therefore be notified before the new chapter rows exist.
        updateSerieDetails(details);
        insertChapters(list);
        return Response.success(details, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverSerie((SerieDetails) response);
    }

    protected void deliverSerie(SerieDetails serie) {
        listener.onResponse(serie);
    }

}
