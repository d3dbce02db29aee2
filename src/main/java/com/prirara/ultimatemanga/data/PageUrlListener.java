/*
 * On a resolved image URL, advances progress and counts pendingPages down; the URL value itself is
 * not used here.
 */
package com.prirara.ultimatemanga.data;

import com.android.volley.Response;

class PageUrlListener implements Response.Listener{
	final DownloadManager manager;

	PageUrlListener(DownloadManager manager){
		this.manager = manager;
	}
	
    @Override
    public void onResponse(Object response) {
    	handleUrl((String) response);
    }
    
    public void handleUrl(String url) {
    	manager.incrementProgress();
    	if(manager.pendingPages.decrementAndGet() == 0){
    		manager.pageSignal.release();
    	}
    }
    
}
