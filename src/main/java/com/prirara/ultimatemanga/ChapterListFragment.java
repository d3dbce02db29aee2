/*
 * Lists one series' chapters, and each row offers a download, cancel or delete button; the rows
 * come from cursor loaders on the content provider. Online it loads loader 1 (chapters joined with
 * download queue state) and offers pull-to-refresh, a refresh action and a download-all action.
 * Offline it loads loader 2, the chapters whose status is 110, and every row offers delete. An
 * online refresh is refused with a dialog while chapters of the series are pending; otherwise a
 * SerieRequest fetches the chapter list from the source. refreshChapters sets the refreshing flag
 * and stopRefreshing clears it, which happens after every load of loader 1 or 2.
 */
package com.prirara.ultimatemanga;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirara.common.util.NetworkUtil;
import com.prirara.common.util.ProgressController;
import com.prirara.ultimatemanga.adapter.DownloadListAdapter;
import com.prirara.ultimatemanga.adapter.ViewBinder;
import com.prirara.ultimatemanga.adapter.ViewHolder;
import com.prirara.ultimatemanga.app.Logger;
import com.prirara.ultimatemanga.data.MangaProviderDao;
import com.prirara.ultimatemanga.data.VolleyManager;
import com.prirara.ultimatemanga.dialog.ConfirmDialogFragment;
import com.prirara.ultimatemanga.dialog.ConfirmDialogListener;
import com.prirara.ultimatemanga.dialog.MessageDialogFragment;
import com.prirara.ultimatemanga.models.MangaSources;
import com.prirara.ultimatemanga.provider.ChapterContract;
import com.prirara.ultimatemanga.provider.SerieContract;
import com.prirara.ultimatemanga.request.SerieRequest;
import com.prirara.ultimatemanga.source.MangaSourceParser;

import java.security.InvalidParameterException;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ChapterListFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, ViewBinder, ConfirmDialogListener, OnRefreshListener {

	/**
	 * Loader 0 reads index 1, the series status.
	 */
	private static final String[] serieStatusProjection = { "_id", "status" };

	/**
	 * bindView reads these by index: 1 name, 2 number, 4 downloadStatus, 5 queueStatus.
	 */
	private static final String[] chapterListProjection = { "_id", "name", "number", "url", "downloadStatus",
			"queueStatus" };

	/**
	 * Shares the first four positions with chapterListProjection, so bindView reads name and
	 * number the same way. The offline branch never reads indexes 4 or 5.
	 */
	private static final String[] downloadedChapterProjection = { "_id", "name", "number", "url", "status" };

	private int serieId;
	private String serieUrl;

	boolean offline;
	/**
	 * Finished in onPause if one is active.
	 */
	android.support.v7.view.ActionMode actionMode;

	MangaSourceParser mangaSource;
	DownloadListAdapter chapterAdapter;

	private ProgressController progressController;

	private NavigationDrawerFragment navigationDrawer;
	private PullToRefreshLayout pullToRefresh;

	ListView listView;
	private boolean refreshing;
	/**
	 * True only when the view was created without saved state. Loader 0 reads it to decide on an
	 * automatic fetch.
	 */
	private boolean initialLoad;

	/**
	 * Sends command 11 with the series id to DownloaderService. It runs after the download-all
	 * dialog is confirmed.
	 */
	private void queueAllChapters() {
		DownloaderService.sendCommandWithId( getActivity(), 11, serieId );
		Toast.makeText( getActivity(), R.string.toast_adding_all_chapters_to_queue, Toast.LENGTH_SHORT ).show();
	}

	/**
	 * Offline, a refresh just restarts loader 2 to re-query the provider, and that load's
	 * stopRefreshing clears the flag. Online, it checks network and pending downloads before
	 * fetching.
	 */
	private void refreshChapters() {
		if( refreshing ) {
			Toast.makeText( getActivity(), R.string.still_refreshing, Toast.LENGTH_SHORT ).show();
			return;
		}

		refreshing = true;

		if( offline ) {
			getLoaderManager().restartLoader(2, null, this);
		} else {

			pullToRefresh.setRefreshing( true );

			if( !NetworkUtil.isNetworkAvailable( getActivity() ) ) {
				Toast.makeText( getActivity(), R.string.no_internet, Toast.LENGTH_SHORT ).show();

				stopRefreshing();
				return;
			}

			// chapters still waiting in the download queue block a refresh
			MangaProviderDao dao = new MangaProviderDao( getActivity() );
			// If any chapter of this series is still pending, the refresh stops with a dialog and
			// no request is sent.
			long count = dao.countPendingBySerie( serieId );
			if( count > 0 ) {
				MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithMessageId( R.string.dialog_chapter_still_in_queue_title, R.string.dialog_chapter_still_in_queue_message );
				dialog.show( getFragmentManager(), "still_in_queue" );
				stopRefreshing();
				return;
			}

			fetchChapters();
		}
	}

	/**
	 * Hides the content behind the progress state before queueing the SerieRequest;
	 * onChapterRequestFinished shows it again.
	 */
	private void fetchChapters() {
		Log.d( "UManga", "downloadChatpers()" );

		ChapterListLoadedListener listener = new ChapterListLoadedListener( ChapterListFragment.this );
		DownloadResponseListener errorListener = new DownloadResponseListener( ChapterListFragment.this );

		SerieRequest request = new SerieRequest( getActivity(), mangaSource, serieId, serieUrl, listener, errorListener );

		progressController.setContentShown( false, true );
		VolleyManager.getQueue().add( request );
	}

	/**
	 * pullToRefresh is set up only online, so offline skips it and only the flag is cleared.
	 */
	final void stopRefreshing() {
		refreshing = false;
		if( !offline ) {
			pullToRefresh.setRefreshComplete();
		}
	}

	/**
	 * Ends the refresh and shows the list again, animated only while the fragment is resumed.
	 */
	final void onChapterRequestFinished() {
		stopRefreshing();
		progressController.setContentShown( true, isResumed() );
	}

	/**
	 * onViewCreated reads these same keys back.
	 */
	public static Bundle createArguments( final boolean offline, final int mangaSourceId, final int serieId, final String serieUrl ) {
		Bundle args = new Bundle();
		args.putBoolean( "offlineFlag", offline );
		args.putInt( "mangaSourceId", mangaSourceId );
		args.putInt( "serieId", serieId );
		args.putString( "serieUrl", serieUrl );
		return args;
	}

	private void setupListView() {
		listView.setOnItemLongClickListener( new ChapterLongClickListener( ChapterListFragment.this ) );
		listView.setOnItemClickListener( new ChapterItemClickListener( ChapterListFragment.this ) );
		listView.setAdapter( chapterAdapter );
		listView.setFastScrollEnabled( true );
	}

	public static ChapterListFragment newInstance( final boolean offline, final int mangaSourceId, final int serieId, final String serieUrl ) {
		ChapterListFragment fragment = new ChapterListFragment();
		Bundle args = createArguments( offline, mangaSourceId, serieId, serieUrl );
		fragment.setArguments( args );
		return fragment;
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader( int i, Bundle bundle ) {
		Log.d( "UManga", "ChapterListFragment.onCreateLoader() id:" + i );

		android.support.v4.content.CursorLoader cl;

		switch( i ) {
			case 0:
				cl = new android.support.v4.content.CursorLoader( getActivity(), SerieContract.seriesUri, serieStatusProjection, "_id=?", new String[] { String.valueOf( serieId ) }, null );
				break;
			case 1:
				cl = new android.support.v4.content.CursorLoader( getActivity(), ChapterContract.downloadQueueUri, chapterListProjection, "c1.serieId=?", new String[] { String.valueOf( serieId ) },
						"c1.number desc" );
				break;
			case 2:
				cl = new android.support.v4.content.CursorLoader( getActivity(), ChapterContract.chaptersUri, downloadedChapterProjection, "serieId=? AND status=?",
						new String[] { String.valueOf( serieId ), String.valueOf( 110 ) }, "number desc" );
				break;
			default:
				throw new InvalidParameterException();
		}

		return cl;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		Logger.debug( "ChapterListFragment.onCreateView()" );
		// With no container, no view is inflated.
		return ( container == null ) ? null : inflater.inflate( R.layout.fragment_chapter_list, container, false );
	}

	@Override
	public void onAttach( Activity activity ) {
		Logger.debug( "ChapterListFragment.onAttach()" );
		super.onAttach( activity );
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		Logger.debug( "ChapterListFragment.onCreate()" );
		super.onCreate( savedInstanceState );
	}

	@Override
	public void onLoaderReset( android.support.v4.content.Loader loader ) {
		// Loaders 1 and 2 feed the adapter, so their reset detaches its cursor.
		Log.d( "UManga", "ChapterListFragment.onLoadReset() id:" + loader.getId() );
		switch( loader.getId() ) {
			case 1:
			case 2:
				chapterAdapter.changeCursor( null );
				break;
		}
	}

	@Override
	public void onLoadFinished( android.support.v4.content.Loader loader, Object data ) {
		handleLoadFinished( loader, (Cursor)data );
	}

	/**
	 * For loader 0, a series status of 0 or 3 starts a chapter fetch, but only on the initial
	 * load. For loaders 1 and 2, the cursor is swapped into the adapter.
	 */
	public void handleLoadFinished( android.support.v4.content.Loader loader, Cursor data ) {
		Log.d( "UManga", "ChapterListFragment.onLoadFinished() id:" + loader.getId() );

		switch( loader.getId() ) {
			case 0:
				data.moveToFirst();

				int status = data.getInt( 1 );

				if( initialLoad ) {
					if( status == 0 || status == 3 ) {
						fetchChapters();
					}
				}

				break;
			case 1:
			case 2:
				chapterAdapter.changeCursor( data );
				// When resumed, setting the adapter again around a save and restore of the list
				// state keeps the scroll position.
				if( isResumed() ) {
					// rebinding the adapter while keeping the scroll position
					Parcelable r = listView.onSaveInstanceState();
					listView.setAdapter( chapterAdapter );
					listView.onRestoreInstanceState( r );

					progressController.setContentShown( true, true );
				} else {
					progressController.setContentShown( true, false );
				}

				// Runs after every list load, so it ends an offline restartLoader refresh and also
				// clears the online flag whenever the provider delivers new chapter data.
				stopRefreshing();
				break;
		}
	}

	@Override
	public void onConfirm( android.support.v4.app.DialogFragment dialog ) {
		// Called by the download-all dialog, which has this fragment as its target.
		queueAllChapters();
	}

	@Override
	public void onCancel( android.support.v4.app.DialogFragment dialog ) {
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
		Logger.debug( "ChapterListFragment.onCreateOptionsMenu()" );

		// Menu items appear only when no drawer exists or it is closed; the chapter menu is
		// inflated only online.
		if( navigationDrawer == null || !navigationDrawer.isDrawerOpen() ) {
			if( !offline ) {
				inflater.inflate( R.menu.menu_chapter_list, menu );
			}
			menu.findItem( R.id.action_refresh ).setVisible( true );
		}

		super.onCreateOptionsMenu( menu, inflater );
	}

	@Override
	public void onRefreshStarted( View view ) {
		refreshChapters();
	}

	@Override
	public void bindView( View view, Context context, Cursor cursor ) {
		ViewHolder holder = (ViewHolder)view.getTag();
		String chapterName = cursor.getString( 2 ) + ": " + cursor.getString( 1 );
		holder.title.setText( chapterName );

		boolean showCancelButton, showDeleteButton;

		if( offline ) {
			showDeleteButton = true;
			showCancelButton = false;
		} else {

			if( !cursor.isNull( 5 ) ) {
				int queueStatus = cursor.getInt( 5 );
				showCancelButton = queueStatus == 0 || 1 == queueStatus;
			} else {
				showCancelButton = false;
			}

			showDeleteButton = !cursor.isNull( 4 ) && cursor.getInt( 4 ) == 110;
		}

		final int chapterId = cursor.getInt( 0 );

		if( showDeleteButton ) {
			holder.cancelButton.setVisibility( View.GONE );
			holder.downloadButton.setVisibility( View.GONE );
			holder.deleteButton.setVisibility( View.VISIBLE );
			holder.deleteButton.setOnClickListener( new DeleteChapterClickListener( ChapterListFragment.this, chapterId ) );
		} else {
			if( showCancelButton ) {
				holder.cancelButton.setVisibility( View.VISIBLE );
				holder.downloadButton.setVisibility( View.GONE );
				holder.deleteButton.setVisibility( View.GONE );
				holder.cancelButton.setOnClickListener( new CancelDownloadClickListener( ChapterListFragment.this, chapterId ) );
			} else {
				holder.cancelButton.setVisibility( View.GONE );
				holder.downloadButton.setVisibility( View.VISIBLE );
				holder.deleteButton.setVisibility( View.GONE );
				holder.downloadButton.setOnClickListener( new QueueChapterClickListener( ChapterListFragment.this, chapterId ) );
			}
		}
	}

	@Override
	public void onViewCreated( View rootView, Bundle savedInstanceState ) {
		Logger.debug( "ChapterListFragment.onViewCreated()" );

		super.onViewCreated( rootView, savedInstanceState );

		// This may be null; onCreateOptionsMenu checks for that.
		navigationDrawer = (NavigationDrawerFragment)getActivity().getSupportFragmentManager().findFragmentById( R.id.navigation_drawer );

		Bundle args = getArguments();

		offline = args.getBoolean( "offlineFlag" );
		mangaSource = MangaSources.createSource( args.getInt( "mangaSourceId" ) );
		serieId = args.getInt( "serieId" );
		serieUrl = args.getString( "serieUrl" );

		setHasOptionsMenu( true );

		// The adapter starts with no cursor; loader 1 or 2 supplies it.
		chapterAdapter = new DownloadListAdapter( getActivity(), R.layout.list_item_chapter, null, 2 );
		chapterAdapter.setViewBinder( ChapterListFragment.this );

		listView = (ListView)rootView.findViewById( R.id.listView );
		setupListView();

		progressController = new ProgressController( getActivity(), rootView );
		// The content stays hidden until the first list load shows it.
		progressController.setContentShown( false, false );

		if( !offline ) {
			pullToRefresh = (PullToRefreshLayout)rootView.findViewById( R.id.contentView1 );
			// The list and its empty view are both pullable. TextView children use
			// CanDragAlwaysListener as their view delegate.
			ActionBarPullToRefresh.from( getActivity() ).theseChildrenArePullable( listView, listView.getEmptyView() ).listener( ChapterListFragment.this ).useViewDelegate( TextView.class, new CanDragAlwaysListener( ChapterListFragment.this ) ).setup( pullToRefresh );
		}

		initialLoad = false;
		if( savedInstanceState == null ) {
			initialLoad = true;
		}

		// Offline shows only downloaded chapters (loader 2); online shows the full queue-joined
		// list (loader 1).
		if( offline ) {
			getLoaderManager().initLoader( 2, null, this );
		} else {
			getLoaderManager().initLoader( 1, null, this );
		}
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {

		boolean r = true;
		switch( item.getItemId() ) {
			case R.id.action_download_all:
				ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance( R.string.dialog_download_all_title, R.string.dialog_download_all_message, R.string.dialog_ok,
						R.string.dialog_cancel );
				// This fragment is set as the target, and it implements ConfirmDialogListener,
				// whose onConfirm queues every chapter.
				dialog.setTargetFragment( this, 0 );
				dialog.show( getFragmentManager(), "download_all" );
				break;
			case R.id.action_refresh:
				refreshChapters();
				break;
			default:
				r = super.onOptionsItemSelected( item );
				break;
		}

		return r;
	}

	@Override
	public void onResume() {
		Logger.debug( "ChapterListFragment.onResume()" );
		super.onResume();
	}

	@Override
	public void onPause() {
		Logger.debug( "ChapterListFragment.onPause()" );
		// Ends any active action mode before the fragment pauses.
		if( actionMode != null ) {
			actionMode.finish();
		}
		super.onPause();
	}
}
