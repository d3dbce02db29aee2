/*
 * Keeps one static Context, set through setContext, so code without its own Context can look up
 * resources and strings; lookups throw NullPointerException until setContext runs.
 */
package com.prirara.ultimatemanga.data;

import android.content.Context;
import android.content.res.Resources;

public class AppResources {
    private static Context context;

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static void setContext(Context context) {
        AppResources.context = context;
    }
}
