/*
 * Receives the image URL that a page request resolves. It passes the URL to the adapter to load
 * into the ImageView and ProgressBar captured at construction.
 */
package com.prirara.ultimatemanga;

import android.widget.ImageView;
import android.widget.ProgressBar;

class PageImageResponseListener implements com.android.volley.Response.Listener {
	final PageListAdapter adapter;
	final ImageView imageView;
	final ProgressBar progressBar;

	PageImageResponseListener(PageListAdapter adapter, ImageView imageView, ProgressBar progressBar) {
		super();
		this.adapter = adapter;
		this.imageView = imageView;
		this.progressBar = progressBar;
	}

	@Override
	public void onResponse(Object response) {
		// The response is cast to String, so a request that delivers any other type throws
		// ClassCastException here.
		String imageUrl = (String)response;
		applyPage(imageUrl);
	}

	public void applyPage(String imageUrl) {
		adapter.loadPageImage(imageUrl, imageView, progressBar);
	}

}
