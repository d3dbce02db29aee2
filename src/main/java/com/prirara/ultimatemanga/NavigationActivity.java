/*
 * Base activity for screens with the navigation drawer and a banner ad. A subclass calls
 * setupNavigationDrawer after setting a layout that holds navigation_drawer and drawer_layout, and
 * calls loadAds when it is ready. getDrawerItems supplies the two sections and their item ids.
 * onNavigationSelected maps a chosen id either to a fragment swapped into main_fragment or to a
 * new activity. onResume reselects the id from getDrawerSelection so the drawer matches the
 * current screen, and the ad view follows pause, resume and destroy.
 */
package com.prirara.ultimatemanga;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.prirara.ultimatemanga.app.RemoveAdListener;
import com.prirara.ultimatemanga.data.AdRequestFactory;
import com.prirara.ultimatemanga.data.MainMenu;
import com.prirara.ultimatemanga.models.KeyHolder;
import com.prirara.ultimatemanga.ui.navdrawer.NavDrawerBuilder;
import com.prirara.ultimatemanga.ui.navdrawer.NavItem;
import com.google.android.gms.ads.AdView;

public abstract class NavigationActivity extends android.support.v7.app.ActionBarActivity implements
        NavigationListener {

    /**
     * Null until setupNavigationDrawer runs, which is why onResume checks it.
     */
    protected NavigationDrawerFragment drawerFragment;
    /**
     * Stays null when loadAds skips the banner, so every lifecycle method checks it before use.
     */
    protected AdView adView;

    protected void setupNavigationDrawer() {
        // Requires the current layout to declare the drawer fragment with id navigation_drawer.
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(
                R.id.navigation_drawer);
        drawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    protected void loadAds() {
        // The banner is shown unless the version marker has the ad-free value.
        if (KeyHolder.version != 8941850) {
            // Display the banner Ad
            findViewById(R.id.adViewContainer).setVisibility(View.VISIBLE);
            adView = (AdView) findViewById(R.id.adView);
            adView.setAdListener(new RemoveAdListener(this, null));
            adView.loadAd(AdRequestFactory.getInstance().buildAdRequest());
        }
    }

    @Override
    public void onNavigationSelected(int id) {
        Fragment fragment = null;
        // Only 101 and unknown ids produce a fragment; 104 to 106 and 201 to 204 start activities
        // and leave the fragments as they are.
        switch (id) {
            case 101:
                fragment = new PagePagerFragment();
                break;
            case 104: {
                Intent intentSeries = SerieListActivity.newIntent(this, false);
                // NEW_TASK with CLEAR_TASK makes the series list the only activity in a fresh
                // task, so Back does not return to the screen left behind.
                intentSeries.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSeries);
                break;
            }
            case 105: {
                Intent intentOfflineSeries = SerieListActivity.newIntent(this, true);
                intentOfflineSeries.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentOfflineSeries);
                break;
            }
            case 106: {
                Intent intent = DownloadQueueActivity.createIntent(this);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }
            case 201:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case 202: {
                final String appPackageName = getApplicationContext()
                        .getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Checks that some app can handle the market URI, because startActivity would
                // throw ActivityNotFoundException if none could.
                if (getPackageManager().queryIntentActivities(goToMarket, 0)
                        .size() > 0) {
                    startActivity(goToMarket);
                } else {
                    Toast.makeText(this,
                            "Something wrong. You cannot rate at this time.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 203:
                startActivity(new Intent(this, DonateActivity.class));
                break;
            case 204:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                // An unmatched id is shifted by one before it reaches the placeholder; for
                // example, 300 gives PlaceholderFragment.newInstance(301).
                fragment = PlaceholderFragment.newInstance(id + 1);
                break;
        }

        if (fragment != null) {
            android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
            // The two-pane detail and chapter fragments are removed in the same transaction, so
            // details of a series are not left beside the new main fragment.
            Fragment detailFragment = fm.findFragmentByTag("detail_fragment");
            Fragment chapterListFragment = fm
                    .findFragmentByTag("chapter_list_fragment");
            FragmentTransaction txn = fm.beginTransaction();
            txn.replace(R.id.main_fragment, fragment);
            if (detailFragment != null) {
                txn.remove(detailFragment);
            }
            if (chapterListFragment != null) {
                txn.remove(chapterListFragment);
            }
            txn.commit();
        }
    }

    @Override
    public NavItem[] getDrawerItems() {
        // Every item id added here has its own case in onNavigationSelected, and each item falls
        // under the section added just before it.
        return new NavDrawerBuilder()
                .addSection(100,
                        R.string.navdrawer_manga)
                .addItem(104,
                        R.string.navdrawer_list_series,
                        R.drawable.ic_drawer_book, true, true)
                .addItem(105,
                        R.string.navdrawer_downloads,
                        R.drawable.ic_drawer_download, true, true)
                .addItem(106,
                        R.string.navdrawer_queues, R.drawable.ic_drawer_q,
                        true, true)
                .addSection(200, R.string.navdrawer_my)
                .addItem(201, R.string.navdrawer_settings,
                        R.drawable.ic_drawer_settings, true, false)
                .addItem(202, R.string.navdrawer_rating, R.drawable.ic_drawer_rating,
                        false, false)
                .addItem(203, R.string.navdrawer_donations,
                        R.drawable.ic_drawer_donate, true, false)
                .addItem(204, R.string.navdrawer_about,
                        R.drawable.ic_drawer_aboutus, false, false).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared main menu gets the first chance at each item; only items it does not handle
        // reach the default handling.
        if (MainMenu.getInstance().handleMenuItem(this, item)) {
            return true;
        }
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the activity resumes, we need to make sure that the correct
        // drawer item
        // is selected, to reflect the current fragment in the content area.
        if (drawerFragment != null)
            drawerFragment.selectItemById(getDrawerSelection(), true);
        if (adView != null) adView.resume();
    }

    /**
     * Returns the drawer id of the current screen; for example, SerieListActivity returns 104 or
     * 105.
     */
    public abstract int getDrawerSelection();

}
