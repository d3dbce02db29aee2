/*
 * Callback that fills one list row from the cursor's current row.
 */
package com.prirara.ultimatemanga.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

public interface ViewBinder {
    void bindView(View v, Context context, Cursor cursor);
}
