/*
 * Carries the DownloadingService that a finished SimulatedDownloadTask ran under.
 */
package com.prirara.ultimatemanga;

class DownloadResult
{
    final DownloadActivity.DownloadingService service;
    
    DownloadResult(DownloadActivity.DownloadingService service)
    {
        this.service = service;
    }
}
