/*
 * Toggles the page navigator when a zoomable page is tapped, ignoring the tap coordinates. The
 * host activity must be a PageListActivity for the cast to succeed.
 */
package com.prirara.ultimatemanga;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {
	final PagePagerAdapter adapter;

	PhotoTapListener(PagePagerAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	
	@Override
	public void onViewTap(View view, float x, float y) {
		((PageListActivity)adapter.fragment.getActivity()).getPageNavigator().toggle();		
	}
}
