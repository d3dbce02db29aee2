/*
 * Preference screen for choosing the manga source. onCreate fills the static entries and
 * entryValues arrays from resources, leaving out each array's first element. On screens that use
 * the single list, onPostCreate then loads pref_general and gives the source list those trimmed
 * arrays plus a summary listener. On extra-large screens from Honeycomb on, onBuildHeaders loads
 * pref_headers instead, and onIsMultiPane returns true.
 */
package com.prirara.ultimatemanga;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Static and written in onCreate, before onPostCreate reads them in setupPreferences.
     */
    public static String[] entries;
    public static String[] entryValues;
    private static
    Preference.OnPreferenceChangeListener sBindPreferenceListener = new BindPreferenceListener();
    ListPreference sourcePreference;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Calls the listener once with the stored value, so the summary appears at once and not only
     * after a change; a missing value is passed as "".
     */
    private static void bindPreferenceSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(sBindPreferenceListener);
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(preference.getContext());
        String value = preferences.getString(preference.getKey(), "");
        sBindPreferenceListener.onPreferenceChange(preference, value);
    }

    private static boolean isXLargeScreen(Context context) {
        // The masked size is compared with XLARGE, so this is true only for extra-large screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private String[] getArrayWithoutFirst(int id) {
        Resources res = getResources();
        String[] strings = res.getStringArray(id);
        // Leaves out index 0; for example, five resource items give four entries. An empty array
        // makes copyOfRange throw, because the start index 1 is past the end.
        return Arrays.copyOfRange(strings, 1, strings.length);
    }

    private void setupPreferences() {
        if (shouldShowHeaders(this)) {
            addPreferencesFromResource(R.xml.pref_general);
            sourcePreference = (ListPreference) findPreference("pref_manga_source");
            sourcePreference.setEntryValues(entryValues);
            sourcePreference.setEntries(entries);
            bindPreferenceSummary(findPreference("pref_manga_source"));
        }
    }

    private static boolean shouldShowHeaders(Context context) {
        // True before Honeycomb or on any screen smaller than extra large; setupPreferences and
        // onBuildHeaders both rely on this single test.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                || !isXLargeScreen(context);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        if (!shouldShowHeaders(this)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();

        entries = getArrayWithoutFirst(R.array.pref_manga_source_entries);
        entryValues = getArrayWithoutFirst(R.array.pref_manga_source_entry_values);
    }

    @Override
    public boolean onIsMultiPane() {
        // Multi-pane exactly when headers are used, which is Honeycomb or later on an extra-large
        // screen.
        return isXLargeScreen(this) && !shouldShowHeaders(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean id = item.getItemId() == android.R.id.home;
        if (id) {
            android.support.v4.app.NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Preferences are added after onCreate, so the trimmed entry arrays are ready when they
        // are set on the source list.
        setupPreferences();
    }

}
