/*
 * A one-method callback; its argument is the new shown state of the controls.
 */
package com.prirara.common.util;

/**
 * Told by FullscreenController each time it shows or hides the controls.
 */
public interface VisibilityListener {

    void setControlsVisible(boolean visible);
}
