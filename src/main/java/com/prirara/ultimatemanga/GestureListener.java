/*
 * Sends every completed single tap on the page list to the activity's page navigator.
 */
package com.prirara.ultimatemanga;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final PageListActivity activity;

    GestureListener(PageListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector drops the rest of a gesture whose onDown returns false, so without this,
        // onSingleTapUp would never fire.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        activity.pageNavigator.handleTap();
        return true;
    }
}
