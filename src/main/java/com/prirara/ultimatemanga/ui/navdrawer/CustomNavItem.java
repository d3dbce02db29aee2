package com.prirara.ultimatemanga.ui.navdrawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Add a new possible custom item to add to drawerview
 */
public interface CustomNavItem extends NavItem {
	/**
	 * The returned view replaces the adapter's default view for this item.
	 */
	View createView(View convertView, ViewGroup parent, CustomNavItem item, LayoutInflater inflater);
}
