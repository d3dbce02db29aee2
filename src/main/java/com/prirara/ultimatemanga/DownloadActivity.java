/*
 * Demo download screen whose list rows show progress broadcast by the nested DownloadingService.
 * On a fresh start, onCreate starts the service with the row count as the "files" extra and
 * launches a notification thread. On every create it registers progressReceiver with
 * LocalBroadcastManager, and onDestroy unregisters it. The service runs one SimulatedDownloadTask
 * per file on five threads and broadcasts parallel position and progress arrays, at most once per
 * 800 ms unless forced.
 */
package com.prirara.ultimatemanga;

import android.app.Activity;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows 28 rows whose progress comes from DownloadingService broadcasts.
 */
public class DownloadActivity extends Activity {
	private final BroadcastReceiver progressReceiver = new DownloadProgressReceiver(
			this);
	private ArrayAdapter adapter;
	private ListView listView;
	private boolean receiverRegistered;

	/**
	 * Every call starts a new thread, so onCreate calls it only on a fresh start, with the service.
	 */
	private void showDownloadNotification() {
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		final android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(
				this);
		builder.setContentTitle("Picture Download").setContentText("Download in progress")
				.setSmallIcon(R.drawable.ic_menu_refresh);
		new Thread(new DownloadProgressNotifier(this, builder,
				notificationManager)).start();
	}

	void updateRow(Percentage p, View v) {
		((ProgressBar) v.findViewById(R.id.progressBar)).setProgress(p.value);
		((TextView) v.findViewById(R.id.textView)).setText(p.toString());
	}

	/**
	 * Unregisters first, so calling this twice never registers the receiver twice;
	 * receiverRegistered stops unregisterReceiver from removing a receiver that isn't registered.
	 */
	private void registerReceiver() {
		unregisterReceiver();

		final IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadingService.PROGRESS_UPDATE_ACTION);
		android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, filter);
		receiverRegistered = true;
	}

	private void unregisterReceiver() {
		if (receiverRegistered) {
			android.support.v4.content.LocalBroadcastManager.getInstance(this)
					.unregisterReceiver(progressReceiver);
			receiverRegistered = false;
		}
	}

	/**
	 * Values above 100 become 100 and are stored in the adapter item, and the row view is redrawn
	 * only if it is on screen. ListView children are indexed from the first visible row, so with
	 * rows 5 to 12 visible, position 7 maps to child 2; rows off screen keep only the stored
	 * value.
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

		// The array length decides how many simulated tasks the service creates, through
		// adapter.getCount() below.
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

		// Skipped on recreation so a configuration change doesn't start the service again or spawn
		// another notification thread; the receiver is still registered each time.
		if (savedInstanceState == null) {
			final Intent intent = new Intent(this, DownloadingService.class);
			intent.putExtra("files", adapter.getCount());
			startService(intent);
			showDownloadNotification();
		}
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	/**
	 * IntentService that runs one simulated batch. Its executor, completion service and task list
	 * are created per instance in the constructor, and sendProgress reads the list under the
	 * instance lock.
	 */
	public static class DownloadingService extends IntentService {
	    public static String PROGRESS_UPDATE_ACTION = DownloadingService.class.getName() + ".progress_update";
	    private CompletionService completionService;
	    private android.support.v4.content.LocalBroadcastManager broadcastManager;
	    private List progressList;

		private long lastUpdateTime=0;

	    private ExecutorService executor;
	    private boolean isRunning;
		public DownloadingService() {
			super("DownloadingService");
	        executor = Executors.newFixedThreadPool(5);
	        completionService = new ExecutorCompletionService(executor);

	        broadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(this);

	        progressList = new ArrayList();
		}

		final void sendProgressThrottled() {
	        sendProgress(false);
		}

		/**
		 * Sends when forced or when more than 800 ms have passed since the last send.
		 * lastUpdateTime starts at 0, so the first call always sends. After a send at t, a call at
		 * t+500 is dropped and one at t+900 sends, copying each task's position and progress into
		 * two arrays.
		 */
		private synchronized void sendProgress(boolean force) {
	        if (force || System.currentTimeMillis() - lastUpdateTime > 800) {
				lastUpdateTime=System.currentTimeMillis();
	            final List itemProgresses = progressList;
	            final int[] itemPositions = new int[itemProgresses.size()];
	            final int[] itemProgresses2 = new int[itemProgresses.size()];
	            for (int i = 0; i < itemProgresses.size(); i++) {
	                SimulatedDownloadTask progress = (SimulatedDownloadTask) itemProgresses
	                        .get(i);
	                itemPositions[i] = progress.position;
	                itemProgresses2[i] = progress.progress;
	            }
	            broadcastProgress(itemPositions, itemProgresses2);
			}
		}

		private synchronized void broadcastProgress(final int[] itemPositions,
				final int[] itemProgresses) {
	        final Intent intent = new Intent();
	        intent.setAction(PROGRESS_UPDATE_ACTION);
	        intent.putExtra("position", itemPositions);
	        intent.putExtra("progress", itemProgresses);
	        intent.putExtra("oneshot", true);
	        broadcastManager.sendBroadcast(intent);
		}

		/**
		 * Runs on the IntentService worker thread, one intent at a time. Once a batch starts,
		 * isRunning stays set, so later intents return at once. A missing "files" extra gives 0
		 * tasks and leads straight to a forced send of empty arrays.
		 */
		@Override
		protected void onHandleIntent(final Intent intent) {
	        Log.d("MangaDL", "onHandleIntent mIsAlreadyRunning:" + isRunning);
	        if (isRunning) {
				return;
			}
			isRunning = true;
			final int files = intent.getIntExtra("files", 0);

			final List progressList2 = progressList;
			// Filled under the lock that sendProgress holds while it reads the list.
			synchronized (this) {
				for (int i = 0; i < files; i++) {
		            progressList2.add(new SimulatedDownloadTask(this, i));
				}
			}
			for (Object aProgressList2 : progressList2) {
				completionService.submit((SimulatedDownloadTask) aProgressList2);
			}

	        // take blocks until some task finishes, in completion order. Looping once per task
	        // waits for all of them; a failed or interrupted wait is printed and still counted, so
	        // the loop ends.
	        for (int i = 0, progressList2Size = progressList2.size(); i < progressList2Size; i++) {
	            try {
	                DownloadResult result = (DownloadResult) completionService.take().get();
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            } catch (ExecutionException e) {
	                e.printStackTrace();
	            }
	        }

			// Forced so the final state goes out even inside the 800 ms window.
			sendProgress(true);
			executor.shutdown();
		}

		/**
		 * Runs on the main thread before the intent is queued. During a batch it pushes the
		 * current progress at once, because onHandleIntent will ignore the queued intent.
		 */
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
	        Log.d("MangaDL", "onStartCommand mIsAlreadyRunning:" + isRunning);
	        if (isRunning) {
				sendProgress(true);
			}
			return super.onStartCommand(intent, flags, startId);
		}

	}
}
