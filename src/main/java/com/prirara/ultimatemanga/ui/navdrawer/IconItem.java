/*
 * Describes one clickable drawer entry: an id, a title string resource, an icon resource, and
 * enabled and selectable flags. Its view type is VIEW_TYPE_ITEM, so NavDrawerAdapter draws it with
 * the icon-and-label row layout.
 */
package com.prirara.ultimatemanga.ui.navdrawer;

/**
 * Navigation menu element containing title and icon resource id
 */
public class IconItem implements NavItem {

	private int     id;
	/**
	 * This holds a string resource id, not the text itself.
	 */
	private int     title;
	private int     iconResource;
	private boolean enabled;
	private boolean selectable;

	@Override
	public int getViewType() {
		return NavItem.VIEW_TYPE_ITEM;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public int getIconResource() {
		return iconResource;
	}

	public void setIconResource(int iconResource) {
		this.iconResource = iconResource;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
}
