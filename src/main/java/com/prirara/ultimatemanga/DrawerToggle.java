/*
 * Ties the action-bar drawer icon to NavigationDrawerFragment. The first time the user opens the
 * drawer by hand, it records NAVIGATION_DRAWER_LEARNED in the default shared preferences. When the
 * drawer closes, it restores the bar title from the selected item. Both callbacks rebuild the
 * options menu and return early if the fragment is no longer attached.
 */
package com.prirara.ultimatemanga;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends android.support.v4.app.ActionBarDrawerToggle {

    final NavigationDrawerFragment fragment;

    DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // When the fragment is detached, getActivity returns null and the code below would fail.
        if (!fragment.isAdded()) {
            return;
        }

        if (!fragment.userLearnedDrawer) {
            // The user manually opened the drawer; store this flag to prevent
            // auto-showing
            // the navigation drawer automatically in the future.
            fragment.userLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(fragment.getActivity());
            sp.edit()
                    .putBoolean(
                            NavigationDrawerFragment.NAVIGATION_DRAWER_LEARNED,
                            true).apply();
        }

        // Rebuilds the menu, so SerieListActivity's onCreateOptionsMenu can drop its items while
        // the drawer is open.
        fragment.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (!fragment.isAdded()) {
            return;
        }

        android.support.v7.app.ActionBar actionBar = fragment.getActionBar();
        // The title shown while the drawer was open is replaced by the selected item's title.
        actionBar.setTitle(fragment.getSelectedItem().getTitle());
        fragment.getActivity().supportInvalidateOptionsMenu();
    }
}
