// Stand-in for ActionBar-PullToRefresh, which no registry serves: the layout that holds the pullable views.
package uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * A touch that goes down on a pullable view at its top and then moves down by more than a quarter
 * of this layout's height (at least the touch slop) starts the refresh: setRefreshing(true) and the
 * listener is called. No new pull starts until setRefreshComplete() ends the refresh.
 */
public class PullToRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private OnRefreshListener listener;
    private View[] views = new View[0];
    private Map<Class<?>, ViewDelegate> delegates;
    private boolean refreshing;
    private View pullTarget;
    private float pullStartY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Called by the setup's last step. */
    public void setup(OnRefreshListener listener, View[] views, Map<Class<?>, ViewDelegate> delegates) {
        this.listener = listener;
        this.views = views;
        this.delegates = delegates;
    }

    public void setRefreshing(boolean refreshing) {
        // Only records the flag that stops new pulls from starting; in the library, setRefreshing
        // also shows or hides the refresh header and its progress.
        this.refreshing = refreshing;
    }

    /** The refresh is complete. */
    public void setRefreshComplete() {
        setRefreshing(false);
    }

    /**
     * Watches every event of the touch, as the list asks its parents not to intercept once it drags;
     * keeps the touch while a pull is possible, also when no child took the down event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean started = onPullEvent(event);
        return super.dispatchTouchEvent(event) || started || pullTarget != null;
    }

    private boolean onPullEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = event.getY();
                pullTarget = (listener == null || refreshing) ? null : findReadyView(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullTarget != null && event.getY() - pullStartY > Math.max(touchSlop, getHeight() / 4)) {
                    View view = pullTarget;
                    pullTarget = null;
                    setRefreshing(true);
                    listener.onRefreshStarted(view);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullTarget = null;
                break;
        }
        return false;
    }

    /** The visible pullable view under x, y (this layout's coordinates) that is at its top, or null. */
    private View findReadyView(float x, float y) {
        Rect rect = new Rect();
        for (View view : views) {
            if (view == null || view.getVisibility() != VISIBLE || !isDescendant(view)) {
                continue;
            }
            view.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(view, rect);
            if (rect.contains((int) x, (int) y) && isAtTop(view, x - rect.left, y - rect.top)) {
                return view;
            }
        }
        return null;
    }

    /** Asks the delegate set for the view's class; a view without one is at its top when it cannot scroll up. */
    private boolean isAtTop(View view, float x, float y) {
        for (Map.Entry<Class<?>, ViewDelegate> entry : delegates.entrySet()) {
            if (entry.getKey().isInstance(view)) {
                return entry.getValue().isReadyForPull(view, x, y);
            }
        }
        return !view.canScrollVertically(-1);
    }

    private boolean isDescendant(View view) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }
}
