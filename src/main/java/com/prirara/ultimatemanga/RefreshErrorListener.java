package com.prirara.ultimatemanga;

import com.prirara.ultimatemanga.app.ErrorMessages;

/**
 * Shows the error only when isResumed() holds, but always ends the refresh.
 */
class RefreshErrorListener implements com.android.volley.Response.ErrorListener {

    final SerieListFragment fragment;

    RefreshErrorListener(SerieListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		if (fragment.isResumed()) {
            ErrorMessages.showError(fragment.getFragmentManager(), "download_series",
					error);
		}
        fragment.onRefreshDone();
	}
}
