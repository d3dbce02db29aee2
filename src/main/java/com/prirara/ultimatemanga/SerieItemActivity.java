/*
 * Shows one series on a single-pane screen as two swipeable pages, summary and chapters, with
 * action-bar tabs kept in step with the ViewPager. newIntent packs the series and source details
 * as extras, and onCreate unpacks them into the fields that summaryFragment and chaptersFragment
 * use to build new fragments. Selecting a tab moves the pager, and SerieItemPageChangeListener
 * receives the pager's page changes. On a two-pane layout the activity finishes at once, and
 * otherwise a banner ad follows the lifecycle.
 */
package com.prirara.ultimatemanga;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBar.TabListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.prirara.ultimatemanga.app.AppUtils;
import com.prirara.ultimatemanga.app.RemoveAdListener;
import com.prirara.ultimatemanga.data.AdRequestFactory;
import com.prirara.ultimatemanga.data.MainMenu;
import com.google.android.gms.ads.AdView;

/**
 * An activity representing a single Serie detail screen. This activity is only
 * used on handset devices. On tablet-size devices, item details are presented
 * side-by-side with a list of items in a {@link SerieListActivity}.
 */
public class SerieItemActivity extends android.support.v7.app.ActionBarActivity implements
        TabListener {

    /**
     * Set in onCreate; it stays null when the activity finishes early on a two-pane screen.
     */
    android.support.v7.app.ActionBar actionBar;


    /**
     * The extra keys must match the ones onCreate reads; the series name is used only as the
     * action-bar title.
     */
    public static Intent newIntent(Context context, boolean offlineMode, int sourceId, String name, int id, String url) {
        Intent intent = new Intent(context, SerieItemActivity.class);
        intent.putExtra("offlineFlag", offlineMode);
        intent.putExtra("mangaSourceId", sourceId);
        intent.putExtra("serieId", id);
        intent.putExtra("serieName", name);
        intent.putExtra("serieUrl", url);
        return intent;
    }

    private ViewPager viewPager;
    private String[] tabTitles;
    private SerieItemPagerAdapter pagerAdapter;
    private boolean offlineFlag;
    private int mangaSourceId;
    private int serieId;
    private String serieUrl;
    private AdView adView;

    /**
     * Each call builds a new fragment from fields filled in onCreate, so it must not run before
     * onCreate.
     */
    final Fragment summaryFragment() {
        return SerieSummaryFragment.newInstance(offlineFlag, mangaSourceId, serieId, serieUrl);
    }

    final Fragment chaptersFragment() {
        return ChapterListFragment.newInstance(offlineFlag, mangaSourceId, serieId, serieUrl);
    }

    @Override
    public void onTabSelected(Tab tab, FragmentTransaction am) {
        // Tabs are added in the same order as the pages (summary, then chapters), so a tab's
        // position equals its page index.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction am) {
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction am) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("UManga", "SerieItemActivity.onCreate()");
        super.onCreate(savedInstanceState);

        // On two-pane screens SerieListActivity shows the details itself, so this activity closes.
        // The return skips all setup and leaves adView null, which onDestroy checks.
        if (AppUtils.hasTwoPanes(getResources())) {
            finish();
            return;
        }

        setContentView(R.layout.activity_serie_item);

        // Any int extra that is missing reads as 0, and a missing boolean reads as false.
        Bundle extras = getIntent().getExtras();
        String serieName = extras.getString("serieName");
        offlineFlag = extras.getBoolean("offlineFlag");
        mangaSourceId = extras.getInt("mangaSourceId");
        serieId = extras.getInt("serieId");
        serieUrl = extras.getString("serieUrl");

        // Tabs
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(serieName);

        viewPager = (ViewPager) findViewById(R.id.serie_item_container);

        // Tabs and the pager adapter are set up only if the layout contains the pager.
        if (viewPager != null) {
            Resources res = getResources();
            tabTitles = new String[]{
                    res.getString(R.string.serie_tab_summary),
                    res.getString(R.string.serie_tab_chapters)
            };

            // tab navigation mode
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            for (String tabTitle : tabTitles) {
                actionBar.addTab(actionBar.newTab()
                        .setText(tabTitle)
                        .setTabListener(this));
            }

            pagerAdapter = new SerieItemPagerAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            SerieItemPageChangeListener pageChangeListener = new SerieItemPageChangeListener(this);
            viewPager.setOnPageChangeListener(pageChangeListener);
        }

        // Banner Ad
        adView = (AdView) findViewById(R.id.adView);
        adView.setAdListener(new RemoveAdListener(this, null));
        adView.loadAd(AdRequestFactory.getInstance().buildAdRequest());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        com.nostra13.universalimageloader.utils.L.d("SerieItemActivity.onCreateOptionsMenu()");
        MainMenu.getInstance().inflateMainMenu(getMenuInflater(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MainMenu.getInstance().handleMenuItem(this, item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // CLEAR_TOP with SINGLE_TOP brings back the existing parent instance instead of
                // stacking a new one.
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                NavUtils.navigateUpTo(this, upIntent);
                return true;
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
        if (adView != null) adView.resume();
    }

}
