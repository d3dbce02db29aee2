/*
 * Holds the provider's base content URI, which every contract URI extends.
 */
package com.prirara.ultimatemanga.provider;

import android.net.Uri;

public class MangaProviderUri {
    
    public static final Uri baseUri = Uri.parse("content://com.prirara.ultimatemanga");

}
