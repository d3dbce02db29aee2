package com.prirara.ultimatemanga;

import com.prirara.ultimatemanga.app.ErrorMessages;

/**
 * Error callback for a page refresh. The error is shown only when o() holds, but the refreshing
 * state is always cleared.
 */
class DownloadErrorListener implements com.android.a.w {

	final BasePageFragment fragment;

	DownloadErrorListener( BasePageFragment fragment ) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void a_( com.android.a.ac error ) {
		if( fragment.o() ) {
			ErrorMessages.showError( fragment.l(), "download_pages", error );
		}
		fragment.finishRefresh();
	}
}
