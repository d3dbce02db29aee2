/*
 * Forwards every broadcast it receives to the download manager's connectivity check, which pauses
 * or resumes downloading based on whether the device is online.
 */
package com.prirara.ultimatemanga.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
	final DownloadManager manager;
	
    ConnectivityReceiver(DownloadManager manager){
    	this.manager = manager;
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		manager.handleConnectivity(context);
	}
    
}
