/*
 * FragmentPagerAdapter with two pages, both taken from SerieItemActivity: index 0 is the summary
 * fragment and index 1 is the chapters fragment.
 */
package com.prirara.ultimatemanga;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class SerieItemPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final SerieItemActivity activity;

	public SerieItemPagerAdapter(SerieItemActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int i) {
		// Any other index returns null, and the count of 2 keeps the pager from asking for one.
		Fragment fragment = null;
		switch (i) {
		case 0: fragment = activity.summaryFragment(); break;
		case 1: fragment = activity.chaptersFragment(); break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
