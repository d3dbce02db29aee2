/*
 * Main series-list screen, online or offline depending on the offlineFlag extra. onCreate sends
 * users with no stored manga source to WelcomeActivity. Otherwise it adds the series list
 * fragment, removes leftover detail fragments, starts the billing check and sets up the drawer.
 * The billing listeners call onBillingChecked, which loads the banner. Selecting a series fills
 * the detail and chapter panes on a tablet layout, or opens SerieItemActivity otherwise.
 */
package com.prirara.ultimatemanga;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.prirara.common.billing.util.BillingHelper;
import com.prirara.common.billing.util.OnQueryInventoryFinishedListener;
import com.prirara.ultimatemanga.data.LicenseManager;
import com.prirara.ultimatemanga.data.MainMenu;
import com.prirara.ultimatemanga.models.MangaSources;
import com.prirara.ultimatemanga.source.MangaSourceParser;

public class SerieListActivity extends NavigationActivity implements
        OnSerieSelectedListener {

    public static Intent newIntent(Context context, boolean offlineMode) {
        Intent intent = new Intent(context, SerieListActivity.class);
        intent.putExtra("offlineFlag", offlineMode);
        return intent;
    }

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    protected boolean isTwoPane;
    /**
     * Read from the offlineFlag extra; it picks the action-bar title, the drawer selection and the
     * mode passed to every fragment built here.
     */
    private boolean offlineMode;
    protected MangaSourceParser serieRepository;
    @Override
    public void onSerieSelected(String name, int rowId, String url) {
        // isTwoPane is true when the layout contains a detail_fragment container.
        if (isTwoPane) {
            FragmentTransaction txn = getSupportFragmentManager().beginTransaction();
            // These tags are the ones onCreate and NavigationActivity look up to remove the detail
            // panes.
            txn.replace(R.id.detail_fragment,
                    SerieSummaryFragment.newInstance(offlineMode, serieRepository.getSiteId(), rowId, url),
                    "detail_fragment");
            txn.replace(R.id.chapter_list_fragment,
                    ChapterListFragment.newInstance(offlineMode, serieRepository.getSiteId(), rowId, url),
                    "chapter_list_fragment");
            txn.commit();
        } else {
            Intent detailIntent = SerieItemActivity.newIntent(this, offlineMode, serieRepository.getSiteId(), name, rowId, url);
            startActivity(detailIntent);
        }
    }

    @Override
    public int getDrawerSelection() {
        // Offline mode highlights the Downloads entry (105); the online list highlights the series
        // entry (104).
        return offlineMode ? 105 : 104;
    }

    BillingHelper dataLoader;

	OnQueryInventoryFinishedListener loadListener = new InventoryQueryListener(this);

    public void loadSeries() {
        // Only billing setup starts here, because the series list fragment is already added.
        dataLoader.startSetup(new BillingSetupListener(this));
    }

    // Both billing listeners call this once the premium state is known: the banner loads here.
    void onBillingChecked() {
        loadAds();
    }

    protected void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // standard navigation mode
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        if (offlineMode) {
            actionBar.setTitle(R.string.title_activity_serie_offline);
        } else {
            actionBar.setTitle(serieRepository.getSourceName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        String pref = p.getString("pref_manga_source", "");

        // The empty default means no manga source has been chosen yet. After starting
        // WelcomeActivity nothing else is initialised, so dataLoader and drawerFragment stay null,
        // which onDestroy and onCreateOptionsMenu check.
        if (pref.equals("")) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {

            // With readAgain false, the defaults from settings are applied only if they were never
            // applied before.
            PreferenceManager.setDefaultValues(this, R.xml.settings, false);

            setContentView(R.layout.activity_serie_list);

            // init
            dataLoader = new BillingHelper(this, LicenseManager.getPublicKey());

            Intent intent = getIntent();
            offlineMode = intent.getBooleanExtra("offlineFlag", false);
            // Two-pane mode depends on the layout variant loaded by setContentView, so it must be
            // checked after that call.
            isTwoPane = findViewById(R.id.detail_fragment) != null;
            serieRepository = MangaSources.getCurrentSource(this);
            android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
            Fragment serieListFragment = fm.findFragmentByTag("serie_list_fragment");
            Fragment detailFragment = fm.findFragmentByTag("detail_fragment");
            Fragment chapterListFragment = fm.findFragmentByTag("chapter_list_fragment");
            FragmentTransaction txn = fm.beginTransaction();
            // On recreation the existing list fragment is kept, so its state survives.
            if (serieListFragment == null) {
                serieListFragment = SerieListFragment.newInstance(offlineMode);
                txn.replace(R.id.main_fragment, serieListFragment,
                        "serie_list_fragment");
            }
            // Detail panes restored from a previous instance are dropped, so no series appears
            // selected when the screen opens.
            if (detailFragment != null) {
                txn.remove(detailFragment);
            }
            if (chapterListFragment != null) {
                txn.remove(chapterListFragment);
            }
            txn.commit();
            loadSeries();

            // Runs after setContentView because the drawer fragment and layout must already exist.
            setupNavigationDrawer();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (drawerFragment != null && !drawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            MainMenu.getInstance().inflateMainMenu(getMenuInflater(), menu);
            // The title is set again on every menu build, so it replaces the drawer item title
            // that DrawerToggle sets when the drawer closes.
            setupActionBar();
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dataLoader is null on the welcome path; it is cleared after dispose so the helper is not
        // disposed twice.
        if (dataLoader != null) {
            dataLoader.dispose();
            dataLoader = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MainMenu.getInstance().handleMenuItem(this, item)) {
            return true;
        }
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
