package com.prirara.ultimatemanga;

/**
 * Pager version of the navigation task. It calls onRefreshComplete on the pull pager before the base onPostExecute
 * runs.
 */
class PagerRefreshTask extends ChapterNavigationTask {

	final PagePagerFragment fragment3;
	public PagerRefreshTask(PagePagerFragment fragment, boolean forward) {
		super(fragment, forward);
		fragment3 = fragment;
	}
	
	protected void finishRefresh(Void v) {
		fragment3.pullToRefreshPager.onRefreshComplete();
		super.onPostExecute(v);
	}

	@Override
	protected void onPostExecute(Void v) {
		finishRefresh(v);
	}
	
}
