/*
 * Volley success callback for a pager page-URL request. It casts the response to String and passes
 * it to onPageLoaded.
 */
package com.prirara.ultimatemanga;

class PagerImageResponseListener implements com.android.volley.Response.Listener {
	final PagePagerAdapter adapter;

	PagerImageResponseListener(PagePagerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onResponse(Object response) {
		// A response of any other type throws ClassCastException here.
		String imageUrl = (String)response;
		onPageLoaded(imageUrl);
	}

	public void onPageLoaded(String imageUrl) {
	}

}
