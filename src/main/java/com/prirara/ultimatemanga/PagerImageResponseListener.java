package com.prirara.ultimatemanga;

/**
 * Gets the response as a String. onPageLoaded does nothing with it.
 */
class PagerImageResponseListener implements com.android.a.x {
	final PagePagerAdapter adapter;

	PagerImageResponseListener(PagePagerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void a(Object response) {
		String imageUrl = (String)response;
		onPageLoaded(imageUrl);
	}

	public void onPageLoaded(String imageUrl) {
	}

}
