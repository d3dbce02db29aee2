/*
 * Holds the content URI for the pages table, under the provider's base URI.
 */
package com.prirara.ultimatemanga.provider;

import android.net.Uri;

public final class PageContract implements MangaColumns {

    public static final Uri pagesUri = MangaProviderUri.baseUri.buildUpon().appendPath("pages").build();
    
}
