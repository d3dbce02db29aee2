package com.prirara.ultimatemanga.data;

import com.android.a.p;
import com.android.a.u;

class AcceptAllFilter implements u {
	final DownloadManager manager;
	
	AcceptAllFilter(DownloadManager manager){
		this.manager = manager;
	}
	
	/**
	 * Returns true for every request; close passes it to requestQueue.a.
	 */
	@Override
	public boolean a(p request) {
		return true;
	}
}
