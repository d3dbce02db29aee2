/*
 * Handles a decoded page image: it advances the progress, writes the bitmap to outputDir under the
 * page index and recycles it. It then counts pendingPages down, releasing pageSignal at zero. The
 * countdown sits in a finally block, so a failed save cannot leave downloadImages waiting forever.
 */
package com.prirara.ultimatemanga.data;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Response;
import com.prirara.ultimatemanga.app.Logger;

import java.io.File;

class PageBitmapListener implements Response.Listener{
	final DownloadManager manager;
    final int pageIndex;
    final File outputDir;

	PageBitmapListener(DownloadManager manager, int pageIndex, File outputDir){
		this.manager = manager;
		this.pageIndex = pageIndex;
		this.outputDir = outputDir;
	}
	
    public void handleBitmap(Bitmap response) {
        // The remaining count is read before this page's decrement, hence the minus one.
        Log.d("UManga.DownloaderService", "downloaded image page:" + pageIndex + " remain:" + (manager.pendingPages.get() - 1));
        manager.incrementProgress();
        try{
        	File file = new File(outputDir, String.valueOf(pageIndex));
        	manager.saveBitmap(file, response);
        }catch(Exception e){
        	Logger.logException(e);
        }finally{
	        response.recycle();
	        if (manager.pendingPages.decrementAndGet() == 0) {
	            manager.pageSignal.release();
	        }
        }
    }

	@Override
	public void onResponse(Object response) {
		handleBitmap((Bitmap)response);
	}
}
