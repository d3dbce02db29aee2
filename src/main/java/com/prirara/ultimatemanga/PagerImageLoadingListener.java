/*
 * Image-loader callback for one pager page that keeps its progress bar in step with loading. The
 * bar is visible while loading and gone on completion or failure. On failure the inherited
 * ToastImageListener handling runs first, and then the bar is hidden. Unlike the list version, it
 * logs nothing and does not call AppUtils.setup().
 */
package com.prirara.ultimatemanga;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.prirara.ultimatemanga.app.ToastImageListener;

class PagerImageLoadingListener extends ToastImageListener {
	final PagePagerAdapter adapter;
	final ProgressBar progressBar;

	PagerImageLoadingListener(PagePagerAdapter adapter, Toast toast, ProgressBar progressBar) {
		super(toast);
		this.adapter = adapter;
		this.progressBar = progressBar;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}

	@Override    
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		super.onLoadingFailed(imageUri, view, failReason);
		progressBar.setVisibility(View.GONE);
	}
}
