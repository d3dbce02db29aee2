/*
 * Per-row holder for a list item's ImageView and ProgressBar. PageListAdapter.newView stores it as
 * the row's tag, and bindView reads it back without calling findViewById.
 */
package com.prirara.ultimatemanga;

import android.widget.ImageView;
import android.widget.ProgressBar;

class PageViewHolder {
	final PageListAdapter adapter;
	ImageView imageView;
	ProgressBar progressBar;

	PageViewHolder(PageListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
