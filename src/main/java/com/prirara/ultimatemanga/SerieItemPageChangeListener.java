/*
 * Keeps the action bar's navigation selection matched to the ViewPager. Each page selection
 * selects the navigation item at the same index, while scroll progress and state changes are
 * ignored.
 */
package com.prirara.ultimatemanga;

import android.support.v4.view.ViewPager;

class SerieItemPageChangeListener implements ViewPager.OnPageChangeListener {
	final SerieItemActivity activity;

	SerieItemPageChangeListener(SerieItemActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.actionBar.setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
