/*
 * Turns an array of NavItem objects into drawer rows. getView picks the section layout or the
 * icon-item layout from each item's view type, then lets a CustomNavItem replace the result with
 * its own view. The section and item layouts each reuse a recycled view and keep a holder in its
 * tag, so child views are looked up only once per inflation.
 */
package com.prirara.ultimatemanga.ui.navdrawer;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.ultimatemanga.R;

/**
 * Adapter that handle multiple types of navigation elements and handle a view holder for each type
 */
public class NavDrawerAdapter extends ArrayAdapter {

	/**
	 * Built once from the constructor's context and shared by every row and by each custom item's
	 * createView.
	 */
	private LayoutInflater inflater;

	public NavDrawerAdapter(Context context, int resource, NavItem[] objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	public View createItemView(View convertView, ViewGroup parent, NavItem item) {
		View        newView = null;
		ItemViewHolder viewHolder = null;
		// The item must be an IconItem, or this cast throws ClassCastException.
		IconItem    iconItem = (IconItem)item;

		if (convertView == null) {
			newView = inflater.inflate(R.layout.navdrawer_item, parent, false);
			TextView label = (TextView)newView.findViewById(R.id.navmenuitem_label);
			ImageView icon = (ImageView)newView.findViewById(R.id.navmenuitem_icon);
			viewHolder = new ItemViewHolder();
			viewHolder.label = label;
			viewHolder.icon = icon;
			newView.setTag(viewHolder);
		} else {
			newView = convertView;
		}

		// A recycled view is assumed to carry an ItemViewHolder in its tag. ListView only hands
		// back views of the same item type, so convertView came from this same method.
		if (viewHolder == null) {
			viewHolder = (ItemViewHolder) newView.getTag();
		}

		viewHolder.label.setText(iconItem.getTitle());
		viewHolder.icon.setImageResource(iconItem.getIconResource());

		return newView;
	}

	public View createSectionView(View convertView, ViewGroup parent, NavItem item) {
		View        newView = null;
		SectionViewHolder viewHolder = null;
		// The item must be a SectionItem, or this cast throws ClassCastException.
		SectionItem       sectionItem = (SectionItem)item;

		if (convertView == null) {
			newView = inflater.inflate(R.layout.navdrawer_section, parent, false);
			TextView label = (TextView)newView.findViewById(R.id.navmenusection_label);
			// The holder keeps a reference to this adapter.
			viewHolder = new SectionViewHolder(this);
			viewHolder.label = label;
			newView.setTag(viewHolder);
		} else {
			newView = convertView;
		}

		if (viewHolder == null) {
			viewHolder = (SectionViewHolder) newView.getTag();
		}

		viewHolder.label.setText(sectionItem.getTitle());

		return newView;
	}

	@Override
	public int getItemViewType(int position) {
		NavItem item = (NavItem)getItem(position);
		return item.getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavItem item = (NavItem)getItem(position);
		View newView = null;
		// A CustomNavItem also goes through this switch first, so the layout for its view type is
		// still built before being replaced below.
		switch (item.getViewType()) {
			case NavItem.VIEW_TYPE_SECTION:
				newView = createSectionView(convertView, parent, item);
				break;
			case NavItem.VIEW_TYPE_ITEM:
				newView = createItemView(convertView, parent, item);
				break;
		}

		// A custom item's own view always takes the place of the standard one. It gets the
		// original convertView, not the one prepared above.
		if (item instanceof CustomNavItem) {
			CustomNavItem customItem = (CustomNavItem)item;
			newView = customItem.createView(convertView, parent, customItem, inflater);
		}

		return newView;
	}

	@Override
	public int getViewTypeCount() {
		// Counts distinct view types among current items, but never fewer than the two types that
		// NavItem defines, so every item's type stays below the count, even in an empty adapter.
		SparseIntArray temp = new SparseIntArray();
		// Example: items of types 0, 1, 1, 0 leave two keys in temp, so the count is max(2, 2) =
		// 2.
		for (int i = 0; i < getCount(); i++) {
			int type = getItemViewType(i);
			if (temp.get(type, -1) == -1)
				temp.put(type, type);
		}
		return Math.max(temp.size(), NavItem.VIEW_TYPE_ITEM + 1);
	}
}
