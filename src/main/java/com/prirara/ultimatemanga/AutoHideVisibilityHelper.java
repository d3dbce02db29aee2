/*
 * Shows or hides one control view for PageListActivity. On Honeycomb MR2 and later it animates the
 * view down by its own height and back to 0; on older releases it switches between VISIBLE and
 * GONE. Each time the controls are shown, it asks the activity to schedule a hide after 3000 ms.
 */
package com.prirara.ultimatemanga;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.prirara.common.util.VisibilityListener;

class AutoHideVisibilityHelper implements VisibilityListener {
	final PageListActivity activity;
	final View view;
	int viewHeight;
	int animationDuration;

	AutoHideVisibilityHelper(PageListActivity activity, View view) {
		super();
		this.activity = activity;
		this.view = view;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void setControlsVisible(boolean visible) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Height and duration are read on the first call and cached, with 0 meaning not yet
            // read. A view measured at 0 high is therefore re-read on every call.
            if (viewHeight == 0) {
                viewHeight = view.getHeight();
            }
            if (animationDuration == 0) {
                animationDuration = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
            }

            // Hiding shifts the view down by its cached height, for example 120 px, and showing
            // moves it back to a translation of 0.
            view.animate()
                    .translationY(visible ? 0 : viewHeight)
                    .setDuration(animationDuration);
        } else {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (visible) {
            activity.scheduleHideControls(3000);
        }
	}
}
