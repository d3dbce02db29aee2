/*
 * Full-screen page reader for one chapter. onCreate picks the fragment by orientation:
 * PagePagerFragment in fullscreen_container for portrait, PageListFragment in
 * fullscreen_container_land otherwise. It builds the fragment from the launching intent's extras
 * and removes the other orientation's fragment. A FullscreenController on the shown container
 * handles the controls, and hideControlsRunnable is posted through handler to run later. The
 * DrawerCallbacks methods keep the current page and count for the "n of m" counter. The AdView,
 * when shown, follows the activity's pause, resume and destroy.
 */
package com.prirara.ultimatemanga;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.prirara.common.util.FullscreenController;
import com.prirara.ultimatemanga.app.RemoveAdListener;
import com.prirara.ultimatemanga.data.AdRequestFactory;
import com.prirara.ultimatemanga.data.MainMenu;
import com.prirara.ultimatemanga.models.KeyHolder;
import com.prirara.ultimatemanga.ui.listeners.DrawerCallbacks;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class PageListActivity extends android.support.v4.app.FragmentActivity
        implements DrawerCallbacks {

    static final String TAG = "UManga." + PageListActivity.class.getSimpleName();

    private int currentPage = 0;

    private TextView pageCounter;
    private AdView adView;
    private int pageCount = 0;

    FullscreenController pageNavigator;

    android.support.v4.view.GestureDetectorCompat gestureDetector;

    /**
     * The four extras become the fragment arguments, since onCreate passes getIntent().getExtras()
     * to fromArguments.
     */
    public static Intent createIntent(Context context,
                                      boolean offlineFlag,
                                      int mangaSourceId,
                                      int chapterId,
                                      String chapterUrl) {
        Intent intent = new Intent(context, PageListActivity.class);
        intent.putExtra("offlineFlag", offlineFlag);
        intent.putExtra("mangaSourceId", mangaSourceId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("chapterUrl", chapterUrl);
        return intent;
    }

    View.OnTouchListener touchListener = new ResetHideTimerTouchListener(this);

    Handler handler = new Handler();

    Runnable hideControlsRunnable = new ControlsHideRunnable(this);

    /**
     * Removing before posting leaves at most one pending run, so each call restarts the delay: a
     * call with 100 followed by one with 3000 runs it only after the 3000 ms.
     */
    final void scheduleHideControls(int hideDelayMillis) {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, hideDelayMillis);
    }

    /**
     * Ads load only when KeyHolder.version differs from 8941850; otherwise adView stays null and
     * the lifecycle methods skip it.
     */
    private void setupAds() {
        if (KeyHolder.version != 8941850) {
            View adsContainer = findViewById(R.id.adViewContainer);
            adsContainer.setVisibility(View.VISIBLE);
            adView = (AdView) findViewById(R.id.adView);
            adView.setAdListener(new RemoveAdListener(this, null));
            adView.loadAd(AdRequestFactory.getInstance().buildAdRequest());
        }
    }

    public FullscreenController getPageNavigator() {
        return pageNavigator;
    }

    /**
     * position is zero-based, so position 0 with 12 pages shows "1 of 12"; until onItemDeselected
     * supplies a count the text reads "1 of 0".
     */
    @Override
    public void onItemSelected(int position) {
        pageCounter.setText(String.valueOf(position + 1) + " of " + pageCount);
        currentPage = position;
    }

    /**
     * Stores the page count and redraws the counter with the unchanged current page.
     */
    @Override
    public void onItemDeselected(int count) {
        pageCount = count;
        pageCounter.setText(String.valueOf(currentPage + 1) + " of " + pageCount);
    }

    @Override
    public int getSelectedPosition() {
        return currentPage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "PageListActivity.onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_page_list);

        // Restores the page saved under "pageItem" in onSaveInstanceState; on a fresh start it
        // stays 0.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("pageItem", 0);
        }

        final View controlsView = findViewById(R.id.fullscreen_content_controls);
        pageCounter = (TextView) findViewById(R.id.pageTextView);


        List children = getSupportFragmentManager().getFragments();
        if (children == null) {
            Log.d(TAG, "fragmentManager has no children");
        } else {
            Log.d(TAG, "fragmentManager has children:" + children.size());
        }

        final Bundle bundle = getIntent().getExtras();

        android.support.v4.app.FragmentManager man = getSupportFragmentManager();

        // findFragmentById returns fragments the manager restored after recreation, so new ones
        // are added only when missing and a rotation doesn't stack a second copy.
        Fragment portrait = man.findFragmentById(R.id.fullscreen_container);
        Fragment landscape = man.findFragmentById(R.id.fullscreen_container_land);
        android.support.v4.app.FragmentTransaction trans = man.beginTransaction();

        View fsContent;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fsContent = findViewById(R.id.fullscreen_container);

            if (portrait == null) {
                Log.d(TAG, "creating new instance of PagePagerFragment");
                portrait = PagePagerFragment.fromArguments(bundle);
                trans.add(R.id.fullscreen_container, portrait);
            }

            // The fragment left from the other orientation is removed so only one view of the
            // pages stays attached.
            if (landscape != null) {
                trans.remove(landscape);
            }

        } else {
            fsContent = findViewById(R.id.fullscreen_container_land);

            if (landscape == null) {
                Log.d(TAG, "creating new instance of PageListFragment");
                landscape = PageListFragment.fromArguments(bundle);
                trans.add(R.id.fullscreen_container_land, landscape);
            }

            if (portrait != null) {
                trans.remove(portrait);
            }
        }

        trans.commit();

        gestureDetector = new android.support.v4.view.GestureDetectorCompat(this, new GestureListener(this));

        // Built on the container chosen above, which also receives the touch listener below.
        pageNavigator = FullscreenController.getInstance(this, fsContent, 14);
        pageNavigator.setup();

        pageNavigator.setOnVisibilityChangeListener(new AutoHideVisibilityHelper(this, controlsView));

        fsContent.setOnTouchListener(new ContentTouchListener(this));

        setupAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MainMenu.getInstance().inflateMainMenu(getMenuInflater(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MainMenu.getInstance().handleMenuItem(this, item)) {
            return true;
        } else {
            switch (item.getItemId()) {
                // Up navigation with CLEAR_TOP and SINGLE_TOP brings back an existing parent
                // instance instead of stacking a new one; it relies on a parent activity being
                // declared.
                case android.R.id.home:
                    Intent upIntent = android.support.v4.app.NavUtils.getParentActivityIntent(this);
                    upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    android.support.v4.app.NavUtils.navigateUpTo(this, upIntent);
                    return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Schedule the initial hide shortly after the activity has been created.
        scheduleHideControls(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Pairs with the restore in onCreate, so the counter's page survives rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("pageItem", currentPage);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the window loses focus, cancel any pending hide action.
        // When the window gains focus, schedule hiding the controls.
        if (hasFocus) {
            scheduleHideControls(3000);
        } else {
            handler.removeMessages(0);
        }
    }
}
