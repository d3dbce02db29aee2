/*
 * A single worker thread works through the download queue stored in the database, one chapter per
 * pass of run. For each chapter, downloadChapter clones the chapter row and loads its page list
 * from the database or the source. It then requests any missing image URLs and downloads every
 * page image into a directory named by the MD5 of the chapter URL. finishQueueItem records the
 * outcome. In both network phases the worker blocks on pageSignal, and the listener classes count
 * pendingPages down and release it when the count reaches zero. startManage must run first: it
 * takes a wake lock, registers the connectivity receiver and starts the thread. When the loop
 * ends, close undoes that setup and stops the service.
 */
package com.prirara.ultimatemanga.data;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.RequestQueue;
import com.prirara.common.util.NetworkUtil;
import com.prirara.ultimatemanga.R;
import com.prirara.ultimatemanga.app.AppUtils;
import com.prirara.ultimatemanga.app.FileUtils;
import com.prirara.ultimatemanga.app.Logger;
import com.prirara.ultimatemanga.models.DownloadQueueItem;
import com.prirara.ultimatemanga.models.MangaChapter;
import com.prirara.ultimatemanga.models.MangaSources;
import com.prirara.ultimatemanga.models.MangaPage;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.DlQueueContract;
import com.prirara.ultimatemanga.provider.SerieContract;
import com.prirara.ultimatemanga.request.PageImageRequest;
import com.prirara.ultimatemanga.request.PagesRequest;
import com.prirara.ultimatemanga.source.MangaSourceParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker thread that downloads queued chapters and stores their page images.
 */
public class DownloadManager extends Thread {
    private Service service;
    private RequestQueue requestQueue;
    private ContentResolver resolver;
    private DownloadNotifier notifier;

    /**
     * Set by startManage and cleared after the first unpaused pass, so only that pass may take an
     * item whose status is already 1; later passes wait on workSignal instead.
     */
    private Boolean managing = false;
    /**
     * The run loop leaves when this is false; startManage sets it and close clears it.
     */
    private Boolean running = false;
    /**
     * While true, each pass waits on workSignal instead of downloading; pauseManage, resumeManage
     * and the connectivity check flip it.
     */
    private final AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Released by finishQueueItem, pauseManage, resumeManage, cancelDownload and close to wake a
     * waiting run loop; drained at the top of every pass.
     */
    private Semaphore workSignal = new Semaphore(0);
    /**
     * Package-private so the page listeners can release it once pendingPages reaches zero, which
     * unblocks the worker in fetchPageUrls or downloadImages.
     */
    Semaphore pageSignal = new Semaphore(0);

    /**
     * Chapter ids of downloads in progress, also used as their Volley request tags; every access
     * synchronizes on the list itself because cancelDownload runs on other threads.
     */
    private List activeChapterIds = new ArrayList();
    /**
     * Progress units for the current chapter, set by countPages; donePages is raised once per
     * listener callback.
     */
    private int totalPages;
    private int donePages;
    /**
     * Number of chapters reported as queued in the notification; raised by queueChapter, recounted
     * from the database by startManage, queueSerie and cancelQueue, and lowered once per finished
     * or cancelled item.
     */
    private final AtomicInteger queuedCount = new AtomicInteger();
    /**
     * Requests still outstanding in the current phase; whichever listener takes it to zero
     * releases pageSignal.
     */
    final AtomicInteger pendingPages = new AtomicInteger();
    /**
     * Reset per chapter by downloadImages; a non-zero value makes downloadChapter end with status
     * 0 or 3 instead of 2.
     */
    final AtomicInteger failedPages = new AtomicInteger();
    final AtomicInteger networkFailures = new AtomicInteger();

    private BroadcastReceiver connectivityReceiver;
    private MangaProviderDao db;

    private PowerManager.WakeLock wakeLock;

    /**
     * Only prepares collaborators; the thread and the wake lock start in startManage.
     */
    public DownloadManager(Service service) {
        this.service = service;
        requestQueue = RequestQueueHolder.getRequestQueue();
        resolver = service.getContentResolver();
        notifier = new DownloadNotifier(service);
        connectivityReceiver = null;
        db = new MangaProviderDao(service);
    }

    /**
     * Sends a PageImageRequest for each page with an empty image URL and counts pages that already
     * have one as done at once; with 5 pages of which 2 lack a URL, pendingPages goes from 5 to 2
     * and the wait lasts until both replies arrive. The result is re-read from the database
     * instead of returning the list passed in.
     */
    private synchronized List fetchPageUrls(MangaSourceParser crawler, Integer tag, int chapterId, List pages) throws InterruptedException {
        pendingPages.set(pages.size());
        // Drops a release left over from an earlier phase, so the acquire below waits for this
        // batch.
        pageSignal.drainPermits();
        for(Iterator it = pages.iterator(); it.hasNext();){
            MangaPage page = (MangaPage)it.next();
            if(TextUtils.isEmpty(page.getImageUrl())){
                PageImageRequest req = new PageImageRequest(service, crawler, chapterId, page.getNumber(), page.getUrl(), null, new PageUrlListener(this),
                new PageUrlErrorListener(this));
                req.setTag(tag);
                requestQueue.add(req);
            }else{
                pendingPages.decrementAndGet();
            }
        }
        
    	// When every page already had a URL, no request was sent and nothing would release the
    	// signal, so the wait is skipped.
    	if(pendingPages.get() > 0){
    		pageSignal.acquire();
    	}
    	
    	return db.listChapterPages(chapterId);
	}

	/**
	 * Status 100 or 110 reads the page list from the database; any other value requests it from
	 * the source. downloadChapter writes 110 after a complete download.
	 */
	private List fetchPageList(MangaSourceParser crawler, Integer tag, MangaChapter chapter) 
    		throws InterruptedException, ExecutionException{
    	List pages = null;
		if (chapter.status != 100 && chapter.status != 110) {
			RequestFuture future = RequestFuture.newFuture();
	        PagesRequest req = new PagesRequest(service, crawler, chapter.id, chapter.url, 100, 0, future, future);
	        req.setTag(tag);
	        requestQueue.add(req);
	        // Blocks the worker thread until the source replies; a request error arrives here as
	        // an ExecutionException.
	        pages = (List)future.get();
		}else{
			pages = db.listChapterPages(chapter.id);
		}
		return pages;
    }
    
    /**
     * Called by the connectivity receiver and once by startManage before the thread starts.
     */
    void handleConnectivity(Context context) {
        if (NetworkUtil.isOnline(context)) {
            resumeManage();
        } else {
            pauseManage();
        }
    }

    /**
     * Any failure before the images are fetched ends the item with status 3. The downloaded pages
     * belong to the clone returned by cloneChapter, while the queue row and the request tag keep
     * the original chapter id. The method is synchronized like fetchPageUrls and downloadImages;
     * cancelDownload is not, so it can act while the worker is blocked.
     */
    private synchronized void downloadChapter(DownloadQueueItem queue) {
        Log.d("UManga.DownloaderService", "start new work, download for original chapter id:" + queue.chapterId);
        // The chapter id doubles as the request tag; cancelDownload finds it in activeChapterIds
        // and hands it to requestQueue.cancelAll.
        Integer tag = queue.chapterId;
        synchronized (activeChapterIds) {
            activeChapterIds.add(tag);
        }
        // Status 1 marks the item as running until finishQueueItem writes the outcome.
        db.updateQueueStatus(queue.queueId, 1);
        resolver.notifyChange(DlQueueContract.dlQueuesUri, null);
        int chapterId = db.cloneChapter(queue.chapterId);
        if (chapterId == -1) {
            Log.e("UManga.DownloaderService", "cannot clone chapterId:" + queue.chapterId);
            finishQueueItem(queue, 3);
            return;
        }
        MangaChapter chapter = db.getChapter(chapterId);
        if (chapter == null) {
            Log.e("UManga.DownloaderService", "downloadFromQueue() cannot find chapter by chapterId");
            finishQueueItem(queue, 3);
            return;
        }
        notifier.showDownloading(chapter.title, queuedCount.get());
        if (TextUtils.isEmpty(chapter.url)) {
            Log.e("UManga.DownloaderService", "downloadFromQueue() chapter url is empty");
            finishQueueItem(queue, 3);
            return;
        }
        MangaSourceParser crawler = MangaSources.createSource(chapter.mangaSource);
        if (crawler == null) {
            Log.e("UManga.DownloaderService", "downloadFromQueue() crawler is null");
            finishQueueItem(queue, 3);
            return;
        }
        List pages = null;
        try {
        	pages = fetchPageList(crawler, tag, chapter);
        } catch (InterruptedException e) {
            Logger.logError(e, "get interrupted during download pages");
        } catch (ExecutionException e) {
            Logger.logError(e, "error during download pages");
        }
        // The list stays null after an interrupt or a request error.
        if (pages == null) {
            finishQueueItem(queue, 3);
            return;
        }
        // Counted before the URL phase, so a page lacking a URL adds one unit for its URL reply
        // and one for its image.
        countPages(pages);
        try {
			pages = fetchPageUrls(crawler, tag, chapter.id, pages);
		} catch (InterruptedException e) {
            Logger.logError(e, "get interrupted during download page image urls");
            finishQueueItem(queue, 3);
            return;
		}
        try {
			downloadImages(tag, chapter, pages);
        } catch (InterruptedException e) {
            Logger.logError(e, "get interrupted during download images");
            finishQueueItem(queue, 3);
            return;
		}
        // When some pages failed for lack of a connection and the device is offline now, the
        // manager pauses and the item returns to status 0 so it is tried again after reconnecting;
        // any other failure marks it 3.
        if (failedPages.get() > 0) {
            if (networkFailures.get() > 0 && !NetworkUtil.isOnline(service)) {
                pauseManage();
                finishQueueItem(queue, 0);
            } else {
                finishQueueItem(queue, 3);
            }
            return;
        }
        // Status 110 makes a later fetchPageList read this chapter's pages from the database.
        db.updateChapterStatus(chapter.id, 110);
        finishQueueItem(queue, 2);
    }

    // status: 0 pending (retry), 1 running, 2 completed, 3 failed
    private void finishQueueItem(DownloadQueueItem queue, int status) {
        // Every exit of downloadChapter ends here, so the item leaves activeChapterIds and
        // queuedCount drops exactly once per processed item.
        Log.d("UManga.DownloaderService", "finishDownloadFromQueue chapterId:" + queue.chapterId);
        db.updateQueueStatus(queue.queueId, status);
        // The list and the count change under the same lock that cancelDownload holds while it
        // decides whether the chapter is active.
        synchronized (activeChapterIds) {
            activeChapterIds.remove(Integer.valueOf(queue.chapterId));
            queuedCount.decrementAndGet();
        }
        showCompletion(status);
        resolver.notifyChange(SerieContract.seriesUri, null);
        resolver.notifyChange(ChapterContract.chaptersUri, null);
        resolver.notifyChange(DlQueueContract.dlQueuesUri, null);
        workSignal.release();
    }

	/**
	 * Replaces any existing file with a JPEG at quality 70; errors are logged and not thrown, so a
	 * page whose write fails still counts as handled.
	 */
	void saveBitmap(File file, Bitmap bitmap) {
		if(file.exists()){
			file.delete();
		}
		try {
	       FileOutputStream out = new FileOutputStream(file);
	       try {
	           bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
	           out.flush();
	       } finally {
	           out.close();
	       }
	    } catch (Exception e) {
	    	Logger.logException(e);
	    }
	}

	/**
	 * Resets the per-chapter counters, then requests every page image at once. The width and
	 * height of 0 let Volley decode at full size, in RGB_565. The call blocks until each request
	 * has been answered by PageBitmapListener or PageImageErrorListener. Pages whose URL lookup
	 * failed are requested with that URL as it stands.
	 */
	private synchronized void downloadImages(Integer tag, MangaChapter chapter, List pages) throws InterruptedException {
        pendingPages.set(pages.size());
        failedPages.set(0);
        networkFailures.set(0);
        pageSignal.drainPermits();
        File chapterDir = FileUtils.getChapterDir(AppUtils.md5(chapter.url));
        if (!chapterDir.exists()) {
            // mkdir creates only the last directory level, so getChapterDir's parent must already
            // exist.
            chapterDir.mkdir();
        }
        for (Iterator it = pages.iterator(); it.hasNext();) {
            MangaPage page = (MangaPage)it.next();
            // Files are named by page.number, the index passed to both listeners.
            int pageId = page.number;
            ImageRequest req = new ImageRequest(page.getImageUrl(), 
                    new PageBitmapListener(this, pageId, chapterDir), 
                    0, 0, android.graphics.Bitmap.Config.RGB_565,
                    new PageImageErrorListener(this, pageId));
            req.setTag(tag);
            requestQueue.add(req);
        }
        // With no pages no request is issued and nothing would release the signal.
        if (pendingPages.get() > 0) {
            pageSignal.acquire();
        }
    }

    /**
     * Two units for a page without an image URL and one for the rest; 10 pages with 3 lacking URLs
     * give 13.
     */
    private void countPages(List pages) {
        totalPages = 0;
        donePages = 0;
        for (Iterator it = pages.iterator(); it.hasNext();) {
        	if(TextUtils.isEmpty(((MangaPage)it.next()).getImageUrl())){
        		totalPages++;
        	}
			totalPages++;
		}
        notifier.updateProgress(totalPages, donePages);
    }

    /**
     * Status 3 shows the failure text, 0 the retry text, and any other value the completed text.
     */
    private void showCompletion(int status) {
        int count = queuedCount.get();
        if (status == 3) {
            String text = service.getResources().getString(R.string.notification_download_failed);
            notifier.showCompleted(text, count);
            return;
        }
        if (status == 0) {
            String text = service.getResources().getString(R.string.notification_download_retry);
            notifier.showCompleted(text, count);
            return;
        }
        String text = service.getResources().getString(R.string.notification_download_completed);
        notifier.showCompleted(text, count);
    }

    /**
     * Shows a toast and refuses the operation when the SD card is missing or read-only.
     */
    private boolean checkStorage() {
        if (!FileUtils.isSdCardMounted()) {
            Toast.makeText(service, "SD Card is missing", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!FileUtils.isSdCardWritable()) {
            Toast.makeText(service, "SD Card is read-only", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    final void incrementProgress() {
        donePages++;
        notifier.updateProgress(totalPages, donePages);
    }
    
    /**
     * Adds a new queue row as pending or resets a failed one to pending; rows in any other state
     * are left unchanged.
     */
    public void queueChapter(int chapterId) {
        boolean success = true;
        success &= checkStorage();
        if (success) {
            DownloadQueueItem queue = db.getQueueItem(chapterId);
        	if(queue == null){
        		db.addQueueItem(chapterId, 0);
        	}else if(queue.status == 3){
        		db.updateQueueStatus(queue.queueId, 0);
        	}
            resolver.notifyChange(SerieContract.seriesUri, null);
            resolver.notifyChange(ChapterContract.chaptersUri, null);
            resolver.notifyChange(DlQueueContract.dlQueuesUri, null);
            // If the worker is already alive startManage returns false and does not recount, so
            // the count is raised here when the chapter became pending.
            if(!startManage() && (queue == null || queue.status == 3)){
            	int queued = queuedCount.incrementAndGet();
            	notifier.setCount(queued);
            }
        }
    }
    
    /**
     * Stops the chapter's download if active, deletes its image directory, the paired chapter row
     * and its queue rows, and keeps queuedCount in step.
     */
    public void cancelDownload(int chapterId, boolean silent) {
        boolean success = true;
        success &= checkStorage();
        if (!success) {
            return;
        }
        MangaChapter chapter = db.getChapter(chapterId);
        MangaChapter info = db.getDownloadInfo(chapterId);
        if(chapter == null){
        	return;
        }
        String chapterUrl;
        int firstChapterId = 0;
        // Which of the two ids is the queued chapter depends on chapter.downloadFlag; chapterId ends
        // up as the one kept in activeChapterIds and the queue, firstChapterId as the other row.
        if(chapter.downloadFlag){
            chapterId = info.downloadId;
            firstChapterId = chapter.id;
            chapterUrl = chapter.url;
        }else{
        	chapterId = chapter.id;
            firstChapterId = info.downloadId;
            chapterUrl = info.url;
        }
        
        boolean running = false;
        synchronized (activeChapterIds) {
            int index = activeChapterIds.indexOf(chapterId);
            if (index > -1) {
                Integer tag = (Integer) activeChapterIds.get(index);
                // Volley delivers no callbacks for cancelled requests, so pendingPages never
                // reaches zero; the interrupt further down is what frees the worker from
                // pageSignal.
                requestQueue.cancelAll(tag);
                activeChapterIds.remove(index);
                running = true;
            }
        }
        if (!TextUtils.isEmpty(chapterUrl)) {
            FileUtils.deleteDirectory(FileUtils.getChapterDir(AppUtils
            		.md5(chapterUrl)));
        }
        // An id of 0 means there is no paired row to delete.
        if (firstChapterId > 0) {
            db.deleteChapter(firstChapterId);
        }
        DownloadQueueItem queue = db.getQueueItem(chapterId);
        db.deleteQueueItems(chapterId);
        if (!silent) {
            resolver.notifyChange(ChapterContract.chaptersUri, null);
            resolver.notifyChange(DlQueueContract.dlQueuesUri, null);
        }
        // An active chapter is ended by interrupting the worker, whose finishQueueItem then
        // decrements the count; an idle pending one (status 0 or 1) is decremented here and the
        // loop is woken to pick the next item. One never queued, done or failed was not counted.
        if (running) {
            interrupt();
        } else if (queue != null && queue.status < 2) {
            int queued = queuedCount.decrementAndGet();
            notifier.setCount(queued);
            if (queued == 0) {
                notifier.cancelNotification();
            }
            workSignal.release();
        }
    }

    /**
     * Returns true only when it starts the thread; callers use false to adjust queuedCount
     * themselves.
     */
    public boolean startManage() {
        Log.d("UManga.DownloaderService", "startManage()");
        if (!isAlive()) {
            PowerManager pm = (PowerManager)service.getSystemService(Context.POWER_SERVICE);
        	wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MangaDownloadManager");
        	wakeLock.acquire();
            connectivityReceiver = new ConnectivityReceiver(this);
            service.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Runs before start so paused reflects the current network on the first pass.
            handleConnectivity(service);
            managing = true;
            running = true;
            int pendingCount = db.countPendingChapters();
            queuedCount.set(pendingCount);
            notifier.startNotification(pendingCount);
            start();
            return true;
        }
        return false;
    }
    
    /**
     * The release wakes a run loop that is waiting, so it rechecks paused at once.
     */
    public void resumeManage() {
        Log.d("UManga.DownloaderService", "resumeManage()");
        paused.set(false);
        workSignal.release();
    }
    
    /**
     * Recounts from the database because one call may queue many chapters.
     */
    public void queueSerie(int serieId) {
        db.offerAllChapters(serieId);
        resolver.notifyChange(ChapterContract.downloadQueueUri, null);
        resolver.notifyChange(DlQueueContract.dlQueuesUri, null);
        if(!startManage()){
        	int pendingCount = db.countPendingChapters();
            queuedCount.set(pendingCount);
            notifier.setCount(pendingCount);
        }
    }

    /**
     * A running download is not stopped; the loop sees paused on its next pass.
     */
    public void pauseManage() {
        Log.d("UManga.DownloaderService", "pauseManage()");
        paused.set(true);
        workSignal.release();
    }

    public void cancelChapter(int chapterId) {
        cancelDownload(chapterId, false);
    }

    /**
     * Reached from the finally block of run as well as from outside. Every request in requestQueue
     * is cancelled, because AcceptAllFilter accepts all of them.
     */
    public void close() {
        Log.d("UManga.DownloaderService", "close()");
        requestQueue.cancelAll(new AcceptAllFilter(this));
        running = false;
        managing = false;
        workSignal.release();
        interrupt();
        if (service != null) {
            if (connectivityReceiver != null) {
                service.unregisterReceiver(connectivityReceiver);
            }
            wakeLock.release();
            service.stopSelf();
        }
    }

    /**
     * Chapters that are currently downloading are skipped, and the series row is deleted only when
     * none of its chapters was.
     */
    public void cancelSeries(int serieId) {
        List chapters = db.listSerieStatuses(serieId);
        List queues = db.listDownloadingChapters();
        boolean countMayZero = true;
        for (Iterator it = chapters.iterator(); it.hasNext();) {
            boolean running = false;
            MangaChapter chapter = (MangaChapter) it.next();
            for (Iterator jt = queues.iterator(); jt.hasNext();) {
                DownloadQueueItem queue = (DownloadQueueItem) jt.next();
                if (queue.chapterId == chapter.id) {
                    running = true;
                    countMayZero = false;
                    break;
                }
            }
            if (!running) {
                cancelChapter(chapter.id);
            }
        }
        if(countMayZero){
            db.deleteSerie(serieId);
        }
        resolver.notifyChange(ChapterContract.chaptersUri, null);
        resolver.notifyChange(SerieContract.seriesUri, null);
    }

    /**
     * Rows not downloading are deleted first and the count is rebuilt; the pending rows that
     * remain are then cancelled without change notifications.
     */
    public void cancelQueue() {
        Logger.debug("deleted non downloading queue from db count:" + db.deleteNotDownloading());
        int pendingCount = db.countPendingChapters();
        queuedCount.set(pendingCount);
        if (pendingCount == 0) {
            notifier.cancelNotification();
        } else {
            notifier.setCount(pendingCount);
        }
        for (Iterator it = db.listPendingChapters().iterator(); it.hasNext();) {
            DownloadQueueItem queue = (DownloadQueueItem)it.next();
            cancelDownload(queue.chapterId, true);
        }
        resolver.notifyChange(ChapterContract.downloadQueueUri, null);
        resolver.notifyChange(DlQueueContract.dlQueuesUri, null);
    }

    @Override
    public void run() {
        Log.d("UManga.DownloaderService", "MangaDownloadManager.run()");
        super.run();
        try {
            for (;;) {
                if (!running) {
                    break;
                }
                // Discard earlier releases before the state is read, so the wait below lasts until
                // a signal sent after that read.
                workSignal.drainPermits();
                Log.d("UManga.DownloaderService", "peek queue");
                DownloadQueueItem queue = db.getFirstPendingChapter();
                if (queue == null) {
                    break;
                }
                boolean work = true;
                if (paused.get()) {
                    work = false;
                } else {
                    // An item already at status 1 is taken up only on the first unpaused pass
                    // after startManage, because managing is cleared right after.
                    if (queue.status == 1 && !managing) {
                        work = false;
                    }
                    managing = false;
                }
                if (work) {
                    downloadChapter(queue);
                } else {
                    Log.d("UManga.DownloaderService", "waiting for signal");
                    try {
                        // An interrupt also ends the wait and the loop rechecks its state.
                        workSignal.acquire();
                    } catch (InterruptedException e) {
                    }
                }
            }
        } finally {
            close();
        }
    }
	
}
