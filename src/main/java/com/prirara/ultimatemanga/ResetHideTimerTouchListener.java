/*
 * Restarts the 3000 ms hide-controls timer on every touch of its view. It returns false so the
 * touch still reaches the view's own handling.
 */
package com.prirara.ultimatemanga;

import android.view.MotionEvent;
import android.view.View;

class ResetHideTimerTouchListener implements View.OnTouchListener {
	final PageListActivity activity;

	ResetHideTimerTouchListener(PageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		activity.scheduleHideControls(3000);
		return false;
	}
}
