/*
 * Caches a download-queue row's title, subtitle and cancel button; DownloadQueueAdapter creates
 * one per inflated row and stores it as the view tag, so bindView skips the lookups.
 */
package com.prirara.ultimatemanga;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Optimization for list view. ViewHolder pattern
 */
class ViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageButton cancelButton;

    final DownloadQueueFragment owner;

    ViewHolder(DownloadQueueFragment owner) {
        this.owner = owner;
    }
}
