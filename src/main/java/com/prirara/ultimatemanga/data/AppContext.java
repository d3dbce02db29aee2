/*
 * Keeps an Android Context in a static field, replaced on each setContext call.
 */
package com.prirara.ultimatemanga.data;

import android.content.Context;

public class AppContext {
	private static Context context;
	
	public static void setContext(Context context) {
		AppContext.context = context;
	}
}
