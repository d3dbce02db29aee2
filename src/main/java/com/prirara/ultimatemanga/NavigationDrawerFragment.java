/*
 * Navigation drawer list whose items come from the host activity, which must implement
 * NavigationListener and be an ActionBarActivity. onAttach stores the listener, onCreate reads the
 * items from it and restores the saved selection, and onCreateView builds the list over those
 * items. The host must call setUp with the drawer container id and DrawerLayout before toggling
 * works. Selecting a row updates the checked row and the action bar title, closes the drawer and
 * reports the item id to the host unless told not to.
 */
package com.prirara.ultimatemanga;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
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

public class NavigationDrawerFragment extends Fragment {
	static final String NAVIGATION_DRAWER_LEARNED = "navigation_drawer_learned";
	private static final String KEY_SELECTED_POS = "selected_navigation_drawer_position";
	private NavigationListener callbacks;
	android.support.v4.app.ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
    private ListView drawerList;
    private View fragmentContainerView;
	/**
	 * Index into navigationItems, saved across recreation; the default of 1 needs at least two
	 * items before any selection.
	 */
	private int selectedPosition = 1;
	private boolean restoredFromState;
	boolean userLearnedDrawer;
	private NavItem[] navigationItems;

	final NavItem getSelectedItem() {
		return navigationItems[selectedPosition];
	}

	private void restoreDefaultTitle() {
		setActionBarTitle(R.string.app_name);
	}

	final android.support.v7.app.ActionBar getActionBar() {
		return ((android.support.v7.app.ActionBarActivity) getActivity()).getSupportActionBar();
	}

	private void setActionBarTitle(final int title) {
		final android.support.v7.app.ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(title);
	}

	/**
	 * A selectable item becomes the current selection. For a non-selectable item, its row is
	 * unchecked and the previous selection rechecked, so the highlight stays where it was. The
	 * title changes only for enabled items. drawerList and drawerLayout may still be null, as when
	 * onCreate restores state before any view exists; then only the field and title change.
	 */
	void selectItem(final int position, final boolean preventCallback) {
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
				drawerList.setItemChecked(selectedPosition, true);
			}
		}

        if (option.isEnabled()) {
            setActionBarTitle(option.getTitle());
        }

        if (drawerLayout != null) {
			drawerLayout.closeDrawer(fragmentContainerView);
		}

		if (callbacks != null && !preventCallback) {
			callbacks.onNavigationSelected(option.getId());
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle saveInstanceState) {
		DebugLog.log("NavigationDrawerFragment.onCreateView()");
		final View view = inflater.inflate(R.layout.fragment_navigation_drawer,
				container, false);

		drawerList = (ListView) view.findViewById(R.id.listView);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        NavDrawerAdapter navDrawerAdapter = new NavDrawerAdapter(getActionBar().getThemedContext(), R.layout.navdrawer_item, navigationItems);
        drawerList.setAdapter(navDrawerAdapter);
		return view;
	}

	/**
	 * Must run after the activity's views exist, since it looks up the container there. The drawer
	 * opens by itself only when the learned preference is false and this isn't a restored
	 * instance.
	 */
	public void setUp(final int fragmentId, final DrawerLayout drawerLayout) {
		fragmentContainerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

		final android.support.v7.app.ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		drawerToggle = new DrawerToggle(this, getActivity(),
				this.drawerLayout, R.drawable.ic_drawer,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close
		);

		if (!userLearnedDrawer && !restoredFromState) {
			this.drawerLayout.openDrawer(fragmentContainerView);
		}

		this.drawerLayout.post(new DrawerRunnable(this));
		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * Linear search by item id; the first match is selected, and an unknown id does nothing.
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
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast with a clearer message when the host does not implement the listener.
			callbacks = (NavigationListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		DebugLog.log("NavigationDrawerFragment.onCreate()");
		super.onCreate(savedInstanceState);
		userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(
				getActivity())
				.getBoolean(NAVIGATION_DRAWER_LEARNED, false);
        // callbacks is set in onAttach, which runs before onCreate, so the items are read here
        // before onCreateView needs them.
        this.navigationItems = callbacks.getDrawerItems();
        if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt(KEY_SELECTED_POS);
			// preventCallback keeps a restored selection from triggering navigation in the host
			// again.
			selectItem(selectedPosition, true);
			restoredFromState = true;
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// While the drawer is open, the global menu replaces the screen's items and the title
		// falls back to the app name.
		if (drawerLayout != null && isDrawerOpen()) {
			inflater.inflate(R.menu.global, menu);
			restoreDefaultTitle();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null
				&& drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// drawerToggle is created only in setUp, so this method and onConfigurationChanged rely on
		// setUp having run.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// With callbacks null, selectItem skips the host notification.
		callbacks = null;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needed for the framework to call this fragment's menu methods.
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		DebugLog.log("NavigationDrawerFragment.onSaveInstanceState()");
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_SELECTED_POS, selectedPosition);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
}
