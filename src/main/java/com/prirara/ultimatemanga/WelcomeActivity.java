/*
 * Hosts the welcome screen: it inflates the activity layout and puts a WelcomeFragment into
 * R.id.main_fragment.
 */
package com.prirara.ultimatemanga;

import android.os.Bundle;

/**
 * The first-start screen: SerieListActivity opens it while no manga source is chosen. It only
 * holds WelcomeFragment, which saves the choice and opens the series list.
 */
public class WelcomeActivity extends android.support.v4.app.FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        final android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace runs on every onCreate, so a recreated activity gets a fresh WelcomeFragment in
        // place of any restored one.
        fragmentTransaction.replace(R.id.main_fragment, new WelcomeFragment());
        fragmentTransaction.commit();
    }
}
