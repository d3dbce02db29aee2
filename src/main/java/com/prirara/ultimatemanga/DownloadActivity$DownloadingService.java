package com.prirara.ultimatemanga;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadActivity$DownloadingService extends IntentService {
    public static String PROGRESS_UPDATE_ACTION = DownloadActivity$DownloadingService.class.getName() + ".progress_update";
    private CompletionService completionService;
    private android.support.v4.a.p broadcastManager;
    private List progressList;

	private long lastUpdateTime=0;

    private ExecutorService executor;
    private boolean isRunning;
	public DownloadActivity$DownloadingService() {
		super("DownloadingService");
        // Up to five tasks run at once. The pool is shut down after the first batch, so one
        // service instance runs only one batch.
        executor = Executors.newFixedThreadPool(5);
        completionService = new ExecutorCompletionService(executor);

        broadcastManager = android.support.v4.a.p.a(this);

        progressList = new ArrayList();
	}

	/**
	 * Sends at most one broadcast per 800 ms. Updates in between are dropped, and the final state
	 * is forced once all tasks finish.
	 */
	final void sendProgressThrottled() {
        sendProgress(false);
	}

	private void sendProgress(boolean force) {
        // Example: last sent at 1000 ms, a call at 1700 is skipped, one at 1801 sends.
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

	/**
	 * Positions and progress travel as parallel int arrays, index i of each describing the same
	 * task.
	 */
	private synchronized void broadcastProgress(final int[] itemPositions,
			final int[] itemProgresses) {
        final Intent intent = new Intent();
        intent.setAction(PROGRESS_UPDATE_ACTION);
        intent.putExtra("position", itemPositions);
        intent.putExtra("progress", itemProgresses);
        intent.putExtra("oneshot", true);
        broadcastManager.a(intent);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
        Log.d("MangaDL", "onHandleIntent mIsAlreadyRunning:" + isRunning);
        // isRunning is set once and never cleared, so only the first intent runs downloads.
        if (isRunning) {
			return;
		}
		isRunning = true;
		// A missing extra gives 0 files: nothing is submitted and only an empty progress broadcast
		// is sent.
		final int files = intent.getIntExtra("files", 0);

		final List progressList2 = progressList;
		for (int i = 0; i < files; i++) {
            progressList2.add(new SimulatedDownloadTask(this, i));
		}
		for (Object aProgressList2 : progressList2) {
			completionService.submit((SimulatedDownloadTask) aProgressList2);
		}

        // Waits for every task. A failed or interrupted wait is logged and the loop moves on to
        // the next task.
        for (int i = 0, progressList2Size = progressList2.size(); i < progressList2Size; i++) {
            try {
                DownloadResult result = (DownloadResult) completionService.take().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

		sendProgress(true);
		executor.shutdown();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("MangaDL", "onStartCommand mIsAlreadyRunning:" + isRunning);
        // A start request arriving mid-run, such as from a recreated activity, gets the current
        // progress at once, bypassing the throttle.
        if (isRunning) {
			sendProgress(true);
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
