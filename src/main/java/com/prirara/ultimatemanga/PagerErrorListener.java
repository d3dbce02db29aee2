/*
 * Volley error callback given to each page-URL request that PagePagerAdapter queues. It holds only
 * the adapter reference.
 */
package com.prirara.ultimatemanga;

class PagerErrorListener implements com.android.volley.Response.ErrorListener {
	final PagePagerAdapter adapter;

	PagerErrorListener(PagePagerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
	}
}
