/*
 * Holds one app-wide Volley request queue; initRequestQueue must run before getRequestQueue, which
 * otherwise throws IllegalStateException, and a second init replaces the queue.
 */
package com.prirara.ultimatemanga.data;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueHolder {

	private static RequestQueue requestQueue;
	
	public static RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			throw new IllegalStateException("Not initialized");
		}
		
		return requestQueue;
	}
	
	public static void initRequestQueue(Context context) {
		requestQueue = Volley.newRequestQueue(context);
	}
}
