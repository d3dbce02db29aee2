/*
 * Shows one serie's cover, author, artist, genre and description from its row in the series table,
 * loaded by a single cursor loader keyed on serieId. The row's status column picks the path: 0
 * starts a SerieRequest download, 2 fills the views and shows them, and 3 retries the download
 * once after a fresh start and otherwise shows what is there. The request's listeners only re-show
 * the refresh menu item; the views are filled only in handleLoadedCursor.
 */
package com.prirara.ultimatemanga;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirara.common.util.ProgressController;
import com.prirara.ultimatemanga.app.Logger;
import com.prirara.ultimatemanga.app.ToastImageListener;
import com.prirara.ultimatemanga.data.VolleyManager;
import com.prirara.ultimatemanga.models.MangaSources;
import com.prirara.ultimatemanga.provider.SerieContract;
import com.prirara.ultimatemanga.request.SerieRequest;
import com.prirara.ultimatemanga.source.MangaSourceParser;

/**
 * Reads database to get serie information.
 * Parameters: serieId and serieUrl for first download
 * 
 * Database/content provider structure:
 * 'series' - contains serie details
 */
public class SerieSummaryFragment extends Fragment
		implements android.support.v4.app.LoaderManager.LoaderCallbacks {

	/**
	 * The column order matters: handleLoadedCursor reads author at 2, artist at 3, genre at 5,
	 * description at 8, status at 9 and coverUrl at 10.
	 */
	private static final String[] summaryColumns =
		{ "_id", "name", "author", "artist", "released", "genre", "rank", "rating",
		  "description", "status", "coverUrl"};

    // 3rd party libraries/SDKs
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	// navigation drawer
	private NavigationDrawerFragment navigationDrawer;
	// views
	private ImageView coverImage;
	private ProgressController statusView;
	private TextView authorText;
	private TextView artistText;
	private TextView descriptionText;
	private TextView categoriesText;
	/**
	 * Captured only when refresh is chosen, and null until then, which showRefreshItem checks
	 * before using it.
	 */
	private MenuItem refreshItem;
	
	// retry a failed download once on first load
	private boolean firstLoad;

	private String serieUrl;
	private int serieId;
    private Toast toast;
	private MangaSourceParser mangaSource;

    /**
     * Takes the shared ImageLoader instance at construction. The public no-argument constructor is
     * what the system uses to re-create the fragment.
     */
    public SerieSummaryFragment() {
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /**
     * Puts the view into its progress state and queues the detail request; each of its listeners
     * only re-shows the refresh item.
     */
    private void downloadSerieDetail() {
		Log.d("UManga", "downloadSerieDetail()");
		statusView.setState(false, true);
		SerieRequest newRequest =
                new SerieRequest(getActivity(), mangaSource, serieId, serieUrl,
                new SerieDetailSuccessListener(this),
                new SerieDetailErrorListener(this));
		VolleyManager.getQueue().add(newRequest);
	}

    /**
     * Brings back the item hidden in onOptionsItemSelected when a refresh started, but only if
     * that item was captured there and the fragment is resumed.
     */
    final void showRefreshItem() {
        // only while added to its activity
        if (isResumed() && refreshItem != null) {
            refreshItem.setVisible(true);
        }
    }

	/**
	 * The keys must match those read in onViewCreated.
	 */
	public static Bundle createArguments(boolean offline, int mangaSourceId, int serieId,
                                         String serieUrl) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("offlineFlag", offline);
		bundle.putInt("mangaSourceId", mangaSourceId);
		bundle.putInt("serieId", serieId);
		bundle.putString("serieUrl", serieUrl);
		return bundle;
	}

	/**
	 * Empty fields get "-" or "n/a" before showing. The second setState argument follows isResumed().
	 */
	private void showSerieDetail() {
		// Placeholders are filled only when resumed, so views that still hold loaded text are not
		// overwritten with dashes while the fragment is not resumed.
		if (isResumed()) {
			setPlaceholders(false);
			statusView.setState(true, true);
		} else {
			statusView.setState(true, false);
		}
	}

	/**
	 * With empty set to true, it resets every field before any data arrives. With false, it fills
	 * only the fields the loaded row left empty; for example, a null artist shows "-" and a null
	 * description shows "n/a".
	 */
	private void setPlaceholders(boolean empty) {
		if (empty) {
			coverImage.setImageResource(R.drawable.ic_launcher);
			authorText.setText("-");
			artistText.setText("-");
			categoriesText.setText("-");
			descriptionText.setText("n/a");
		} else {
			// replace empty strings with -, show n/a for description
			if (TextUtils.isEmpty(authorText.getText()))
				authorText.setText("-");
			if (TextUtils.isEmpty(artistText.getText()))
				artistText.setText("-");
			if (TextUtils.isEmpty(categoriesText.getText()))
				categoriesText.setText("-");
			if (TextUtils.isEmpty(descriptionText.getText()))
				descriptionText.setText("n/a");
		}
	}
	
	/**
	 * Passing the values through arguments lets them survive re-creation, because onViewCreated
	 * reads them back from there.
	 */
	public static SerieSummaryFragment newInstance(boolean offline, int mangaSourceId,
                                                   int serieId, String serieUrl) {
        SerieSummaryFragment newInstance = new SerieSummaryFragment();
		newInstance.setArguments(createArguments(offline, mangaSourceId, serieId, serieUrl));
		return newInstance;
	}

	/**
	 * The loader id is ignored. The query selects the single row whose _id equals serieId, which
	 * onViewCreated sets before calling initLoader.
	 */
	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle arg1) {
		Log.d("UManga", "SerieSummaryFragment.onCreateLoader() id:" + id);
		return new android.support.v4.content.CursorLoader(getActivity(), SerieContract.seriesUri,
				summaryColumns,
                "_id=?", new String[] {String.valueOf(
				serieId)}, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug("SerieSummaryFragment.onCreateView()");
		if (container == null) {
			return null;
		}
		return inflater.inflate(R.layout.fragment_serie_summary, container, false);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		Log.d("UManga", "SerieSummaryFragment.onLoaderReset() id:" + loader.getId());
	}

    /**
     * An empty cursor does nothing, and a status other than 0, 2 or 3 leaves the views untouched.
     */
    public void handleLoadedCursor(android.support.v4.content.Loader loader, Cursor data) {
        Log.d("UManga", "SerieSummaryFragment.onLoadFinished() id:" + loader.getId());
        // Move to the first row in the Cursor
        if (data.moveToFirst()) {
            int status = data.getInt(9);
            Log.d("UManga", "cusor has status:" + status);
            String coverUrl;
            switch (status) {
            case 0:
                downloadSerieDetail();
                break;
            case 2:
                // load data
                coverUrl = data.getString(10);
                // The toast created in onViewCreated is handed to the image listener, so it exists
                // before the loader can deliver.
                imageLoader.displayImage(coverUrl, coverImage, new ToastImageListener(toast));
                authorText.setText(data.getString(2));
                artistText.setText(data.getString(3));
                descriptionText.setText(data.getString(8));
                categoriesText.setText(data.getString(5));
                // show data
                showSerieDetail();
                break;
            case 3:
                // firstLoad is true only after a fresh start, so a row at status 3 triggers
                // exactly one retry. Later deliveries, and any delivery after re-creation, show
                // the current data instead.
                if (firstLoad) {
                    firstLoad = false;
                    // retry download once
                    downloadSerieDetail();
                } else {
                    showSerieDetail();
                }
                break;
            }
        }
    }

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		handleLoadedCursor(loader, (Cursor) data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger.debug("SerieSummaryFragment.onCreateOptionMenu()");
		// If the nav drawer is not open, show the global app actions in the action bar.
		if (navigationDrawer == null || !navigationDrawer.isDrawerOpen()) {
			MenuItem miRefresh = menu.findItem(R.id.action_refresh);
			miRefresh.setVisible(true);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Logger.debug("SerieSummaryFragment.onViewCreated()");
		super.onViewCreated(view, savedInstanceState);

		// retrieve navigation drawer object
		navigationDrawer = (NavigationDrawerFragment)
				getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// retrieve serieId
		Bundle args = getArguments();
		// The source is built from the id passed in the arguments, not from the app's current
		// source.
		mangaSource = MangaSources.createSource(args.getInt("mangaSourceId"));
		serieId = args.getInt("serieId");
		serieUrl = args.getString("serieUrl");
		// enable option menu
		setHasOptionsMenu(true);
		
		// Created here, before initLoader, so the toast handed to ToastImageListener in
		// handleLoadedCursor is never null.
		toast = Toast.makeText(getActivity(), R.string.app_name, Toast.LENGTH_SHORT);
		// setup views
		coverImage = (ImageView) view.findViewById(R.id.coverImageView);
		authorText = (TextView) view.findViewById(R.id.authorTextView);
		artistText = (TextView) view.findViewById(R.id.artistTextView);
		categoriesText = (TextView) view.findViewById(R.id.categoriesTextView);
		descriptionText = (TextView) view.findViewById(R.id.descriptionTextView);
		// Placeholders and a hidden content state cover the time until the loader delivers the
		// row.
		setPlaceholders(true);
		statusView = new ProgressController(getActivity(), view);
		statusView.setState(false, false);
		// database
		firstLoad = false;
		if (savedInstanceState == null) { // app first start
			firstLoad = true;
		}
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
		case R.id.action_refresh:
			// The item is kept so showRefreshItem can show it again when the request ends. Hiding
			// it meanwhile removes the way to start a second refresh from the menu.
			refreshItem = item;
			refreshItem.setVisible(false);
			downloadSerieDetail();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onResume() {
		Logger.debug("SerieSummaryFragment.onResume()");
		super.onResume();
	}
}
