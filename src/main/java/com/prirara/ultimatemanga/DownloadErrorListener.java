package com.prirara.ultimatemanga;

import com.prirara.ultimatemanga.app.ErrorMessages;

/**
 * Error callback for a page refresh. The error is shown only when isResumed() holds, but the refreshing
 * state is always cleared.
 */
class DownloadErrorListener implements com.android.volley.Response.ErrorListener {

	final BasePageFragment fragment;

	DownloadErrorListener( BasePageFragment fragment ) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse( com.android.volley.VolleyError error ) {
		if( fragment.isResumed() ) {
			ErrorMessages.showError( fragment.getFragmentManager(), "download_pages", error );
		}
		fragment.finishRefresh();
	}
}
