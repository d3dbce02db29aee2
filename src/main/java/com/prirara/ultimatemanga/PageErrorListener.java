package com.prirara.ultimatemanga;

class PageErrorListener implements com.android.a.w {
	final PageListAdapter adapter;

	PageErrorListener(PageListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	/**
	 * Request errors are ignored here, and nothing is shown.
	 */
	@Override
	public void a_(com.android.a.ac error) {
	}
}
