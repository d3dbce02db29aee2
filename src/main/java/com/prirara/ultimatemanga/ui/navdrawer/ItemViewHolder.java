package com.prirara.ultimatemanga.ui.navdrawer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches objects to hold any needed view in the item view
 */
class ItemViewHolder {
	/**
	 * Set once at inflation and stored as the view tag.
	 */
	TextView label;
	ImageView icon;
}
