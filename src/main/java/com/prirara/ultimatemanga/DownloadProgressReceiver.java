/*
 * Turns progress broadcasts into DownloadActivity row updates. A oneshot intent carries parallel
 * arrays of positions and progress values that are applied together. Any other intent carries one
 * position and one progress value.
 */
package com.prirara.ultimatemanga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadProgressReceiver extends BroadcastReceiver 
{
    final DownloadActivity activity;
    
    DownloadProgressReceiver(DownloadActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        if (intent.getAction().equals(DownloadActivity.DownloadingService.PROGRESS_UPDATE_ACTION)) 
        {
            boolean isOneShot = intent.getBooleanExtra("oneshot", false);
            
            if (isOneShot) 
            {
                int[] progress = intent.getIntArrayExtra("progress");
                int[] positions = intent.getIntArrayExtra("position");
                
                activity.setItemsProgress(positions, progress);
            }
            else 
            {
                int progress = intent.getIntExtra("progress", -1);
                int position = intent.getIntExtra("position", -1);
            
                // A missing position extra defaults to -1 and the broadcast is dropped, while a
                // missing progress still passes through as -1. For example, position 4 with
                // progress 60 calls setItemProgress(4, 60).
                if (position != -1)
                    activity.setItemProgress(position, progress);
            }
        }
    }
}
