/*
 * Fragment that shows a chapter's pages as a vertical pull-to-refresh list. newInstance packs the
 * offline flag, source id, chapter id and chapter URL into the arguments, and fromArguments
 * rebuilds a fragment from such a bundle. onViewCreated builds the adapter, refresh labels, empty
 * view and listeners, and cursors then arrive through bindPages and clearPages. Pulling from the
 * start runs a PageListRefreshTask with forward false, and pulling from the end runs it with
 * forward true. User scrolling reports the top visible page to the DrawerCallbacks host.
 */
package com.prirara.ultimatemanga;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.prirara.ultimatemanga.ui.listeners.DrawerCallbacks;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PageListFragment extends BasePageFragment 
	implements AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener {

	/**
	 * The tag is built from PageListActivity's simple name, so these log lines share the
	 * activity's tag; PageListAdapter logs with it too.
	 */
	static final String LOG_TAG = "UManga." + PageListActivity.class.getSimpleName();

	private PageListAdapter pageAdapter;
	PullToRefreshListView pullToRefreshList;
	private ListView listView;
	/**
	 * Shared singleton loader that PageListAdapter uses to display every row image and that the
	 * scroll listener pauses.
	 */
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
	/**
	 * Row to select when pages are bound, with -1 meaning none. onViewCreated sets it to
	 * startPage, and user scrolling keeps it at the top visible row.
	 */
	protected int scrollPosition = -1;
	protected int lastScrollPosition = -1;

	/**
	 * Set once a touch scroll starts and never cleared here, so scroll events before the first
	 * drag, such as those caused by setSelection, report no page.
	 */
	private boolean userScrolling = false;
	
    public static PageListFragment newInstance(boolean offline, int mangaSourceId, int chapterId, String chapterUrl) {
        final PageListFragment fragment = new PageListFragment();
        
        Bundle args = new Bundle();
        args.putBoolean("offlineFlag", offline);
        args.putInt("mangaSourceId", mangaSourceId);
        args.putInt("chapterId", chapterId);
        args.putString("chapterUrl", chapterUrl);
        fragment.setArguments(args);
        
        return fragment;
    }

    /**
     * The keys must match those written by newInstance. A missing key yields false, 0 or null.
     */
    public static PageListFragment fromArguments(Bundle args) {
    	return PageListFragment.newInstance(
    			args.getBoolean("offlineFlag"), 
    			args.getInt("mangaSourceId"), 
    			args.getInt("chapterId"), 
    			args.getString("chapterUrl"));
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	final View rootView = inflater.inflate(
				R.layout.fragment_page_list, container, false);
	
		return rootView;
	}
	
	@Override
	protected void clearPages() {
		// swapCursor(null) detaches the current cursor without closing it.
		pageAdapter.swapCursor(null);
	}
	
	@Override
	protected void bindPages(Cursor cursor) {
		// changeCursor closes the previous cursor. The first bind with a start page jumps to
		// scrollPosition, which was set from startPage. startPage is then reset to -1 so later
		// binds keep the reader's place.
		pageAdapter.changeCursor(cursor);
		if (startPage > -1) {
			listView.setSelection(scrollPosition);
			startPage = -1;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		pageAdapter = new PageListAdapter(this, null);

		pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.contentView1);
		pullToRefreshList.setOnRefreshListener(this);
		
		final Resources res = getResources();
		
		// The first proxy covers only the start (top) pull and the second covers only the end
		// (bottom) pull, so each direction gets its own labels.
		com.handmark.pulltorefresh.library.ILoadingLayout loadingLayout = pullToRefreshList.getLoadingLayoutProxy(true, false);
		loadingLayout.setPullLabel(res.getString(R.string.pull_to_refresh_pull_label));
		loadingLayout.setReleaseLabel(res.getString(R.string.pull_to_refresh_release_label));
		loadingLayout.setRefreshingLabel(res.getString(R.string.pull_to_refresh_refreshing_label));
		loadingLayout = pullToRefreshList.getLoadingLayoutProxy(false, true);
		loadingLayout.setPullLabel(res.getString(R.string.pull_to_refresh_from_bottom_pull_label));
		loadingLayout.setReleaseLabel(res.getString(R.string.pull_to_refresh_from_bottom_release_label));
		loadingLayout.setRefreshingLabel(res.getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with the root only for layout parameters, since attachToRoot is false. Tapping
		// it toggles the page navigator.
		View emptyView = inflater.inflate(R.layout.empty_page, (ViewGroup)view, false);
		emptyView.setOnClickListener(new EmptyViewClickListener(this));
		listView = pullToRefreshList.getRefreshableView();
		listView.setEmptyView(emptyView);
		
		// Pauses image loading during flings but not during touch scrolls. It forwards scroll
		// events to this fragment, which is how onScroll and onScrollStateChanged are reached.
		com.nostra13.universalimageloader.core.listener.PauseOnScrollListener scrollListener = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(imageLoader, false, true, this);
		listView.setAdapter(pageAdapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new PageItemClickListener(this));
		// Copied here so the first bindPages call selects the start page.
		scrollPosition = startPage;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull from the top runs the task with forward false, and any other mode runs it with
		// forward true.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			new PageListRefreshTask(this, false).execute();
		} else {
			new PageListRefreshTask(this, true).execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (userScrolling) {
			scrollPosition = firstVisibleItem;
	        DrawerCallbacks callbacks = (DrawerCallbacks) getActivity();
	        // Header views count as list positions, so their number is subtracted and the result
	        // is clamped at 0. For example, with one header and row 1 at the top, page 0 is
	        // reported. The host activity must implement DrawerCallbacks.
	        callbacks.onItemSelected(Math.max(0, firstVisibleItem - listView.getHeaderViewsCount()));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			userScrolling = true;
		}
	}
}
