/*
 * Toggles the page navigator when the list's empty view is tapped. The fragment's activity must be
 * a PageListActivity, or the cast throws.
 */
package com.prirara.ultimatemanga;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {
	final PageListFragment fragment;

	EmptyViewClickListener(PageListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		((PageListActivity)fragment.getActivity()).getPageNavigator().toggle();
	}
}
