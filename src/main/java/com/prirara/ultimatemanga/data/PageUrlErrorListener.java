/*
 * A failed image URL lookup still counts as progress and counts pendingPages down, but is not
 * recorded as a failure.
 */
package com.prirara.ultimatemanga.data;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class PageUrlErrorListener implements Response.ErrorListener{
	final DownloadManager manager;

	PageUrlErrorListener(DownloadManager manager){
		this.manager = manager;
	}
	
    @Override
    public void onErrorResponse(VolleyError error) {
    	manager.incrementProgress();
    	if(manager.pendingPages.decrementAndGet() == 0){
    		manager.pageSignal.release();
    	}
    }
	
}
