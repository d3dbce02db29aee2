package com.prirara.ultimatemanga.ui.navdrawer;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure java implementation of a menu builder
 */
public class NavDrawerBuilder {
	/**
	 * Raw list that holds both SectionItem and IconItem in insertion order.
	 */
	private List items = new ArrayList();

	/**
	 * Add section to the navigation drawer
	 * @param id Id for the section (currently unused)
	 * @param title Title of the section
	 * @return Self
	 */
	public NavDrawerBuilder addSection(int id, int title) {
		// SectionItem has no id setter, so every section reports id 0.
		SectionItem item = new SectionItem();
		item.setTitle(title);

		items.add(item);

		return this;
	}

	/**
	 * Add item to the navigation drawer
	 * @param id Id of the navigation item
	 * @param title Title of the navigation item
	 * @param iconResource Icon id resource of the navigation item
	 * @param enabled Item state
	 * @param selectable Item selectable state
	 * @return Self
	 */
	public NavDrawerBuilder addItem(int id, int title, int iconResource,
	                                boolean enabled, boolean selectable) {
		IconItem item = new IconItem();
		item.setId(id);
		item.setTitle(title);
		item.setIconResource(iconResource);
		item.setEnabled(enabled);
		item.setSelectable(selectable);

		items.add(item);

		return this;
	}

	/**
	 * Build the navigation item array
	 * @return Navigation menu items list
	 */
	public NavItem[] build() {
		// Insertion order becomes the adapter position order. An empty builder yields an empty
		// array.
		return (NavItem[])items.toArray(new NavItem[items.size()]);
	}
}
