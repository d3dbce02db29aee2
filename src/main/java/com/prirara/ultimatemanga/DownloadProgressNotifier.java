package com.prirara.ultimatemanga;

import android.app.NotificationManager;
import android.util.Log;

class DownloadProgressNotifier implements Runnable
{
    final DownloadActivity activity;
    final android.support.v4.app.NotificationCompat.Builder notificationBuilder;
    final NotificationManager notificationManager;
    
    DownloadProgressNotifier(DownloadActivity activity, android.support.v4.app.NotificationCompat.Builder notificationBuilder, NotificationManager notificationManager)
    {
        this.activity = activity;
        this.notificationBuilder = notificationBuilder;
        this.notificationManager = notificationManager;
    }
    
    @Override
    public void run()
    {
        int incr;
        // There are 21 steps of 5, from 0 to 100, each followed by 5 seconds of sleep, so the loop
        // takes about 105 seconds.
        for (incr = 0; incr <= 100; incr+=5) 
        {
            // Sets the progress indicator to a max value, the
            // current completion percentage, and "determinate"
            // state
            notificationBuilder.setProgress(100, incr, false);
            // Displays the progress bar.
            notificationManager.notify(0, notificationBuilder.build());
            // Sleeps the thread, simulating an operation
            // that takes time
            try {
                // Sleep for 5 seconds
                Thread.sleep(5*1000);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop carries on with the next step.
                Log.d("MangaDL", "sleep failure");
            }
        }
        // When the loop is finished, updates the notification
        notificationBuilder.setContentText("Download complete")
        // Removes the progress bar
                .setProgress(0,0,false);
        // The final notice replaces the progress notification under the same id 0.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
