/*
 * CursorAdapter that shows one chapter page per cursor row in the list view. newView inflates a
 * row and stores its ImageView and ProgressBar in a PageViewHolder tag. bindView reads the page
 * URL and file status from the current row. When the chapter is not downloaded, the status is 2
 * and no URL is known yet, bindView queues a Volley request whose response later loads the image
 * through loadPageImage. Every image is displayed through the fragment's shared imageLoader.
 */
package com.prirara.ultimatemanga;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prirara.common.util.NetworkUtil;
import com.prirara.ultimatemanga.data.VolleyManager;
import com.prirara.ultimatemanga.request.PageImageRequest;

public class PageListAdapter extends CursorAdapter {

	final PageListFragment fragment;
	private LayoutInflater inflater;
	
	public PageListAdapter(PageListFragment fragment, Cursor cursor) {
		super(fragment.getActivity(), cursor, 0);
		this.fragment = fragment;
		this.inflater = fragment.getActivity().getLayoutInflater();
	}

	/**
	 * Each call builds a new loading listener, so the progress bar it toggles is the one belonging
	 * to this row.
	 */
	void loadPageImage(String imageUrl, ImageView imageView, ProgressBar progressBar) {
		fragment.imageLoader.displayImage(imageUrl, imageView, new PageImageLoadingListener(this, fragment.toast, progressBar));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		Log.d(PageListFragment.LOG_TAG, "newView() cursor pos:"+ cursor.getPosition());
		View view = inflater.inflate(R.layout.list_item_page, parent, false);

		PageViewHolder holder = new PageViewHolder(this);
		holder.imageView = (ImageView) view.findViewById(R.id.pageImageView);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.pageProgressBar);

		view.setTag(holder);
		return view;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Log.d(PageListFragment.LOG_TAG, "bindView() cursor pos:"+ cursor.getPosition());
		PageViewHolder holder = (PageViewHolder)view.getTag();
		
		ImageView imageView = holder.imageView;
		ProgressBar progressBar = holder.progressBar;
		
		// Reads mCursor, which CursorAdapter has already moved to this row. The columns used are 1
		// (position), 2 (chapter URL), 4 (chapter id) and 5 (file status).
		String imageUrl = fragment.getPageUrl(mCursor);
		int fileStatus = mCursor.getInt(5);
		
		if (!fragment.downloaded && fileStatus == 2 
				&& TextUtils.isEmpty(imageUrl)) {
			// Without a network connection only the no-internet toast is shown, and no request is
			// queued.
			if (!NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
				fragment.toast.setText(R.string.no_internet);
				fragment.toast.show();
			} else {
				int chapterId = mCursor.getInt(4);
				String chapterUrl = mCursor.getString(2);
				int position = mCursor.getInt(1);
				
				VolleyManager.getQueue().add(new PageImageRequest(
						mContext, 
						fragment.mangaSource, 
						chapterId, 
						position, 
						chapterUrl, 					
						null, 
						new PageImageResponseListener(this, imageView, progressBar), 
						new PageErrorListener(this)));					
			}
		}
		// This load runs even when the URL is empty. If a request was queued above, its response
		// calls loadPageImage again with the resolved URL.
		loadPageImage(imageUrl, imageView, progressBar);
	}
}
