/*
 * Started service that turns int command codes into DownloadManager calls. Callers use sendCommand
 * or sendCommandWithId, which put the code under "type" and an optional "id" and start the
 * service. The first start creates a single DownloadManager in onCreate, and every later command
 * reaches that same instance through onStartCommand.
 */
package com.prirara.ultimatemanga;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.prirara.ultimatemanga.data.DownloadManager;

public class DownloaderService extends Service {

    private static final String TAG = "UManga." + DownloaderService.class.getSimpleName();
    private DownloadManager downloadManager;

    /**
     * For codes that read no id, such as 1 and 30.
     */
    public static void sendCommand(Context context, int command) {
        Intent intent = new Intent(context, DownloaderService.class);
        intent.putExtra("type", command);
        context.startService(intent);
    }

    public static void sendCommandWithId(Context context, int command, int id) {
        Intent intent = new Intent(context, DownloaderService.class);
        intent.putExtra("type", command);
        intent.putExtra("id", id);
        context.startService(intent);
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "DownloaderService.onCreate()");
        super.onCreate();
        this.downloadManager = new DownloadManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "DownloaderService.onDestory()");
    }

    /**
     * Runs on the main thread for each startService call. Returning START_NOT_STICKY means the
     * system won't recreate the service to redeliver commands after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "DownloaderService.onStartCommand()");
        // Codes: 1 start, 10 queue one chapter, 11 queue all chapters of a serie, 20 cancel or
        // delete one chapter, 21 delete a downloaded serie, 30 cancel the whole queue. A missing
        // type (-1) or unknown code is ignored. A missing "id" is passed on as -1.
        int command = intent.getIntExtra("type", -1);

        switch (command) {
            case 1:
                downloadManager.startManage();
                break;

            case 10:
                downloadManager.queueChapter(intent.getIntExtra("id", -1));
                break;

            case 11:
                downloadManager.queueSerie(intent.getIntExtra("id", -1));
                break;

            case 20:
                downloadManager.cancelChapter(intent.getIntExtra("id", -1));
                break;

            case 21:
                downloadManager.cancelSeries(intent.getIntExtra("id", -1));
                break;

            case 30:
                downloadManager.cancelQueue();
                break;

            default:
                break;
        }

        return START_NOT_STICKY;
    }
}
