package com.prirara.ultimatemanga.data;

import android.util.Log;

import com.android.a.ac;
import com.android.a.n;
import com.android.a.w;
import com.prirara.ultimatemanga.app.Logger;

class PageImageErrorListener implements w {
	final DownloadManager manager;
	final int pageIndex;

	PageImageErrorListener(DownloadManager manager, int pageIndex){
		this.manager = manager;
		this.pageIndex = pageIndex;
	}
	
    @Override
    public void a_(ac error) {
		Log.d("UManga.DownloaderService", "failed to download image page:" + pageIndex + " remain:" + (manager.pendingPages.get() - 1));
		Logger.logError(error.getCause(), "failed to download img");
		manager.incrementProgress();
		manager.failedPages.incrementAndGet();
		if(error instanceof n){
			manager.networkFailures.incrementAndGet();
		}
		if(manager.pendingPages.decrementAndGet() == 0){
			manager.pageSignal.release();
		}
    }
}
