package com.prirara.ultimatemanga.ui.listeners;

/**
 * Drawer layout listener
 */
public interface DrawerCallbacks {

	/**
	 * Triggered when new item is selected
	 * @param position Position of the new item
	 */
	void onItemSelected(int position);

	/**
	 * Triggered when an item becomes deselected
	 * @param position Position of the old item
	 */
	void onItemDeselected(int position);

	/**
	 * Get current selected position
	 * @return Selected item position
	 */
	int getSelectedPosition();
}
