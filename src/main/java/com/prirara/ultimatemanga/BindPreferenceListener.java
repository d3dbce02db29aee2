/*
 * Keeps a preference's summary in step with its value on each change.
 */
package com.prirara.ultimatemanga;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows the chosen value as the preference's summary. A ListPreference shows the entry of the
 * chosen value, or no summary when the value is not one of its entry values.
 */
class BindPreferenceListener implements Preference.OnPreferenceChangeListener {

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue gives -1 for an unknown value. For example, entry values {"1","2"}
            // and a new value "3" clear the summary.
            int index = listPreference.findIndexOfValue(stringValue);
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
        } else {
            preference.setSummary(stringValue);
        }
        // The new value is always accepted and saved.
        return true;
    }
}
