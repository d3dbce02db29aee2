/*
 * Forwards every touch on the page content view to the activity's gesture detector, after a
 * verbose log line, and returns the detector's result.
 */
package com.prirara.ultimatemanga;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class ContentTouchListener implements View.OnTouchListener {
	final PageListActivity activity;

	ContentTouchListener(PageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.v(PageListActivity.TAG, "contentView.onTouch()");
		return activity.gestureDetector.onTouchEvent(event);
	}
}
