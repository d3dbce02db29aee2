package com.prirara.ultimatemanga;

import com.prirara.ultimatemanga.app.ErrorMessages;

/**
 * Shows the error only when o() holds, but always ends the refresh.
 */
class RefreshErrorListener implements com.android.a.w {

    final SerieListFragment fragment;

    RefreshErrorListener(SerieListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a_(com.android.a.ac error) {
		if (fragment.o()) {
            ErrorMessages.showError(fragment.l(), "download_series",
					error);
		}
        fragment.onRefreshDone();
	}
}
