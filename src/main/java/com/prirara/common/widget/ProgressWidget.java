package com.prirara.common.widget;

/**
 * The view that shows a page download's progress; PageImageRequest's callers pass none.
 */
public interface ProgressWidget {
}
