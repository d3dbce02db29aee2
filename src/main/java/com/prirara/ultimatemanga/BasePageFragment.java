/*
 * Shows one chapter's pages, reading them from the content provider through numbered cursor
 * loaders and optionally refreshing them over the network. onViewCreated reads the chapter id,
 * URL, source and offline flag from the arguments. onResume then starts loader 0 (the chapter
 * joined with its download data) when online, or loader 3 (the chapter row) when offline. Their
 * results decide whether pages come from loader 2 (the downloaded copy, served from a local
 * folder) or loader 1 (stored page links), and either cursor is handed to the subclass through
 * bindPages. A refresh queues a PagesRequest tagged with this fragment; its listeners call
 * finishRefresh, and onPause cancels any request still queued.
 */
package com.prirara.ultimatemanga;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.prirara.common.util.NetworkUtil;
import com.prirara.common.util.ProgressController;
import com.prirara.ultimatemanga.app.AppUtils;
import com.prirara.ultimatemanga.app.FileUtils;
import com.prirara.ultimatemanga.app.Logger;
import com.prirara.ultimatemanga.data.VolleyManager;
import com.prirara.ultimatemanga.models.MangaSources;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.PageContract;
import com.prirara.ultimatemanga.request.PagesRequest;
import com.prirara.ultimatemanga.source.MangaSourceParser;
import com.prirara.ultimatemanga.ui.listeners.DrawerCallbacks;

import java.io.File;
import java.security.InvalidParameterException;

public abstract class BasePageFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks {

	private static final String logTag = "UManga." + PageListActivity.class.getSimpleName();

	protected int serieId;
	protected int chapterNumber;
	protected String chapterUrl;
	protected int chapterId;
	/**
	 * Holds -1 until onViewCreated replaces it with the hosting activity's selected drawer
	 * position.
	 */
	protected int startPage = -1;
	protected boolean offline;
	protected MangaSourceParser mangaSource;
	/**
	 * Set by refreshPages and cleared by finishRefresh or onPause. It blocks a second refresh and
	 * chooses the state that updateProgress shows.
	 */
	protected boolean refreshing;
	protected Toast toast;
	/**
	 * Set from loader 0 or 3 when the download status equals 110. While set, getPageUrl builds
	 * local file URIs instead of using stored image URLs.
	 */
	protected boolean downloaded = false;
	/**
	 * File URI of the chapter folder, named after the md5 of chapterUrl. It is assigned only when
	 * the chapter is downloaded.
	 */
	private String localPagesUri;
	private ProgressController progressController;
	/**
	 * Used as the chapterId filter of loader 2. It is read from the download row online (-1 when
	 * null) and equals chapterId offline.
	 */
	private int downloadId;
	private int pageCount;
	/**
	 * True only after a creation without saved state, or after onPause interrupted a refresh. The
	 * first non-downloaded result of loader 0 consumes it.
	 */
	private boolean initialLoad;

	/**
	 * handleLoadFinished reads these columns by index, so the order matters: 2 readFlag, 3
	 * pageCount, 4 status, 5 downloadId, 6 downloadPageCount, 7 downloadStatus, 8 serieId, 9
	 * number, 10 name.
	 */
	protected static final String[] pageColumns = { "_id", "url", "readFlag", "pageCount", "status", "downloadId",
			"downloadPageCount", "downloadStatus", "serieId", "number", "name" };

	/**
	 * Read by index in the offline case 3: 3 pageCount, 4 status, 5 serieId, 6 number.
	 */
	protected static final String[] pageSummaryColumns = { "_id", "url", "readFlag", "pageCount", "status", "serieId",
			"number" };

	/**
	 * getPageUrl reads index 1 (number) for local files and index 3 (imageUrl) for remote pages.
	 */
	protected static final String[] pageLinkColumns = { "_id", "number", "url", "imageUrl", "chapterId", "status" };

	/**
	 * Used by ChapterNavigationTask, which reads index 0 as the chapter id and index 1 as its URL.
	 */
	protected static final String[] chapterUrlColumns = { "_id", "url" };

	public BasePageFragment() {
		super();
	}

	/**
	 * Passes true as the first argument when offline or when no refresh is running, and false
	 * while a network refresh runs. The third argument mirrors isResumed().
	 */
	private void updateProgress() {
		if( offline || !refreshing ) {
			if( isResumed() ) {
				progressController.setContentState( true, false, true );
			} else {
				progressController.setContentState( true, false, false );
			}
		} else {
			if( isResumed() ) {
				progressController.setContentState( false, false, true );
			} else {
				progressController.setContentState( false, false, false );
			}
		}
	}

	protected abstract void clearPages();

	protected abstract void bindPages( Cursor data );

	/**
	 * A refresh already in progress is refused with a toast. Without network, finishRefresh runs
	 * at once so the flag does not stay set and the progress state is restored.
	 */
	private void refreshPages() {
		if( refreshing ) {
			Toast.makeText( getActivity(), R.string.still_refreshing, Toast.LENGTH_SHORT ).show();
			return;
		}

		refreshing = true;
		progressController.setContentState( false, false, true );

		if( !NetworkUtil.isNetworkAvailable( getActivity() ) ) {
			toast.setText( R.string.no_internet );
			toast.show();

			finishRefresh();
			return;
		}

		downloadPages();
	}

	/**
	 * Besides storing the count, it reports the count to the host activity through
	 * onItemDeselected.
	 */
	private void setPageCount( int count ) {
		pageCount = count;
		( (DrawerCallbacks)getActivity() ).onItemDeselected( count );
	}

	@Override
	public void onAttach( Activity activity ) {
		// the hosting activity must provide the page callbacks
		try {
			// The cast only verifies the host type. setPageCount and onViewCreated later cast
			// getActivity() the same way, so the failure is logged and rethrown here to fail at
			// attach time.
			DrawerCallbacks la = (DrawerCallbacks)activity;
		} catch( ClassCastException e ) {
			Log.e( "UManga", "Activity is not " + DrawerCallbacks.class.getSimpleName() );
			throw e;
		}
		super.onAttach( activity );
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		Log.d( logTag, "BasePageFragment.onCreate()" );
		super.onCreate( savedInstanceState );
		setHasOptionsMenu( true );
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader( int i, Bundle bundle ) {
		Log.d( logTag, "onCreateLoader() i:" + i );

		android.support.v4.content.CursorLoader cl = null;

		switch( i ) {
			case 0:
				cl = new android.support.v4.content.CursorLoader( getActivity(), ChapterContract.downloadUri, pageColumns, "c1._id=?",
						new String[] { String.valueOf( chapterId ) }, null );
				break;
			case 1:
				cl = new android.support.v4.content.CursorLoader( getActivity(), PageContract.pagesUri, pageLinkColumns, "chapterId=?", new String[] { String.valueOf( chapterId ) }, "number asc" );
				break;
			case 2:
				cl = new android.support.v4.content.CursorLoader( getActivity(), PageContract.pagesUri, pageLinkColumns, "chapterId=?",
						new String[] { String.valueOf( downloadId ) }, "number asc" );
				break;
			case 3:
				cl = new android.support.v4.content.CursorLoader( getActivity(), ChapterContract.chaptersUri, pageSummaryColumns, "_id=?",
						new String[] { String.valueOf( chapterId ) }, null );
				break;
			default:
				throw new InvalidParameterException();
		}
		return cl;
	}

	@Override
	public void onLoaderReset( android.support.v4.content.Loader loader ) {
		Log.d( logTag, "onLoadReset() id:" + loader.getId() );
		switch( loader.getId() ) {
			case 1:
			case 2:
				clearPages();
				break;
		}
	}

	/**
	 * Example: for a downloaded page whose number is 5, the result is localPagesUri + "/5".
	 * Otherwise the stored imageUrl column is returned as is.
	 */
	protected String getPageUrl( Cursor cursor ) {
		String url;
		if( downloaded ) {
			url = localPagesUri + "/" + cursor.getInt( 1 );
		} else {
			url = cursor.getString( 3 );
		}
		return url;
	}

	public void handleLoadFinished( android.support.v4.content.Loader loader, Cursor data ) {
		Log.d( logTag, "onLoadFinished() id:" + loader.getId() );

		switch( loader.getId() ) {
			case 0:
				if( data.moveToFirst() ) {
					serieId = data.getInt( 8 );
					chapterNumber = data.getInt( 9 );
					String name = data.getString( 10 );
					getActivity().setTitle( name );

					boolean online = data.getInt( 2 ) > 0 ? false : true;
					int chapterStatus = data.isNull( 4 ) ? -1 : data.getInt( 4 );
					int downloadStatus = data.isNull( 7 ) ? -1 : data.getInt( 7 );
					// A chapter status of 2 disables the network retry; on the first load, pages
					// of that chapter with status 3 are set back to 0 instead.
					boolean retryEnabled = chapterStatus != 2;
					downloaded = downloadStatus == 110;

					if( downloaded ) {
						setPageCount( data.getInt( 6 ) );
						// A null downloadId becomes -1, which loader 2 then uses as its chapterId
						// filter.
						downloadId = data.isNull( 5 ) ? -1 : data.getInt( 5 );
						File chapterDir = FileUtils.getChapterDir( AppUtils.md5( chapterUrl ) );
						localPagesUri = Uri.fromFile( chapterDir ).toString();

						// initLoader keeps an existing loader, so later deliveries of loader 0 for
						// the same chapter do not restart the page query.
						getLoaderManager().initLoader( 2, null, this );

					} else {

						// Network refresh and the failed-page reset happen only on the first delivery
						// after creation, not after state is restored nor when the row changes again.
						if( initialLoad ) {
							initialLoad = false;
							if( retryEnabled ) {
								refreshPages();
							} else {
								// a failed chapter gets its failed pages back to the none status
								Logger.debug( "reset pages from failed to none status" );
								ContentResolver cr = getActivity().getContentResolver();
								ContentValues updateValues = new ContentValues();
								updateValues.put( "status", Integer.valueOf( 0 ) );
								cr.update( PageContract.pagesUri, updateValues, "chapterId=? AND status=3", new String[] { String.valueOf( chapterId ) } );
							}
						}

						// For chapters that are not downloaded, the count comes from the chapter's
						// own pageCount column (index 3).
						setPageCount( data.getInt( 3 ) );
						getLoaderManager().initLoader( 1, null, this );
					}
				}
				break;
			case 1:
			case 2:
				bindPages( data );
				// Called after every page cursor, so the progress state always follows the current
				// refreshing flag.
				updateProgress();
				break;
			case 3:
				// Offline, only a chapter whose status column equals 110 gets a page loader; any
				// other status leaves the page list empty.
				if( data.moveToFirst() ) {
					serieId = data.getInt( 5 );
					chapterNumber = data.getInt( 6 );
					int downloadStatus = data.isNull( 4 ) ? -1 : data.getInt( 4 );
					downloaded = downloadStatus == 110;

					if( downloaded ) {
						setPageCount( data.getInt( 3 ) );
						// The offline query reads the chapter row itself, so its own id is the
						// filter for loader 2.
						downloadId = chapterId;
						File chapterDir = FileUtils.getChapterDir( AppUtils.md5( chapterUrl ) );
						localPagesUri = Uri.fromFile( chapterDir ).toString();

						getLoaderManager().initLoader( 2, null, this );

					}
				}
				break;
		}
	}

	@Override
	public void onLoadFinished( android.support.v4.content.Loader loader, Object o ) {
		// The loader callbacks use raw types; this casts the result to a Cursor for the typed
		// handler.
		handleLoadFinished( loader, (Cursor)o );
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
		super.onCreateOptionsMenu( menu, inflater );
		// Only online mode makes the refresh action visible.
		if( !offline ) {
			menu.findItem( R.id.action_refresh ).setVisible( true );
		}
	}

	protected void downloadPages() {
		Log.d( logTag, "downloadPages()" );

		// Tagging the request with this fragment lets onPause remove it through cancelAll. Both
		// the success and the error listener end in finishRefresh.
		PagesRequest request = new PagesRequest( getActivity(), mangaSource, chapterId, chapterUrl, 2, 10, new PagesRefreshListener( BasePageFragment.this ),
				new DownloadErrorListener( BasePageFragment.this ) );
		request.setTag( BasePageFragment.this );
		VolleyManager.getQueue().add( request );
	}

	protected void finishRefresh() {
		refreshing = false;
		updateProgress();
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );

		Bundle args = getArguments();
		toast = Toast.makeText( getActivity(), R.string.app_name, Toast.LENGTH_SHORT );

		// The arguments must carry mangaSourceId, chapterId, chapterUrl and offlineFlag.
		mangaSource = MangaSources.createSource( args.getInt( "mangaSourceId" ) );

		chapterId = args.getInt( "chapterId" );
		chapterUrl = args.getString( "chapterUrl" );
		offline = args.getBoolean( "offlineFlag" );
		refreshing = false;

		progressController = new ProgressController( getActivity(), view );
		startPage = ( (DrawerCallbacks)getActivity() ).getSelectedPosition();

		// A restored fragment skips the automatic refresh and the failed-page reset on its first
		// load.
		if( savedInstanceState == null ) {
			initialLoad = true;
		} else {
			initialLoad = false;
		}

		Log.d( logTag, "starting page:" + startPage );
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean r = true;

		switch( item.getItemId() ) {
			case R.id.action_refresh:
				refreshPages();
				break;
			default:
				r = super.onOptionsItemSelected( item );
				break;
		}

		return r;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the progress state before the loaders deliver. initLoader on resume reconnects to
		// existing loaders, which deliver their latest cursor again.
		progressController.setContentState( false, false, false );

		if( offline ) {
			getLoaderManager().initLoader( 3, null, this );
		} else {
			getLoaderManager().initLoader( 0, null, this );
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		VolleyManager.getQueue().cancelAll( BasePageFragment.this );
		// A cancelled refresh never reaches finishRefresh; it is cleared and runs again on resume.
		if( refreshing ) {
			refreshing = false;
			initialLoad = true;
		}
	}
}
