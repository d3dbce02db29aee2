package com.prirara.ultimatemanga.ui.navdrawer;

/**
 * Item that can be displayed in the navigation drawer
 */
public interface NavItem {
	/**
	 * These values are also the adapter view types, so they must stay distinct. Together with 1,
	 * they give a count of 2.
	 */
	public static final int VIEW_TYPE_SECTION = 0;
	public static final int VIEW_TYPE_ITEM = 1;

	/**
	 * Get the type of view used (section or item)
	 * @return View type for this item
	 */
	int getViewType();

	/**
	 * Get item ID
	 * @return Selected item id
	 */
	int getId();

	/**
	 * Get title of the item
	 * @return Title text resource id
	 */
	int getTitle();

	/**
	 * Get if item is selectable or simply a decoration
	 * @return Selectable state for this item
	 */
	boolean isSelectable();

	/**
	 * Get item enable state
	 * @return Enable state for this item
	 */
	boolean isEnabled();
}
