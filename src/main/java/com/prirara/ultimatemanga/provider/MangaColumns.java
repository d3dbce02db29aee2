/*
 * Column interface shared by the contract classes; it adds nothing to BaseColumns.
 */
package com.prirara.ultimatemanga.provider;

import android.provider.BaseColumns;

public interface MangaColumns extends BaseColumns {
}
