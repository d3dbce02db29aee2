package com.prirara.ultimatemanga.data;

import com.android.a.ac;
import com.android.a.w;

class PageUrlErrorListener implements w{
	final DownloadManager manager;

	PageUrlErrorListener(DownloadManager manager){
		this.manager = manager;
	}
	
    @Override
    public void a_(ac error) {
    	manager.incrementProgress();
    	if(manager.pendingPages.decrementAndGet() == 0){
    		manager.pageSignal.release();
    	}
    }
	
}
