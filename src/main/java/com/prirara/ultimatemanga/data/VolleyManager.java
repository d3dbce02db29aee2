/*
 * Holds one static Volley RequestQueue, built by initialize from a Context, and hands it out
 * through getQueue. getQueue throws until initialize has run. newRetryPolicy gives each caller a
 * fresh retry policy.
 */
package com.prirara.ultimatemanga.data;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
    private static RequestQueue mQueue;

    public static RetryPolicy newRetryPolicy() {
        // Initial timeout of 5000 ms, at most one retry, and backoff multiplier 1, so the retry's
        // timeout grows to 10000 ms.
        return new DefaultRetryPolicy(5000, 1, 1);
    }

    public static void initialize(Context context) {
        // Calling initialize again replaces the queue, and later getQueue calls return the new
        // one.
        mQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getQueue() {
        if (mQueue != null)
            return mQueue;
        else
            throw new IllegalStateException("Not initialized");
    }
}
