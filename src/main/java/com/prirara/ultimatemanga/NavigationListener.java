package com.prirara.ultimatemanga;

import com.prirara.ultimatemanga.ui.navdrawer.NavItem;

/**
 * Provides the navigation drawer items and handles their selection.
 */
public interface NavigationListener {
	/**
	 * Returns the items to show in the navigation drawer.
	 */
	NavItem[] getDrawerItems();

	/**
	 * Callback when an item of the navigation drawer is selected.
	 * 
	 * @param id
	 *            id of the selected item.
	 */
	void onNavigationSelected(int id);
}
