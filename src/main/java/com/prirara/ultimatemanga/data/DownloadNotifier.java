/*
 * Keeps one notification, id 1, that shows the queue count, the download progress and the
 * completion text for the download manager. startNotification must be called first, because it
 * creates the builder and style that the other methods use. updateNumber ignores a missing
 * builder, but updateProgress, showDownloading and showCompleted do not check for it.
 */
package com.prirara.ultimatemanga.data;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.IntentCompat;

import com.prirara.ultimatemanga.R;
import com.prirara.ultimatemanga.SerieListActivity;

public class DownloadNotifier {
    private Context context;
    private NotificationCompat.Builder builder;
    private NotificationCompat.BigTextStyle style;
    /**
     * Set by showDownloading and cleared by showCompleted; setCount posts a changed count only
     * while this is true.
     */
    private boolean showingProgress;

    public DownloadNotifier(Context context) {
        this.context = context;
    }

    /**
     * A count of 3 gives the summary "+2 more chapter(s)"; 1 or less removes the summary. The
     * number is posted only when post is set.
     */
    private void updateNumber(int value, boolean post) {
        if (builder != null) {
            builder.setNumber(value);
            if (value > 1) {
                style.setSummaryText("+" + (value - 1) + " more chapter(s)");
            } else {
                style.setSummaryText(null);
            }
            if (post) {
                postNotification();
            }
        }
    }

    private String appName() {
        return AppResources.getString(R.string.app_name);
    }

    /**
     * Uses the same id 1 that postNotification posts under.
     */
    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1);
    }

    /**
     * Builds the notification without posting it; tapping it opens SerieListActivity in a fresh
     * task with offlineFlag set to true.
     */
    public void startNotification(int count) {
        String appName = appName();
        style = new NotificationCompat.BigTextStyle().setBigContentTitle(appName).bigText("Preparing to download");
        builder = new NotificationCompat.Builder(context).setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(appName).setContentText("Preparing to download").setStyle(style);
        Intent intent = IntentCompat.makeMainActivity(new ComponentName(context, SerieListActivity.class));
        intent.putExtra("offlineFlag", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        builder.setProgress(0, 0, false);
        updateNumber(count, false);
    }

    /**
     * Called with the totals from countPages and after each page callback.
     */
    public void updateProgress(int total, int done) {
        builder.setProgress(total, done, false);
        postNotification();
    }

    /**
     * Marks the notification ongoing with empty progress until countPages sets the real page
     * totals.
     */
    public void showDownloading(String text, int count) {
        long now = System.currentTimeMillis();
        showingProgress = true;
        builder.setWhen(now);
        builder.setProgress(1, 0, false);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        showMessage(text, count);
    }

    public void postNotification() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }

    public void setCount(int count) {
        updateNumber(count, showingProgress);
    }

    /**
     * Turns the notification into a dismissible one without a progress bar; showingProgress is
     * cleared after posting, so later setCount calls no longer repost it.
     */
    public void showCompleted(String text, int count) {
        long now = System.currentTimeMillis();
        builder.setWhen(now);
        builder.setProgress(0, 0, false);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        showMessage(text, count);
        showingProgress = false;
    }

    /**
     * Replaces the style with a new text and posts at once.
     */
    public void showMessage(String text, int count) {
        String appName = appName();
        style = new NotificationCompat.BigTextStyle().setBigContentTitle(appName).bigText(text);
        updateNumber(count, false);
        builder.setContentText(text);
        builder.setStyle(style);
        postNotification();
    }
}
