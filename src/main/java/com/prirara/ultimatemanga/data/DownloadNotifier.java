package com.prirara.ultimatemanga.data;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.a.g;
import android.support.v4.app.bb;
import android.support.v4.app.bc;

import com.prirara.ultimatemanga.R;
import com.prirara.ultimatemanga.SerieListActivity;

/**
 * Owns the single download notification (id 1) with its progress, count and text.
 */
public class DownloadNotifier {
    private Context context;
    private bb builder;
    private bc style;
    private boolean showingProgress;

    public DownloadNotifier(Context context) {
        this.context = context;
    }

    /**
     * Shows the queue size; with more than one item the summary reads "+N more chapter(s)", so 3
     * gives "+2 more chapter(s)". Does nothing before startNotification.
     */
    private void updateNumber(int value, boolean post) {
        if (builder != null) {
            builder.b(value);
            if (value > 1) {
                style.b("+" + (value - 1) + " more chapter(s)");
            } else {
                style.b(null);
            }
            if (post) {
                postNotification();
            }
        }
    }

    private String appName() {
        return AppResources.getString2(R.string.app_name);
    }

    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same id as postNotification, so this removes the download notification.
        manager.cancel(1);
    }

    public void startNotification(int count) {
        String appName = appName();
        style = new bc().a(appName).c("Preparing to download");
        builder = new bb(context).a(android.R.drawable.stat_sys_download).a(appName).b("Preparing to download").a(style);
        // Tapping opens SerieListActivity with offlineFlag set, in a new cleared task;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent.
        Intent intent = g.a(new ComponentName(context, SerieListActivity.class));
        intent.putExtra("offlineFlag", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.a(pIntent);
        builder.a(0, 0, false);
        updateNumber(count, false);
    }

    public void updateProgress(int total, int done) {
        builder.a(total, done, false);
        postNotification();
    }

    /**
     * showingProgress lets setCount post while a download is shown; showCompleted clears it, so
     * later count changes wait for the next message.
     */
    public void showDownloading(String text, int count) {
        long now = System.currentTimeMillis();
        showingProgress = true;
        builder.a(now);
        builder.a(1, 0, false);
        builder.a(true);
        builder.b(false);
        builder.a(android.R.drawable.stat_sys_download);
        showMessage(text, count);
    }

    public void postNotification() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.a());
    }

    public void setCount(int count) {
        updateNumber(count, showingProgress);
    }

    public void showCompleted(String text, int count) {
        long now = System.currentTimeMillis();
        builder.a(now);
        builder.a(0, 0, false);
        builder.a(android.R.drawable.stat_sys_download_done);
        builder.a(false);
        builder.b(true);
        showMessage(text, count);
        showingProgress = false;
    }

    /**
     * The style is rebuilt for each message; the count is updated without posting, and one post
     * happens at the end.
     */
    public void showMessage(String text, int count) {
        String appName = appName();
        style = new bc().a(appName).c(text);
        updateNumber(count, false);
        builder.b(text);
        builder.a(style);
        postNotification();
    }
}
