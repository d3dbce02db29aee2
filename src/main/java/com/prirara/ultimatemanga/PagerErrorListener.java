package com.prirara.ultimatemanga;

class PagerErrorListener implements com.android.a.w {
	final PagePagerAdapter adapter;

	PagerErrorListener(PagePagerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	/**
	 * Request errors arrive here and produce no visible result.
	 */
	@Override
	public void a_(com.android.a.ac error) {
	}
}
