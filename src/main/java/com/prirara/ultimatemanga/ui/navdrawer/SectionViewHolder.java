package com.prirara.ultimatemanga.ui.navdrawer;

import android.widget.TextView;

/**
 * Caches objects to hold any needed view in the section view
 */
class SectionViewHolder {

	/**
	 * Set at construction and never reassigned.
	 */
	@SuppressWarnings("unused")
	final NavDrawerAdapter adapter;
	TextView label;

	SectionViewHolder(NavDrawerAdapter adapter) {
		this.adapter = adapter;
	}
}
