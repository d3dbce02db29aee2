/*
 * Caches one list row's child views, filled in newView and read in bindView, together with the
 * owning fragment.
 */
package com.prirara.ultimatemanga;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class SerieViewHolder {

    final SerieListFragment fragment;
    public TextView titleView;
	public TextView authorView;
	public ImageView coverView;
	public ImageButton deleteButton;
	public View dividerView;

    SerieViewHolder(SerieListFragment fragment) {
        this.fragment = fragment;
    }
}
