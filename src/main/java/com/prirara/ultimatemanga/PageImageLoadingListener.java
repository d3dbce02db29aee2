/*
 * Image-loader callback for one list row that keeps the row's progress bar in step with loading.
 * The bar becomes visible when loading starts and is hidden when loading completes or fails. Start
 * and complete also log a debug line and call AppUtils.setup(). Failure first runs the inherited
 * ToastImageListener handling built around the shared toast.
 */
package com.prirara.ultimatemanga;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.utils.L;
import com.prirara.ultimatemanga.app.AppUtils;
import com.prirara.ultimatemanga.app.ToastImageListener;

class PageImageLoadingListener extends ToastImageListener {
	final PageListAdapter adapter;
	final ProgressBar progressBar;

	PageImageLoadingListener(PageListAdapter adapter, Toast toast, ProgressBar progressBar) {
		super(toast);
		this.adapter = adapter;
		this.progressBar = progressBar;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		L.d("onLoadingStarted()");
		AppUtils.setup();
		progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		L.d("onLoadingComplete()");
		AppUtils.setup();
		progressBar.setVisibility(View.GONE);
	}
	
	@Override    
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The inherited failure handling runs before the bar is hidden, so it applies to every
		// failed load.
		super.onLoadingFailed(imageUri, view, failReason);
		progressBar.setVisibility(View.GONE);
	}
}
