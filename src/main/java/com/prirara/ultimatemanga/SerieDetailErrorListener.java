package com.prirara.ultimatemanga;

/**
 * Errors are not shown here; the refresh item just comes back.
 */
class SerieDetailErrorListener implements com.android.a.w {

    final SerieSummaryFragment fragment;

    SerieDetailErrorListener(SerieSummaryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a_(com.android.a.ac error) {
		fragment.showRefreshItem();
	}
}
