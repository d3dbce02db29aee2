/*
 * Fetches the HTML for one manga page, has the source parser pull the page's image URL out of it,
 * and stores that URL in the pages table before handing it to the listener. Every database write
 * targets the single page row matched by chapterId and page number, and then notifies observers of
 * the pages URI. On a network failure the row's image URL is cleared and a different status is
 * written, before Volley calls the error listener.
 */
package com.prirara.ultimatemanga.request;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.prirara.common.widget.ProgressWidget;
import com.prirara.ultimatemanga.data.VolleyManager;
import com.prirara.ultimatemanga.provider.PageContract;
import com.prirara.common.util.HttpHelper;
import com.prirara.ultimatemanga.source.MangaSourceParser;

public class PageImageRequest extends Request {

    /**
     * Receives the extracted image URL as a String, which is the only type parseNetworkResponse
     * produces.
     */
    private final Response.Listener listener;

    private Context context;
    private MangaSourceParser api;
    private int chapterId;
    private int pageNumber;

    public PageImageRequest(Context context, MangaSourceParser api, int chapterId, int page,
                            String url, ProgressWidget widget, Response.Listener listener,
                            Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        // Unlike the other requests here, caching is not turned off, so Volley's default caching
        // applies. A cache hit still goes through parseNetworkResponse, so the row is rewritten
        // then too.
        setRetryPolicy(VolleyManager.newRetryPolicy());
        this.context = context;
        this.api = api;
        this.chapterId = chapterId;
        this.pageNumber = page;
        this.listener = listener;
    }

    /**
     * Update database entry with a new image url
     */
    private void saveImageUrl(String imageUrl) {
        // The filter needs both chapterId and number because page numbers repeat across chapters.
        // Status 2 is the same value PagesRequest writes when it first inserts page rows.
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("imageUrl", imageUrl);
        values.put("status", 2);
        resolver.update(PageContract.pagesUri, values, String.format("%s=? AND %s=?",
                        "chapterId",
                        "number"),
                new String[]{String.valueOf(chapterId), String.valueOf(pageNumber)});
        resolver.notifyChange(PageContract.pagesUri, null);
    }

    private void clearImageUrl() {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The cast selects the put(String, String) overload, which stores SQL NULL. A bare null
        // literal matches several overloads and would not compile.
        values.put("imageUrl", (String) null);
        values.put("status", 3);
        resolver.update(PageContract.pagesUri, values, String.format("%s=? AND %s=?",
                        "chapterId",
                        "number"),
                new String[]{String.valueOf(chapterId), String.valueOf(pageNumber)});
        resolver.notifyChange(PageContract.pagesUri, null);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Runs before Volley calls the error listener, so that listener already sees the cleared
        // row.
        clearImageUrl();
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // Reads the charset from the Content-Type header, falling back to ISO-8859-1 when none is
        // given.
        String charset = HttpHeaderParser.parseCharset(response.headers);
        String html = HttpHelper.decode(response.data, charset);
        String imageUrl = api.getPageImageUrl(html);
        saveImageUrl(imageUrl);
        // Builds the cache entry from the response headers. Volley uses it here because caching is
        // left on for this request.
        return Response.success(imageUrl, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        // This cast cannot fail, since parseNetworkResponse only ever returns a String.
        deliverUrl((String) response);
    }

    protected void deliverUrl(String imageUrl) {
        listener.onResponse(imageUrl);
    }
}
