/*
 * PagerAdapter that shows one zoomable page per cursor row, or a single empty page once a null or
 * empty cursor has been swapped in. swapCursor records that empty state and notifies the pager.
 * getItemPosition then drops every page while the adapter is empty; otherwise it drops only pages
 * whose URL tag was empty, so they are rebuilt. createPageView builds each page, queues a Volley
 * request when a URL is missing, and hands the image to the fragment's shared loader.
 */
package com.prirara.ultimatemanga;

import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.prirara.common.util.NetworkUtil;
import com.prirara.ultimatemanga.data.VolleyManager;
import com.prirara.ultimatemanga.request.PageImageRequest;

import uk.co.senab.photoview.PhotoView;

public class PagePagerAdapter extends PagerAdapter {

	final PagePagerFragment fragment;
	private LayoutInflater inflater;
	private Cursor cursor;
	private boolean isEmpty;
	
	public PagePagerAdapter(PagePagerFragment fragment, Cursor cursor) {
		super();
		this.fragment = fragment;
		inflater = fragment.getActivity().getLayoutInflater();
		swapCursor(cursor);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager destroy and re-create the view on the next
		// notifyDataSetChanged. A page built without a URL is rebuilt that way and can then read
		// the URL from the cursor.
		if (isEmpty) {
			return POSITION_NONE;
		} else {
			View photoView = (View) object;
	        if (TextUtils.isEmpty((String)photoView.getTag())) {
	            return POSITION_NONE;
	        } else {
	            return POSITION_UNCHANGED;
	        }
		}
	}

	@Override
	public int getCount() {
		// While isEmpty is set, the empty view gets one slot. A cursor that stayed null, as right
		// after construction with null, gives 0.
		return isEmpty ? 1 : cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPageView(container, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity comparison is enough.
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d("UManga", "destroyItem position:"+ position);
		// Removes the view that createPageView added. Nothing else is released here.
		container.removeView((View) object);
	}
	
	public void swapCursor(Cursor c) {
		// A call with the same cursor is ignored, including null while already null. That is why
		// constructing with null leaves isEmpty false and the count at 0.
		if (cursor != c) {
			cursor = c;
			if (cursor == null || cursor.getCount() == 0) {
				isEmpty = true;
			} else {
				isEmpty = false;
			}
			notifyDataSetChanged();
		}
	}
	
	public View createPageView(ViewGroup container, int position) {
		Log.d("UManga", "instantiateItem position:"+ position);
		
	    View imageLayout = null;
		// The empty view is added at index 0, and tapping it toggles the page navigator.
		if (isEmpty) {
			imageLayout = inflater.inflate(R.layout.empty_page, container, false);
			imageLayout.setOnClickListener(new PagerEmptyClickListener(this));
			container.addView(imageLayout, 0);
		} else {
	        // getPageUrl and the column reads below depend on this position, and the return value
	        // of moveToPosition is not checked.
	        cursor.moveToPosition(position);

		    imageLayout = inflater.inflate(R.layout.pager_item_page, container, false);
	        assert imageLayout != null;

	        PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.pageImageView);
	        ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.pageProgressBar);

			String imageUrl = fragment.getPageUrl(cursor);
	        int fileStatus = cursor.getInt(5);
	        // getItemPosition tests this tag, which may be empty, to decide whether the page must
	        // be rebuilt.
	        imageLayout.setTag(imageUrl);
	        
	        // The same condition as the list adapter: not downloaded, file status 2 and no URL
	        // yet. Columns 4, 2 and 1 supply the chapter id, chapter URL and position.
	        if (!fragment.downloaded && fileStatus == 2 
					&& TextUtils.isEmpty(imageUrl)) {
				if (!NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
					fragment.toast.setText(R.string.no_internet);
					fragment.toast.show();
				} else {
					int chapterId = cursor.getInt(4);
					String chapterUrl = cursor.getString(2);
					int pos = cursor.getInt(1);
					
					VolleyManager.getQueue().add(new PageImageRequest(
							fragment.getActivity(), 
							fragment.mangaSource, 
							chapterId, 
							pos, 
							chapterUrl, 					
							null, 
							new PagerImageResponseListener(this), 
							new PagerErrorListener(this)));					
				}
			}

	        photoView.setOnViewTapListener(new PhotoTapListener(this));
	       
	        // Loading starts even with an empty URL, and the listener toggles this page's own
	        // progress bar.
	        fragment.imageLoader.displayImage(imageUrl, photoView, new PagerImageLoadingListener(this, fragment.toast, progressBar));
	        
			// Each page is inserted at index 0, so the container's child order is the reverse of
			// creation order.
			container.addView(imageLayout, 0);
		} 
		return imageLayout;
	}
}
