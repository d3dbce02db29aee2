package com.prirara.ultimatemanga;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.library.common.util.DebugLog;
import com.prirara.ultimatemanga.ui.navdrawer.NavDrawerAdapter;
import com.prirara.ultimatemanga.ui.navdrawer.NavItem;

/**
 * The host activity must implement NavigationListener. It supplies the drawer items and is told of
 * selections by item id.
 */
public class NavigationDrawerFragment extends Fragment {
	private static final String NAVIGATION_DRAWER_LEARNED = "navigation_drawer_learned";
	private static final String KEY_SELECTED_POS = "selected_navigation_drawer_position";
	private NavigationListener callbacks;
	android.support.v4.app.a_2 drawerToggle;
	private DrawerLayout drawerLayout;
    private ListView drawerList;
    private View fragmentContainerView;
	/**
	 * Index 1 is selected until a saved position is restored, so the item list must have at least
	 * two entries.
	 */
	private int selectedPosition = 1;
	private boolean restoredFromState;
	boolean userLearnedDrawer;
	private NavItem[] navigationItems;

	/**
	 * Valid only after the creation callback has loaded navigationItems.
	 */
	final NavItem getSelectedItem() {
		return navigationItems[selectedPosition];
	}

	private void restoreDefaultTitle() {
		setActionBarTitle(R.string.app_name);
	}

	final android.support.v7.a.a_2 getActionBar() {
		return ((android.support.v7.a.g) j()).g();
	}

	private void setActionBarTitle(final int title) {
		final android.support.v7.a.a_2 actionBar = getActionBar();
		actionBar.b(true);
		actionBar.c(0);
		actionBar.b(title);
	}

	/**
	 * selectedPosition changes only for selectable items. For others, the clicked row is unchecked
	 * and the previous selection re-checked, so the highlight stays on the last selectable item.
	 */
	private void selectItem(final int position, final boolean preventCallback) {
		DebugLog.log("NavigationDrawerFragment.selectItem position:" + position
                + " preventCB:" + preventCallback);

        NavItem option = navigationItems[position];

        if (option.isSelectable()) {
			selectedPosition = position;
			if (drawerList != null) {
				drawerList.setItemChecked(position, true);
			}
		} else {
			if (drawerList != null) {
				drawerList.setItemChecked(position, false);
			}
			drawerList.setItemChecked(selectedPosition, true);
		}

        if (option.isEnabled()) {
            setActionBarTitle(option.getTitle());
        }

        if (drawerLayout != null) {
			drawerLayout.i(fragmentContainerView);
		}

		// preventCallback keeps a restore from telling the activity to navigate again.
		if (callbacks != null && !preventCallback) {
			callbacks.onNavigationSelected(option.getId());
		}
	}

	@Override
	public View a(final LayoutInflater inflater,
			final ViewGroup container, final Bundle saveInstanceState) {
		DebugLog.log("NavigationDrawerFragment.onCreateView()");
		final View view = inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);

		drawerList = (ListView) view.findViewById(R.id.listView);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        NavDrawerAdapter navDrawerAdapter = new NavDrawerAdapter(getActionBar().c(), R.layout.navdrawer_item, navigationItems);
        drawerList.setAdapter(navDrawerAdapter);
		return view;
	}

	/**
	 * Needs the host's action bar and the fragment's container view. The drawer is acted on at
	 * once only if the user has not learned it and this is not a restore.
	 */
	public void setUp(final int fragmentId, final DrawerLayout drawerLayout) {
		fragmentContainerView = j().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		this.drawerLayout.a(R.drawable.drawer_shadow,
				Gravity.START);

		final android.support.v7.a.a_2 actionBar = getActionBar();
		actionBar.a(true);
		actionBar.c(true);
		drawerToggle = new DrawerToggle(this, j(),
				this.drawerLayout, R.drawable.ic_drawer,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close
		);

		if (!userLearnedDrawer && !restoredFromState) {
			this.drawerLayout.h(fragmentContainerView);
		}

		// Posted so the runnable runs after the layout pass.
		this.drawerLayout.post(new DrawerRunnable(this));
		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * The first item with a matching id wins; an unknown id does nothing.
	 */
	public void selectItemById(final int id, final boolean preventCallback) {
		for (int position = 0; position < navigationItems.length; position++) {
			if (navigationItems[position].getId() == id) {
				selectItem(position, preventCallback);
				break;
			}
		}
	}

	@Override
	public void a(final Activity activity) {
		super.a(activity);
		// Fails fast if the host does not implement the listener, since every selection and the
		// item list depend on it.
		try {
			callbacks = (NavigationListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void a(final Bundle savedInstanceState) {
		DebugLog.log("NavigationDrawerFragment.onCreate()");
		super.a(savedInstanceState);
		userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(
				j())
				.getBoolean(NAVIGATION_DRAWER_LEARNED, false);
        // callbacks must already be set by the attach method above, or this throws.
        this.navigationItems = callbacks.getDrawerItems();
        if (savedInstanceState != null) {
			// A missing key yields 0. The callback is suppressed because the activity restores its
			// own content.
			selectedPosition = savedInstanceState.getInt(KEY_SELECTED_POS);
			selectItem(selectedPosition, true);
			restoredFromState = true;
		}
	}

	@Override
	public void a(final Menu menu, MenuInflater inflater) {
		// While the drawer is open, it shows the global menu and the app name as title.
		if (drawerLayout != null && isDrawerOpen()) {
			inflater.inflate(R.menu.global, menu);
			restoreDefaultTitle();
		}
		super.a(menu, inflater);
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null
				&& drawerLayout.j(fragmentContainerView);
	}

	@Override
	public boolean a(final MenuItem item) {
		if (drawerToggle.a(item)) {
			return true;
		}

		return super.a(item);
	}

	@Override
	public void b() {
		super.b();
		// Cleared so the detached activity is neither kept nor called back.
		callbacks = null;
	}

	@Override
	public void d(final Bundle savedInstanceState) {
		super.d(savedInstanceState);
		c(true);
	}

	@Override
	public void e(final Bundle outState) {
		DebugLog.log("NavigationDrawerFragment.onSaveInstanceState()");
		super.e(outState);
		outState.putInt(KEY_SELECTED_POS, selectedPosition);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle must see configuration changes to keep its indicator in step.
		drawerToggle.a(newConfig);
	}
}
