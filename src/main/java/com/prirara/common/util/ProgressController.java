/*
 * Swaps a screen between its content and a progress indicator, both found once by id under the
 * given root. All three public setters funnel into setContentState, which decides each view's
 * visibility. show applies that visibility with an optional fade.
 */
package com.prirara.common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.prirara.ultimatemanga.R;

/**
 * Shows a fragment's content (R.id.contentContainer) or its progress view (R.id.progressContainer).
 */
public class ProgressController {

    private final Context context;
    private final View progressView;
    private final View contentView;

    public ProgressController(Context context, View root) {
        this.context = context;
        progressView = root.findViewById(R.id.progressContainer);
        contentView = root.findViewById(R.id.contentContainer);
    }

    /**
     * Same as setContentShown; neither can keep the content under the progress view.
     */
    public void setState(boolean shown, boolean animate) {
        setContentState(shown, false, animate);
    }

    public void setContentShown(boolean shown, boolean animate) {
        setContentState(shown, false, animate);
    }

    public void changeState(boolean shown, boolean keepContent, boolean animate) {
        setContentState(shown, keepContent, animate);
    }

    /**
     * Shows the content when shown is true, else the progress view; keepContent leaves the content
     * visible under the progress view.
     */
    public void setContentState(boolean shown, boolean keepContent, boolean animate) {
        // Example: shown=false with keepContent=true leaves the content visible and shows
        // progress. shown=true hides progress whatever keepContent says.
        show(contentView, shown || keepContent, animate);
        show(progressView, !shown, animate);
    }

    private void show(View view, boolean visible, boolean animate) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // A view missing from the layout is skipped, and one already in the wanted state is left
        // alone, so its fade does not replay.
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        // animate only adds the fade; the visibility is set either way.
        if (animate) {
            view.startAnimation(AnimationUtils.loadAnimation(context,
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        view.setVisibility(visibility);
    }
}
