/*
 * Adapts the pull-to-refresh base to a ViewPager by creating the pager and telling the base when
 * an edge pull may start. The base asks isReadyForPullStart and isReadyForPullEnd during touch
 * handling, and it reads sideways drags because of the horizontal orientation.
 */
package com.prirara.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prirara.ultimatemanga.R;

/**
 * A PullToRefreshBase around a ViewPager: pulls run sideways, from the first page (start) and from
 * the last page (end).
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.HORIZONTAL;
    }

    @Override
    protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        ViewPager viewPager = new ViewPager(context, attrs);
        // A fixed id lets the pager save and restore its current page with the view hierarchy.
        viewPager.setId(R.id.viewpager);
        return viewPager;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ViewPager viewPager = getRefreshableView();
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter, neither edge is ready.
        return adapter != null && viewPager.getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ViewPager viewPager = getRefreshableView();
        PagerAdapter adapter = viewPager.getAdapter();
        // With an empty adapter the last index is -1, so only the start pull is ready; with one
        // page, both are.
        return adapter != null && viewPager.getCurrentItem() == adapter.getCount() - 1;
    }
}
