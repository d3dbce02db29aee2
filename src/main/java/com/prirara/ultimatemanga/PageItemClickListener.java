/*
 * Toggles the page navigator on a tap of any list row, ignoring position and id. The host activity
 * must be a PageListActivity, or the cast throws.
 */
package com.prirara.ultimatemanga;

import android.view.View;
import android.widget.AdapterView;

class PageItemClickListener implements AdapterView.OnItemClickListener {
	final PageListFragment fragment;

	PageItemClickListener(PageListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id) {	              
		((PageListActivity)fragment.getActivity()).getPageNavigator().toggle();
	}
}
