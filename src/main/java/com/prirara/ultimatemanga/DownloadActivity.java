package com.prirara.ultimatemanga;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows 28 rows whose progress comes from DownloadActivity$DownloadingService broadcasts.
 */
public class DownloadActivity extends Activity {
	private final BroadcastReceiver progressReceiver = new DownloadProgressReceiver(
			this);
	private ArrayAdapter adapter;
	private ListView listView;
	private boolean receiverRegistered;

	/**
	 * Every call starts a new thread, including every onCreate after a configuration change.
	 */
	private void showDownloadNotification() {
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		final android.support.v4.app.bb builder = new android.support.v4.app.bb(
				this);
		builder.a("Picture Download").b("Download in progress")
				.a(R.drawable.ic_menu_refresh);
		new Thread(new DownloadProgressNotifier(this, builder,
				notificationManager)).start();
	}

	private void updateRow(Percentage p, View v) {
		((ProgressBar) v.findViewById(R.id.progressBar)).setProgress(p.value);
		((TextView) v.findViewById(R.id.textView)).setText(p.toString());
	}

	/**
	 * Unregistering first means repeated calls never register progressReceiver twice.
	 */
	private void registerReceiver() {
		unregisterReceiver();

		final IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadActivity$DownloadingService.PROGRESS_UPDATE_ACTION);
		android.support.v4.a.p.a(this).a(progressReceiver, filter);
		receiverRegistered = true;
	}

	private void unregisterReceiver() {
		if (receiverRegistered) {
			android.support.v4.a.p.a(this)
					.a(progressReceiver);
			receiverRegistered = false;
		}
	}

	/**
	 * Progress is capped at 100. The model always changes, but only an on-screen row is redrawn.
	 * getChildAt counts visible rows, e.g. first visible 5 and position 7 gives child 2.
	 */
	protected void setItemProgress(final int position, final int progress) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = listView.getLastVisiblePosition();
		((Percentage) adapter.getItem(position)).value = progress > 100 ? 100
				: progress;
		if (position >= firstListItemPosition
				&& position <= lastListItemPosition) {
			final View child = listView.getChildAt(position
					- firstListItemPosition);
			updateRow((Percentage) adapter.getItem(position), child);
		}
	}

	/**
	 * Parallel arrays: progress must be at least as long as position.
	 */
	protected void setItemsProgress(final int[] position, final int[] progress) {
		for (int i = 0; i < position.length; i++) {
			setItemProgress(position[i], progress[i]);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_download);
		listView = (ListView) findViewById(R.id.listView);

		// The row count is sent as "files", so the service creates one task per row.
		listView.setAdapter(adapter = new DownloadListAdapter(this, this,
				R.layout.row, R.id.textView, new Percentage[] { new Percentage(),
						new Percentage(), new Percentage(), new Percentage(),
						new Percentage(), new Percentage(), new Percentage(),
						new Percentage(), new Percentage(), new Percentage(),
						new Percentage(), new Percentage(), new Percentage(),
						new Percentage(), new Percentage(), new Percentage(),
						new Percentage(), new Percentage(), new Percentage(),
						new Percentage(), new Percentage(), new Percentage(),
						new Percentage(), new Percentage(), new Percentage(),
						new Percentage(), new Percentage(), new Percentage() }));

		// Only on a fresh start. After recreation the running service is reached through the
		// re-registered receiver.
		if (savedInstanceState == null) {
			final Intent intent = new Intent(this, DownloadActivity$DownloadingService.class);
			intent.putExtra("files", adapter.getCount());
			startService(intent);
		}
		registerReceiver();
		showDownloadNotification();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver must be released with the activity, or broadcasts keep reaching a destroyed
		// instance.
		unregisterReceiver();
	}
}
