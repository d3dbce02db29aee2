/*
 * Describes a drawer section header. Only its title resource can be set, and it reports
 * VIEW_TYPE_SECTION and is neither enabled nor selectable.
 */
package com.prirara.ultimatemanga.ui.navdrawer;

/**
 * Navigation menu element containing a simple title
 */
public class SectionItem implements NavItem {

	/**
	 * Nothing ever sets this field, so getId always returns 0.
	 */
	private int id;
	private int title;

	@Override
	public int getViewType() {
		return NavItem.VIEW_TYPE_SECTION;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	@Override
	public int getTitle() {
		return title;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}
}
