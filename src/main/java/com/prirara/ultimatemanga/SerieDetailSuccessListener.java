/*
 * Volley success callback for a serie-detail download. It casts the response to SerieDetails and
 * re-shows the summary fragment's refresh item without touching any of the fragment's views.
 */
package com.prirara.ultimatemanga;

import com.prirara.ultimatemanga.models.SerieDetails;

class SerieDetailSuccessListener implements com.android.volley.Response.Listener {

    final SerieSummaryFragment fragment;

    SerieDetailSuccessListener(SerieSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object serieInfo) {
		onSerieLoaded((SerieDetails) serieInfo);
	}

	public void onSerieLoaded(SerieDetails serieInfo) {
		fragment.showRefreshItem();
	}
}
