/*
 * Runnable whose only action is to hide PageListActivity's page navigator each time it runs.
 */
package com.prirara.ultimatemanga;

class ControlsHideRunnable implements Runnable {
	final PageListActivity activity;

	ControlsHideRunnable(PageListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.pageNavigator.hide();
	}
}
