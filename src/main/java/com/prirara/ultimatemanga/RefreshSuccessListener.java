/*
 * Volley success callback for the series-list download. It casts the response to a List and then
 * only ends the fragment's refresh state.
 */
package com.prirara.ultimatemanga;

import java.util.List;

class RefreshSuccessListener implements com.android.volley.Response.Listener {

    final SerieListFragment fragment;

	RefreshSuccessListener(SerieListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object seriesInfos) {
		onSeriesDownloaded((List) seriesInfos);
	}

	public void onSeriesDownloaded(List seriesInfos) {
		fragment.onRefreshDone();
	}
}
