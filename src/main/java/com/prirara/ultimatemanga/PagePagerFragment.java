/*
 * Fragment that shows a chapter's pages one at a time in a pull-to-refresh ViewPager. newInstance
 * packs the arguments, and fromArguments reads them back with the same keys. Cursors arrive
 * through bindPages and clearPages, and every page change reports the selected index to the
 * DrawerCallbacks host. Pulling from the start runs a PagerRefreshTask with forward false; any
 * other pull runs it with forward true.
 */
package com.prirara.ultimatemanga;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.common.widget.PullToRefreshViewPager;
import com.prirara.ultimatemanga.ui.listeners.DrawerCallbacks;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PagePagerFragment extends BasePageFragment
	implements ViewPager.OnPageChangeListener, PullToRefreshBase.OnRefreshListener {

	private static final String LOG_TAG = "UManga." + PageListActivity.class.getSimpleName();

	private PagePagerAdapter pagerAdapter;
	PullToRefreshViewPager pullToRefreshPager;
	private ViewPager viewPager;
	/**
	 * Shared singleton loader that PagePagerAdapter uses to display every page image.
	 */
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
    public static PagePagerFragment newInstance(boolean offline, int mangaSourceId, int chapterId, String chapterUrl) {
    	PagePagerFragment fragment = new PagePagerFragment();
        
        Bundle args = new Bundle();
        args.putBoolean("offlineFlag", offline);
        args.putInt("mangaSourceId", mangaSourceId);
        args.putInt("chapterId", chapterId);
        args.putString("chapterUrl", chapterUrl);
        fragment.setArguments(args);
        
        return fragment;
    }

    public static PagePagerFragment fromArguments(Bundle args) {
    	return PagePagerFragment.newInstance(
    			args.getBoolean("offlineFlag"), 
    			args.getInt("mangaSourceId"), 
    			args.getInt("chapterId"), 
    			args.getString("chapterUrl"));
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
				R.layout.fragment_page_pager, container, false);

        return rootView;
	}


	@Override
	protected void clearPages() {
		// Passing null switches the adapter to its one-page empty state, provided a cursor was
		// bound before.
		pagerAdapter.swapCursor(null);
	}

	@Override
	public void onPageSelected(int index) {
		DrawerCallbacks callbacks = (DrawerCallbacks) getActivity();
		// The host activity must implement DrawerCallbacks. The index is passed unchanged,
		// including -1 from onViewCreated when there is no start page.
		callbacks.onItemSelected(index);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	protected void bindPages(Cursor cursor) {
		// The current item is read before the swap, so a refresh keeps the reader on the same
		// index. For example, page 4 stays page 4, and ViewPager clamps it if the new cursor is
		// shorter. A pending startPage overrides this once and is then reset to -1.
		int position = viewPager.getCurrentItem();

		pagerAdapter.swapCursor(cursor);

		if (startPage > -1) {
			position = startPage;
			startPage = -1;
		}
		viewPager.setCurrentItem(position);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		pagerAdapter = new PagePagerAdapter(this, null);
		
		pullToRefreshPager = (PullToRefreshViewPager) view.findViewById(R.id.contentView1);
		pullToRefreshPager.setOnRefreshListener(this);
		viewPager = pullToRefreshPager.getRefreshableView();

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Reports startPage to the host right away, before any cursor is bound.
		onPageSelected(startPage);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull from the top runs the task with forward false, and a pull from the bottom runs it
		// with forward true.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			new PagerRefreshTask(this, false).execute();
		} else {
			new PagerRefreshTask(this, true).execute();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
