/*
 * Volley error callback attached to each page-URL request that PageListAdapter queues. It holds
 * only the adapter reference.
 */
package com.prirara.ultimatemanga;

class PageErrorListener implements com.android.volley.Response.ErrorListener {
	final PageListAdapter adapter;

	PageErrorListener(PageListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
	}
}
