package com.prirara.ultimatemanga;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends android.support.v4.app.a_2 {

    final NavigationDrawerFragment fragment;

    DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int drawerImeRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImeRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    @Override
    public void a(View drawerView) {
        super.a(drawerView);
        if (!fragment.m()) {
            return;
        }

        if (!fragment.userLearnedDrawer) {
            // The user manually opened the drawer; store this flag to prevent
            // auto-showing
            // the navigation drawer automatically in the future.
            fragment.userLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(fragment.j());
            // apply writes asynchronously. The in-memory flag is set first, so a later open in the
            // same session does not write again.
            sp.edit()
                    .putBoolean(
                            "navigation_drawer_learned",
                            true).apply();
        }

        fragment.j().d();
    }

    @Override
    public void b(View drawerView) {
        super.b(drawerView);
        if (!fragment.m()) {
            return;
        }

        android.support.v7.a.a_2 actionBar = fragment.getActionBar();
        // Uses the title of the selected drawer item, so an item must be selected before this
        // runs.
        actionBar.b(fragment.getSelectedItem().getTitle());
        fragment.j().d();
    }
}
