/*
 * Simulates a download for one list position. Progress rises in random steps with random pauses,
 * and the service is asked for a throttled progress update after each step. A DownloadResult is
 * returned once progress reaches 100.
 */
package com.prirara.ultimatemanga;

import android.util.Log;

import java.util.Random;
import java.util.concurrent.Callable;

class SimulatedDownloadTask implements Callable 
{
    final DownloadActivity.DownloadingService service;
    
    public SimulatedDownloadTask(DownloadActivity.DownloadingService service, int position)
    {
        super();
        
        this.service = service;
        random = new Random();
        this.position = position;
    }
    
    private Random random;
    int position;
    int progress;
    
    public DownloadResult downloadUntilComplete() throws InterruptedException
    {
        while (progress < 100)
        {
            Log.d("MangaDL", "downloading position:" + position + " progress:" + progress);

            // nextInt(5) adds 0 to 4, so progress can overshoot; for example, 98 plus 4 ends at
            // 102.
            progress += random.nextInt(5);

            // An interrupt during the sleep throws out of the loop and out of call(), ending the
            // task without a result.
            Thread.sleep(random.nextInt(500));
            
            service.sendProgressThrottled();
        }
        
        return new DownloadResult(service);
    }

    @Override
    public Object call() throws InterruptedException
    {
        return downloadUntilComplete();
    }
}
