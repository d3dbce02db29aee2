/*
 * Success callback for a page refresh: it ignores the returned list and only ends the fragment's
 * refreshing state through finishRefresh.
 */
package com.prirara.ultimatemanga;

import java.util.List;

class PagesRefreshListener implements com.android.volley.Response.Listener {

	final BasePageFragment fragment;

	PagesRefreshListener( BasePageFragment fragment ) {
		super();
		this.fragment = fragment;
	}

	public void onPagesRefreshed( List<String> response ) {
		fragment.finishRefresh();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onResponse( Object response ) {
		onPagesRefreshed( (List<String>)response );
	}
}
