/*
 * Handles a failed page image request. It counts the page as progress and as a failure, and counts
 * it as a network failure too when the error is a NoConnectionError. downloadChapter uses those
 * counts to choose between retrying and failing the chapter. The listener then counts pendingPages
 * down and releases pageSignal at zero.
 */
package com.prirara.ultimatemanga.data;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.prirara.ultimatemanga.app.Logger;

class PageImageErrorListener implements Response.ErrorListener {
	final DownloadManager manager;
	final int pageIndex;

	PageImageErrorListener(DownloadManager manager, int pageIndex){
		this.manager = manager;
		this.pageIndex = pageIndex;
	}
	
    @Override
    public void onErrorResponse(VolleyError error) {
		Log.d("UManga.DownloaderService", "failed to download image page:" + pageIndex + " remain:" + (manager.pendingPages.get() - 1));
		Logger.logError(error.getCause(), "failed to download img");
		manager.incrementProgress();
		manager.failedPages.incrementAndGet();
		if(error instanceof NoConnectionError){
			manager.networkFailures.incrementAndGet();
		}
		if(manager.pendingPages.decrementAndGet() == 0){
			manager.pageSignal.release();
		}
    }
}
