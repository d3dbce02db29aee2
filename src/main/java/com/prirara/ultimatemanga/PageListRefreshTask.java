package com.prirara.ultimatemanga;

/**
 * List version of the navigation task. On completion it calls onRefreshComplete on the pull list before the base
 * onPostExecute runs.
 */
class PageListRefreshTask extends ChapterNavigationTask {

	final PageListFragment fragment2;
	public PageListRefreshTask(PageListFragment fragment, boolean forward) {
		super(fragment, forward);
		fragment2 = fragment;
	}
	
	protected void finishRefresh(Void v) {
		fragment2.pullToRefreshList.onRefreshComplete();
		super.onPostExecute(v);
	}

	@Override
	protected void onPostExecute(Void v) {
		finishRefresh(v);
	}
	
}
