/*
 * Shows the series of the current manga source, either those already downloaded (offline) or the
 * source's online catalog, filtered by the search view. Loader 0 reads the source's catalog row,
 * inserting one if it is missing, and starts a refresh while its status is 0. Loader 1 feeds the
 * series rows to the adapter. A refresh runs refreshSeries and then a SeriesListRequest whose
 * listeners call onRefreshDone; showSerieList picks the progress or list state from the offline,
 * refreshing and catalogLoaderFinished flags. Taps report the serie to the host activity, and
 * confirmed deletes go to DownloaderService.
 */
package com.prirara.ultimatemanga;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.prirara.common.util.NetworkUtil;
import com.prirara.common.util.ProgressController;
import com.prirara.common.widget.IndexableListView;
import com.prirara.ultimatemanga.app.AppUtils;
import com.prirara.ultimatemanga.app.Logger;
import com.prirara.ultimatemanga.data.MangaProviderDao;
import com.prirara.ultimatemanga.data.VolleyManager;
import com.prirara.ultimatemanga.dialog.ConfirmDialogListener;
import com.prirara.ultimatemanga.dialog.MessageDialogFragment;
import com.prirara.ultimatemanga.models.MangaSources;
import com.prirara.ultimatemanga.models.SerieExtra;
import com.prirara.ultimatemanga.provider.CatalogContract;
import com.prirara.ultimatemanga.provider.SerieContract;
import com.prirara.ultimatemanga.request.SeriesListRequest;
import com.prirara.ultimatemanga.source.MangaSourceParser;

import java.security.InvalidParameterException;

public class SerieListFragment extends Fragment implements
                                                android.support.v4.app.LoaderManager.LoaderCallbacks,
                                                android.support.v7.widget.SearchView.OnQueryTextListener,
                                                android.support.v7.widget.SearchView.OnCloseListener,
                                                AdapterView.OnItemClickListener,
        ConfirmDialogListener {
	/**
	 * Projection for loader 1. The order 0 _id, 1 name, 2 url is relied on by bindView,
	 * onItemClick and the adapter's columnIndex of 1.
	 */
	private static final String[] SERIE_COLUMNS = { "_id", "name", "url" };
	/**
	 * Projection for loader 0; handleLoadedCursor reads the status from index 2.
	 */
	private static final String[] CATALOG_COLUMNS = { "_id", "mangaSource", "status" };

	private SerieListAdapter listAdapter;

	// Booleans
	boolean offline;
	/**
	 * True from refreshSeries until onRefreshDone or onPause. While it is set, another refresh
	 * request only shows a toast, and the online list stays in its progress state.
	 */
	private boolean refreshing;
	/**
	 * Set only on a fresh start with no saved state, so onResume resets failed catalog rows once
	 * and not after every re-creation.
	 */
	private boolean resetCatalog;
	/**
	 * Becomes true when loader 0 delivers an existing catalog row. Until then the online list
	 * keeps showing progress.
	 */
	private boolean catalogLoaderFinished;
	// Strings
	private String currentFilter;
	// Objects
	private NavigationDrawerFragment navigationDrawer;
	private MangaSourceParser mangaSource;
	private OnSerieSelectedListener serieSelectedListener;
	/**
	 * The last tapped serie, saved in onSaveInstanceState and restored in onViewCreated for the
	 * two-pane re-selection.
	 */
	private SerieExtra selectedSerie;
	/**
	 * Scroll state read in onActivityCreated and applied in onResume after the loaders are
	 * started.
	 */
	private Parcelable listViewState;
	private MenuItem searchMenuItem;
	private SearchView searchView;
	private IndexableListView listView;
	private ProgressController statusView;
    private Toast toast;

	/**
	 * Offline lists show at once; online ones only after the catalog row loaded and no refresh is
	 * running. The second argument in each branch follows isResumed().
	 */
	private void showSerieList() {
		Logger.debug("SerieListFragment.showSerieList() refreshing:" + refreshing + " catalogLoaderFinished:" + catalogLoaderFinished);
		// Example: online, catalog row loaded and no refresh running gives the list state; online
		// while refreshing gives the progress state even after loader 1 has delivered rows.
		if (offline || (!refreshing && catalogLoaderFinished)) {
			if (isResumed()) {
				statusView.setState(true, true);
			} else {
				statusView.setState(true, false);
			}
		} else {
			if (isResumed()) {
				statusView.changeState(false, true, true);
			} else {
				statusView.setState(false, false);
			}
		}
	}

	/**
	 * The checks run in order: a refresh already running, offline mode, no network, then pending
	 * series for this source. Each early exit after the flag is set still calls onRefreshDone, so
	 * refreshing is cleared and the list state is recomputed. Only when every check passes does a
	 * download start.
	 */
	private void refreshSeries() {
		if (refreshing) {
            showToast(R.string.still_refreshing);
		} else {
			refreshing = true;
			// Progress is shown before any early return, and onRefreshDone then switches back
			// through showSerieList.
			statusView.setState(false, true);
			if (offline) {
				onRefreshDone();
				return;
			}
			if (!NetworkUtil.isOnline(getActivity())) {
                showToast(R.string.no_internet);
				onRefreshDone();
				return;
			}
			// show popup if series still in queue
			MangaProviderDao mangaProviderDao = new MangaProviderDao(getActivity());
			// A count above zero means series from this source are still in the download queue, so
			// the catalog download is refused with a dialog instead.
			int pendingSeriesCount = mangaProviderDao.countPendingByMangaSource(mangaSource.getSiteId());
			if (pendingSeriesCount > 0) {
				MessageDialogFragment.newInstanceWithMessageId(R.string.dialog_serie_still_in_queue_title,
                        R.string.dialog_serie_still_in_queue_message).show(getFragmentManager(), "still_in_queue");
				onRefreshDone();
				return;
			}
			downloadSeries();

		}
	}
	
	/**
	 * Queues the catalog download on the shared Volley queue. Its success and error listeners both
	 * end the refresh through onRefreshDone.
	 */
	private void downloadSeries() {
		Log.d("UManga", "downloadSeries()");
		
		SeriesListRequest newRequest = new SeriesListRequest(getActivity(), mangaSource,
                new RefreshSuccessListener(this), new RefreshErrorListener(this));
		VolleyManager.getQueue().add(newRequest);
	}

	/**
	 * Package-visible so the Volley listeners can end a refresh. The flag must be cleared before
	 * showSerieList, or the online list would stay in progress.
	 */
	final void onRefreshDone() {
		refreshing = false;
		showSerieList();
	}
	
	/**
	 * The flag goes into the arguments and is read back in onViewCreated, so a re-created fragment
	 * keeps its mode.
	 */
	public static SerieListFragment newInstance(boolean offline) {
		SerieListFragment firstFragment = new SerieListFragment();
		Bundle args = new Bundle();
		args.putBoolean("offlineFlag", offline);
		firstFragment.setArguments(args);
		return firstFragment;
	}

    /**
     * Keeps one Toast and only changes its text, so every message reuses the same toast object.
     */
    private void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

	/**
	 * Does nothing for null. On a single-pane layout it briefly switches to single-choice mode to
	 * mark the saved position, then back to none. It then hands the name, id and url to the host
	 * activity.
	 */
	private void selectSerie(SerieExtra selectedSerie2) {
		if (selectedSerie2 != null) {
			if (!AppUtils.hasTwoPanes(getResources())) {
				// check selected item if single panel
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setItemChecked(selectedSerie.position, true);
				listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			}
			// tell activity
			serieSelectedListener.onSerieSelected(selectedSerie2.name, selectedSerie2.serieId, selectedSerie2.url);
		}
	}

	/**
	 * Builds loader 0 for this source's catalog row or loader 1 for the series list; any other id
	 * throws InvalidParameterException.
	 */
	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle arg1) {
		Logger.debug("SerieListFragment.onCreateLoader() id:" + id);
		android.support.v4.content.CursorLoader loader;
		switch (id) {
			case 0:
				loader = new android.support.v4.content.CursorLoader(getActivity(),
                        CatalogContract.catalogsUri, CATALOG_COLUMNS,
                        "mangaSource=?",
                        new String[] { String.valueOf(mangaSource.getSiteId()) },
                        null);
				break;
			case 1:
                Uri uri;
				String selection;
				String[] selectionArgs;
				// The filter text is encoded and appended as one path segment of the filter URI;
				// for example, "one piece" becomes "one%20piece".
				if (currentFilter != null) {
                    uri = Uri.withAppendedPath(SerieContract.filterUri,
                            Uri.encode(currentFilter));
				} else {
					uri = SerieContract.seriesUri;
				}
				// Offline lists downloaded series from every source. Online lists only this
				// source's series that are not downloaded.
				if (offline) {
					selection = "downloadFlag=1";
					selectionArgs = null;
				} else {
					selection = "mangaSource=? AND downloadFlag=0";
					selectionArgs = new String[] {String.valueOf(mangaSource.getSiteId())};
				}
				loader = new android.support.v4.content.CursorLoader(getActivity(),
						uri, SERIE_COLUMNS, selection, selectionArgs, "name asc");
				break;
			default:
				throw new InvalidParameterException();
		}
		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("SerieListFragment.onCreateView()");
		// Without a container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}
		return inflater.inflate(R.layout.fragment_serie_list, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		Logger.debug("SerieListFragment.onAttach()");
		super.onAttach(activity);
		
		// Verify that the host activity implements the callback interface
        try {
            serieSelectedListener = (OnSerieSelectedListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException("Activity must implement OnSerieSelectedListener.");
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug("SerieListFragment.onCreate()");
		super.onCreate(savedInstanceState);
		// indicate that this fragment will handle showing the options menu
		setHasOptionsMenu(true);
	}

	@Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
        Log.d("UManga", "onLoaderReset() id:" + loader.getId());
        // Only loader 1 hands its cursor to the adapter, so only it must be released here. Loader
        // 0's cursor is read once in handleLoadedCursor and not kept.
        switch (loader.getId()) {
            case 1:
                listAdapter.swapCursor(null);
                break;
        }
    }

    /**
     * Handles both loaders. For loader 0, an empty cursor means the source has no catalog row, so
     * one is inserted with status 0 and the loader restarted. The next delivery then finds that
     * row and, because its status is 0, starts refreshSeries. Any other status just shows the
     * list. For loader 1, the new cursor replaces the adapter's and the list state is recomputed.
     */
    public void handleLoadedCursor(android.support.v4.content.Loader loader, Cursor data) {
        Logger.debug("SerieListFragment.onLoadFinished() id:" + loader.getId());
        ContentValues values;
        int status;
        switch (loader.getId()) {
            case 0:
			// Move to the first row in the Cursor; if no data exists, then
            // a new catalog is created
			if (!data.moveToFirst()) {
                values = new ContentValues();
                values.put("mangaSource", mangaSource.getSiteId());
                values.put("status", 0);
                getActivity().getContentResolver().insert(CatalogContract.catalogsUri, values);
				Logger.debug("restarting LOADER_CATALOG");
                getLoaderManager().restartLoader(0, null, this);
            } else {
                status = data.getInt(2); // indicates data state (downloaded/new)
                // Set before refreshSeries or showSerieList runs, so showSerieList can show the
                // online list once no refresh is active.
                catalogLoaderFinished = true;
                if (status == 0)
                        // catalog still not downloaded
                        refreshSeries();
                else
                        // show list
                    showSerieList();
            }
            break;
        case 1:
			listAdapter.swapCursor(data);
			showSerieList();
            break;
        }
    }

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		handleLoadedCursor(loader, (Cursor) data);
	}

	@Override
	public void onConfirm(android.support.v4.app.DialogFragment dialog) {
        // The tag is the serie id that DeleteClickListener stored as a string; parseInt throws if
        // the tag is not numeric.
        String tag = dialog.getTag();
        int id = Integer.parseInt(tag);
        DownloaderService.sendCommandWithId(getActivity(), 21, id);
	}

	@Override
	public void onCancel(android.support.v4.app.DialogFragment dialog) {
		// do nothing
	}

	/**
	 * Adds the refresh item (online only) and a collapsible search action, but only while the
	 * drawer fragment exists and is closed. A filter restored from saved state re-expands the
	 * search view and resubmits its query. onQueryTextChange then sees the same filter and does
	 * not restart loader 1.
	 */
	@TargetApi(11)
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger.debug("SerieListFragment.onCreateOptionsMenu()");
		super.onCreateOptionsMenu(menu, inflater);
		// If the nav drawer is not open, show the global app actions in the action bar.
		if (navigationDrawer != null && !navigationDrawer.isDrawerOpen()) {
			if (!offline) {
				MenuItem miRefresh = menu.findItem(R.id.action_refresh);
				miRefresh.setVisible(true);
			}
			// SearchView
            searchMenuItem = menu.add(R.string.action_search);
			searchMenuItem.setIcon(R.drawable.ic_action_search);
			MenuItemCompat.setShowAsAction(searchMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

			// Place an action bar item for searching.
			searchView = new SerieSearchView(getActivity());
			searchView.setOnQueryTextListener(this);
			searchView.setOnCloseListener(this);
			searchView.setIconifiedByDefault(true);
            android.support.v4.view.MenuItemCompat.setActionView(searchMenuItem, searchView);

            // filter after screen rotation
            String savedQuery = currentFilter;
            if (!TextUtils.isEmpty(savedQuery)) {
                // expand view and set the saved filter query
                android.support.v4.view.MenuItemCompat.expandActionView(searchMenuItem);
                searchView.setQuery(savedQuery, true);
                searchView.clearFocus();
            }
		}
	}

	/**
	 * Reads the arguments and the current source, builds the adapter and list, and restores the
	 * selection and filter from saved state. All of this runs before onResume starts the loaders,
	 * which depend on offline, mangaSource, listAdapter and currentFilter.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Logger.debug("SerieListFragment.onViewCreated()");
		super.onViewCreated(view, savedInstanceState);
		
		// navigation drawer fragment
		navigationDrawer = (NavigationDrawerFragment) 
				getActivity().getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		// offline or online
		offline = getArguments().getBoolean("offlineFlag");
		// objects
		mangaSource = MangaSources.getCurrentSource(getActivity());
		listAdapter = new SerieListAdapter(this, 1);
		// Reset on every view creation, so the online list waits again for loader 0.
		catalogLoaderFinished = false;

		// setup status view
		statusView = new ProgressController(getActivity(), view);
		// setup list
		listView = (IndexableListView) view.findViewById(R.id.contentView1);
		listView.setAdapter(listAdapter);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(this);
        // On a first start, resetCatalog lets onResume clear failed catalog status. After
        // re-creation, the selection and filter are restored instead.
        if (savedInstanceState == null) {
            // app first start
            resetCatalog = true;
        } else {
            resetCatalog = false;
            selectedSerie = (SerieExtra) savedInstanceState.getParcelable("selectedSerie");
            currentFilter = savedInstanceState.getString("currentFilter");
        }
		// two panes
		if (AppUtils.hasTwoPanes(getResources())) {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			selectSerie(selectedSerie);
		} else {
			listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		}
	}

	/**
	 * Clears a non-empty query by submitting null, which onQueryTextChange turns into a null
	 * filter that reloads the unfiltered list. Returning true stops SearchView's default close
	 * handling.
	 */
	@Override
	public boolean onClose() {
		if (!TextUtils.isEmpty(searchView.getQuery())) {
			searchView.setQuery(null, true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		case R.id.action_refresh:
			refreshSeries();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Don't care about this.
		return true;
	}

	/**
	 * Empty text counts as no filter, so "" and null compare equal. Example: typing "a" over a
	 * null filter sets currentFilter to "a" and restarts loader 1 with the filter URI. Clearing
	 * the text back to "" restarts it with the plain series URI.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		// Called when the action bar search text has changed.  Update
		// the search filter, and restart the loader to do a new query
		// with this filter.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
		// Don't do anything if the filter hasn't actually changed.
		// Prevents restarting the loader when restoring state.
		if ((currentFilter == null && newFilter == null)
				|| (currentFilter != null && currentFilter.equals(newFilter))) {
			return true;
		}
		currentFilter = newFilter;
		getLoaderManager().restartLoader(1, null, this);
		return true;
	}

	/**
	 * Only stores the saved scroll state; onResume applies it after the loaders have been started.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			listViewState = savedInstanceState.getParcelable("listView");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.debug("SerieListFragment.onSaveInstanceState()");
		super.onSaveInstanceState(outState);
		outState.putParcelable("selectedSerie", selectedSerie);
		// These keys are read back in onViewCreated ("selectedSerie", "currentFilter") and in onActivityCreated()
		// ("listView").
		outState.putParcelable("listView", listView.onSaveInstanceState());
		outState.putString("currentFilter", currentFilter);
	}

	/**
	 * Builds the selection from the tapped row using columns 0 to 2 of SERIE_COLUMNS, and keeps it
	 * so it is saved with the instance state.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Cursor cursor = (Cursor) listAdapter.getItem(position);
		Log.d("UManga", "Opening serie: " + cursor.getString(1));
		selectedSerie = new SerieExtra(position, cursor.getInt(0), cursor.getString(1),
				cursor.getString(2));
        selectSerie(selectedSerie);
	}

	/**
	 * Starts the loaders on every resume; initLoader reuses an existing loader with the same id
	 * instead of querying again. Online, it first sets this source's catalog rows with status 3
	 * back to 0, once per fresh start, so loader 0 then sees status 0 and starts a new download.
	 */
	@Override
	public void onResume() {
		Logger.debug("SerieListFragment.onResume()");
		super.onResume();
		
		if (offline) {
            getLoaderManager().initLoader(1, null, this);
		} else {
			// reset catalog status from failed to none
			if (resetCatalog) {
				Logger.debug("reset catalog from failed to none status");
				resetCatalog = false;
				ContentResolver contentResolver = getActivity().getContentResolver();
				ContentValues values = new ContentValues();
				values.put("status", 0);
				contentResolver.update(CatalogContract.catalogsUri, values,
                        "mangaSource=? AND status=3",
                        new String[] {String.valueOf(mangaSource.getSiteId())});
			}
			
			// catalog
			getLoaderManager().initLoader(0, null, this);
			// local database
			getLoaderManager().initLoader(1, null, this);
		}
		
		// restore listview position
		if (listViewState != null) {
			// listViewState is not cleared afterwards, so each later resume applies the same saved
			// position again.
			listView.onRestoreInstanceState(listViewState);
		}
	}

	@Override
	public void onPause() {
		Logger.debug("SerieListFragment.onPause()");
		// Stops any catalog download still in flight when the fragment leaves the foreground.
		VolleyManager.getQueue().cancelAll("SeriesRequest");
		// A cancelled request never reaches onRefreshDone. A catalog still to fetch starts it on resume.
		refreshing = false;
		super.onPause();
	}
}
