/*
 * Switches a full-screen activity between a shown state, with action bar and system bars, and a
 * hidden one, keeping one visible flag that every path changes through setVisible. On API 16 and
 * later the bars are set through anchorView's system UI visibility, and setup listens for the
 * system bringing them back. Before that, only the status bar can be hidden, through the window's
 * fullscreen flag. Callers create an instance with getInstance, call setup once, then drive it
 * with hide, toggle and handleTap.
 */
package com.prirara.common.util;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Hides and shows a full-screen activity's controls (its action bar and the system bars) and tells
 * its VisibilityListener. Flags: 0x2 hides the status bar, 0x4 the navigation bar, 0x8 makes a tap
 * toggle the controls (without it a tap only shows them).
 */
public class FullscreenController {

    private static final int FLAG_FULLSCREEN = 0x2;
    private static final int FLAG_HIDE_NAVIGATION = 0x4;
    private static final int FLAG_TOGGLE_ON_TAP = 0x8;

    private final Activity activity;
    private final View anchorView;
    private final int flags;
    private VisibilityListener listener;
    /**
     * Starts true, matching a screen that opens with its controls shown; nothing touches the bars
     * until the first hide, toggle or tap.
     */
    private boolean visible = true;

    private FullscreenController(Activity activity, View anchorView, int flags) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.flags = flags;
    }

    public static FullscreenController getInstance(Activity activity, View anchorView, int flags) {
        return new FullscreenController(activity, anchorView, flags);
    }

    /**
     * Follows the system bars: when the system shows them again (a touch or a swipe while they are
     * hidden), the controls are shown with them.
     */
    public void setup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            anchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Reacts only while hidden and only once every bar it hid is back. For
                    // example, with flags 0x2|0x4 and only the navigation bar restored, the
                    // fullscreen bit is still set, so nothing happens.
                    if (!visible && (visibility & hiddenSystemUi()) == 0) {
                        setVisible(true);
                    }
                }
            });
        }
    }

    public void setOnVisibilityChangeListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void hide() {
        setVisible(false);
    }

    public void toggle() {
        // Goes through setVisible every time, so the bars, action bar and listener are all
        // reapplied even when the state matches.
        setVisible(!visible);
    }

    /**
     * A tap on the content: toggles the controls with flag 0x8, else only shows them.
     */
    public void handleTap() {
        if ((flags & FLAG_TOGGLE_ON_TAP) != 0) {
            toggle();
        } else if (!visible) {
            setVisible(true);
        }
    }

    /**
     * Translates this class's flags into View system UI flags. With neither 0x2 nor 0x4 set it
     * returns 0, the same value as SYSTEM_UI_FLAG_VISIBLE, so hiding then changes only the action
     * bar.
     */
    private int hiddenSystemUi() {
        int ui = 0;
        if ((flags & FLAG_FULLSCREEN) != 0) {
            ui |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((flags & FLAG_HIDE_NAVIGATION) != 0) {
            ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        return ui;
    }

    private void setVisible(boolean shown) {
        // Set first, so a system UI callback fired by the change below already sees the new state.
        visible = shown;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            anchorView.setSystemUiVisibility(shown ? View.SYSTEM_UI_FLAG_VISIBLE : hiddenSystemUi());
        } else if ((flags & FLAG_FULLSCREEN) != 0) {
            if (shown) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        // getActionBar is null for themes without an action bar; the system bars and listener are
        // still updated.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            if (shown) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }

        if (listener != null) {
            listener.setControlsVisible(shown);
        }
    }
}
