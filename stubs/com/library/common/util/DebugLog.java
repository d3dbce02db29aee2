// Stand-in for the maker's debug log helper, which no registry serves: it writes to the Android log.
package com.library.common.util;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "UltimateManga";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
