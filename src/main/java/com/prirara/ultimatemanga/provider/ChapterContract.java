/*
 * Defines the chapter content URIs: the chapters table path plus the clone, download,
 * downloadQueue and serie sub-paths. The provider matches the clone path to a chapter-copy insert
 * and the other three to joined queries.
 */
package com.prirara.ultimatemanga.provider;

import android.net.Uri;

public final class ChapterContract implements MangaColumns {

    public static final Uri chaptersUri                 = MangaProviderUri.baseUri.buildUpon().appendPath("chapters").build();
    public static final Uri cloneUri         = Uri.withAppendedPath(chaptersUri, "clone");
    public static final Uri downloadUri      = Uri.withAppendedPath(chaptersUri, "download");
    public static final Uri downloadQueueUri = Uri.withAppendedPath(chaptersUri, "downloadQueue");
    public static final Uri serieUri         = Uri.withAppendedPath(chaptersUri, "serie");
}
