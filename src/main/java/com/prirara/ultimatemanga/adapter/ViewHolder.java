/*
 * Per-row cache of a download row's title and its download, cancel and delete buttons, plus the
 * adapter that created it.
 */
package com.prirara.ultimatemanga.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

public class ViewHolder {
    public ImageButton downloadButton;
    public ImageButton cancelButton;
    public ImageButton deleteButton;

    public TextView title;

    final DownloadListAdapter adapter;

    public ViewHolder(DownloadListAdapter adapter) {
        this.adapter = adapter;
    }
}
