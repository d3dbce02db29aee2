/*
 * Holds the content URI for the catalogs table, under the provider's base URI.
 */
package com.prirara.ultimatemanga.provider;

import android.net.Uri;

public final class CatalogContract implements MangaColumns {
    
    public static final Uri catalogsUri = MangaProviderUri.baseUri.buildUpon().appendPath("catalogs").build();

}
