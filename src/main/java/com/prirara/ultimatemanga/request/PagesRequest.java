/*
 * Downloads a chapter's page list and replaces that chapter's page rows with the parsed pages. It
 * also records the page count and a caller-chosen success or failure status on the chapter row.
 * The object also acts as the listener and error listener for per-page requests. Each String
 * result or error counts down pendingCount under this object's monitor, and the last one wakes any
 * thread waiting on this instance. Such a waiter must call wait() on this object, because that is
 * the monitor notifyAll releases.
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
import com.prirara.ultimatemanga.models.MangaPage;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.PageContract;
import com.prirara.common.util.HttpHelper;
import com.prirara.ultimatemanga.source.MangaSourceParser;

import java.util.List;

public class PagesRequest extends Request implements Response.ErrorListener, Response.Listener {

    private final Response.Listener listener;

    private Context context;
    private MangaSourceParser api;
    private int chapterId;
    private String chapterUrl;
    /**
     * The chapter status values come from the caller. The request only chooses between them by
     * success or failure.
     */
    private int successStatus;
    private int failedStatus;

    // Pages still downloading, set to the page count when the list is parsed; waiting threads are
    // woken when it reaches zero
    private int pendingCount;

    public PagesRequest(Context context, MangaSourceParser api, int chapterId, String chapterUrl, int successStatus, int failedStatus,
                        Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.GET, chapterUrl, errorListener);
        setRetryPolicy(VolleyManager.newRetryPolicy());
        this.context = context;
        this.api = api;
        this.chapterId = chapterId;
        this.chapterUrl = chapterUrl;
        this.successStatus = successStatus;
        this.failedStatus = failedStatus;
        this.listener = listener;
        // Turns off Volley's cache, so every chapter fetch goes to the network and the pages are
        // always re-parsed.
        setShouldCache(false);
    }

    /**
     * Writes readFlag, status and pageCount together on the chapter row whose _ID is chapterId,
     * then notifies chapter observers.
     */
    private void updateChapter(boolean readFlag, int status, int pageCount) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("readFlag", readFlag);
        values.put("status", status);
        values.put("pageCount", pageCount);

        resolver.update(ChapterContract.chaptersUri, values,
                String.format("%s=?", BaseColumns._ID), new String[]{String.valueOf(chapterId)});
        resolver.notifyChange(ChapterContract.chaptersUri, null);
    }

    private void insertPages(List<MangaPage> list) {
        ContentResolver resolver = context.getContentResolver();
        // Deleting the chapter's existing pages first means a refetch replaces the rows rather
        // than adding duplicates alongside them.
        resolver.delete(PageContract.pagesUri, String.format("%s=?",
                "chapterId"), new String[]{String.valueOf(chapterId)});

        ContentValues values[] = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            MangaPage page = list.get(i);
            values[i] = new ContentValues();
            values[i].put("chapterId", chapterId);
            values[i].put("number", page.getNumber());
            values[i].put("url", page.getUrl());
            values[i].put("imageUrl", page.getImageUrl());
            // Every new page row starts with status 2, the same value PageImageRequest writes once
            // it has an image URL.
            values[i].put("status", 2);
        }
        resolver.bulkInsert(PageContract.pagesUri, values);
        Log.d("UManga", "Insert pages count:" + list.size());
        resolver.notifyChange(PageContract.pagesUri, null);

    }

    /**
     * Unlike updateChapter, this write sends no change notification for the chapters URI.
     */
    private void updateReadFlag(boolean readFlag) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("readFlag", readFlag);
        resolver.update(ChapterContract.chaptersUri, values,
                String.format("%s=?", BaseColumns._ID), new String[]{String.valueOf(chapterId)});
        Log.d("UManga", "Update chapter id:" + chapterId + ", read:" + readFlag);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // On failure the chapter is still marked read, with the failure status and a page count of
        // 0.
        updateChapter(true, failedStatus, 0);
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String charset = HttpHeaderParser.parseCharset(response.headers);
        String html = HttpHelper.decode(response.data, charset);
        // The page URL template is derived from the chapter URL and handed to the parser with the
        // HTML to build each page's URL.
        String pageTemplate = api.getPageUrlTemplate(chapterUrl);
        List<MangaPage> list = api.parsePageList(html, pageTemplate);
        // The counter is set before the rows are inserted and before delivery. This ensures it
        // already holds the page count when per-page requests report back. For example, 12 parsed
        // pages start the countdown at 12.
        pendingCount = list.size();
        insertPages(list);
        // Runs after insertPages, so chapter observers see the new page count only once the page
        // rows exist.
        updateChapter(true, successStatus, list.size());
        return Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverPages((List<MangaPage>) response);
    }

    protected void deliverPages(List<MangaPage> list) {
        listener.onResponse(list);
    }

    @Override
    public void onResponse(Object response) {
        // Expects the String image URL that PageImageRequest delivers. Any other result type fails
        // this cast.
        onPageDone((String) response);
    }

    @Override
    public synchronized void onErrorResponse(VolleyError volleyError) {
        // An error counts toward completion the same as a success, so waiters are released even if
        // some pages fail.
        pendingCount--;
        Log.d("UManga", pendingCount + " pages still downloading");
        if (pendingCount == 0) {
            notifyAll();
        }
    }

    public synchronized void onPageDone(String imageUrl) {
        pendingCount--;
        Log.d("UManga", pendingCount + " pages still downloading");
        if (pendingCount == 0) {
            // The read flag is written only when the final decrement happens here. For example,
            // with 3 pending, two successes followed by one error reach zero inside
            // onErrorResponse, and updateReadFlag is not called.
            updateReadFlag(true);
            notifyAll();
        }
    }
}
