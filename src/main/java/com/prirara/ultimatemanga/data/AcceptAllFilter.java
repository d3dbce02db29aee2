package com.prirara.ultimatemanga.data;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class AcceptAllFilter implements RequestQueue.RequestFilter {
	final DownloadManager manager;
	
	AcceptAllFilter(DownloadManager manager){
		this.manager = manager;
	}
	
	/**
	 * Returns true for every request; close passes it to requestQueue.cancelAll.
	 */
	@Override
	public boolean apply(Request request) {
		return true;
	}
}
