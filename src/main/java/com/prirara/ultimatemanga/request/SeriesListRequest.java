/*
 * Loads a manga source's catalogue from its base URL and replaces that source's series rows that
 * are not marked for download. It then sets the catalogue row's status and delivers the parsed
 * list. Both the network-error path and the parse path check for cancellation first, so a
 * cancelled request leaves the catalogue and series tables untouched.
 */
package com.prirara.ultimatemanga.request;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.prirara.ultimatemanga.data.VolleyManager;
import com.prirara.ultimatemanga.models.SerieDetails;
import com.prirara.ultimatemanga.provider.CatalogContract;
import com.prirara.ultimatemanga.provider.SerieContract;
import com.prirara.common.util.HttpHelper;
import com.prirara.ultimatemanga.source.MangaSourceParser;

import java.util.List;

public class SeriesListRequest extends Request {

    private final Response.Listener listener;

    private Context context;
    private MangaSourceParser api;

    public SeriesListRequest(Context context, MangaSourceParser api, Response.Listener listener,
                              Response.ErrorListener errorListener) {
        super(Method.GET, api.getBaseUrl(), errorListener);
        setRetryPolicy(VolleyManager.newRetryPolicy());
        // The tag lets the queue cancel these requests as a group with cancelAll("SeriesRequest").
        // Both parse hooks then see isCanceled.
        setTag("SeriesRequest");
        this.context = context;
        this.api = api;
        this.listener = listener;
        Log.d("UManga", "Creating request for url:" + api.getBaseUrl());
    }

    private void updateSourceStatus(int status) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Matches the catalogue row by its mangaSource column against the parser's site id, not by
        // _ID.
        resolver.update(CatalogContract.catalogsUri, values,
                String.format("%s=?", "mangaSource"),
                new String[]{String.valueOf(api.getSiteId())});
        resolver.notifyChange(CatalogContract.catalogsUri, null);
    }

    private void insertSeries(List<SerieDetails> list) {
        ContentResolver resolver = context.getContentResolver();
        // Only rows with downloadFlag 0 are deleted, so series marked for download survive a
        // catalogue refresh. Every re-inserted row has downloadFlag 0.
        resolver.delete(SerieContract.seriesUri, String.format("%s=? AND %s=0",
                "mangaSource", "downloadFlag"),
                new String[]{String.valueOf(api.getSiteId())});
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            SerieDetails details = list.get(i);
            values[i] = new ContentValues();
            values[i].put("name", details.getTitle());
            values[i].put("url", details.getUrl());
            values[i].put("mangaSource", details.getMangaSource());
            // The status comes from each parsed entry, not from a fixed value.
            values[i].put("status", details.getStatus());
            values[i].put("downloadFlag", 0);
        }
        resolver.bulkInsert(SerieContract.seriesUri, values);
        resolver.notifyChange(SerieContract.seriesUri, null);
        Log.d("UManga", "Insert " + list.size() + " records into db");
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // A cancelled request returns null here and skips the status write to 3.
        if (isCanceled()) {
            return null;
        }
        updateSourceStatus(3);
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // Parsing runs on Volley's worker, so a cancel can arrive after the fetch. Returning an
        // error here stops the delete and insert from running for a request nobody wants.
        if (isCanceled()) {
            return Response.error(new VolleyError("Response has been canceled"));
        }
        String charset = HttpHeaderParser.parseCharset(response.headers);
        String html = HttpHelper.decode(response.data, charset);
        List<SerieDetails> list = api.parseMangaList(html);
        insertSeries(list);
        // The source status is set only after the series rows are written, so a reader that sees
        // status 2 also finds the new rows.
        updateSourceStatus(2);
        return Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * The unchecked cast matches what parseNetworkResponse returns, which is a List of
     * SerieDetails.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void deliverResponse(Object response) {
        deliverSeries((List<SerieDetails>) response);
    }

    protected void deliverSeries(List<SerieDetails> list) {
        listener.onResponse(list);
    }
}
