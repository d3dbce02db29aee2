/*
 * Defines the download-queue content URIs. Peek returns only the queue row with the lowest _id,
 * and full joins each queue row with its chapter and serie names.
 */
package com.prirara.ultimatemanga.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DlQueueContract implements BaseColumns {

    public static final Uri dlQueuesUri = MangaProviderUri.baseUri.buildUpon().appendPath("dlQueues").build();
    public static final Uri peekUri     = Uri.withAppendedPath(dlQueuesUri, "peek");
    public static final Uri fullUri     = Uri.withAppendedPath(dlQueuesUri, "full");
    
}
