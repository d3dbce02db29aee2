/*
 * Volley error callback for a serie-detail download; it only makes the summary fragment's refresh
 * menu item visible again.
 */
package com.prirara.ultimatemanga;

class SerieDetailErrorListener implements com.android.volley.Response.ErrorListener {

    final SerieSummaryFragment fragment;

    SerieDetailErrorListener(SerieSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		fragment.showRefreshItem();
	}
}
