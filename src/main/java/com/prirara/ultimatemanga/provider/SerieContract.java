/*
 * Defines the serie content URIs: the series table path, filter (a name substring search when a
 * segment follows it) and offerAllChapters, which queues a serie's chapters.
 */
package com.prirara.ultimatemanga.provider;

import android.net.Uri;

public final class SerieContract implements MangaColumns {

    public static final Uri seriesUri = MangaProviderUri.baseUri.buildUpon().appendPath("series").build();
    public static final Uri filterUri = Uri.withAppendedPath(seriesUri, "filter");
    public static final Uri offerAllChaptersUri = Uri.withAppendedPath(seriesUri, "offerAllChapters");
    
}
