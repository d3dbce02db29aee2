/*
 * Hosts the download queue. onCreate puts a new DownloadQueueFragment into main_fragment, then
 * sets up the navigation drawer and ads from NavigationActivity. While the drawer is closed the
 * options menu comes from MainMenu, which also gets the first chance to handle item selections.
 */
package com.prirara.ultimatemanga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.prirara.ultimatemanga.data.MainMenu;

public class DownloadQueueActivity extends NavigationActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, DownloadQueueActivity.class);
    }

    @Override
    public int getDrawerSelection() {
        return 106;
    }

    /**
     * Resets the action bar to standard mode with this screen's title; onCreateOptionsMenu calls
     * it, so the title comes back whenever the menu is rebuilt with the drawer closed.
     */
    protected void setupActionBar() {
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.title_activity_download_queue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_queue);

        // replace runs on every create, so after recreation any restored fragment in main_fragment
        // is swapped for a fresh instance.
        final DownloadQueueFragment fragment = DownloadQueueFragment.newInstance();
        final android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment, fragment);
        fragmentTransaction.commit();

        setupNavigationDrawer();
        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final NavigationDrawerFragment drawerFragment = this.drawerFragment;
        if (drawerFragment != null && !drawerFragment.isDrawerOpen()) {
            MainMenu.getInstance().inflateMainMenu(getMenuInflater(), menu);
            setupActionBar();
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MainMenu.getInstance().handleMenuItem(this, item)) {
            return true;
        } else {
            item.getItemId();

            return super.onOptionsItemSelected(item);
        }
    }
}
