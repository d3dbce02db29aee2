/*
 * Toggles the page navigator when the pager's empty page is tapped. The fragment's activity must
 * be a PageListActivity, or the cast throws.
 */
package com.prirara.ultimatemanga;

import android.view.View;

class PagerEmptyClickListener implements View.OnClickListener {
	final PagePagerAdapter adapter;

	PagerEmptyClickListener(PagePagerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		((PageListActivity)adapter.fragment.getActivity()).getPageNavigator().toggle();
	}
}
