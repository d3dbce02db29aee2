/*
 * Shows the about screen: the version name from VersionInfo is formatted into the R.string.version
 * pattern and set on the version TextView.
 */
package com.prirara.ultimatemanga;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.prirara.common.util.VersionInfo;

public class AboutActivity extends android.support.v4.app.FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String version = VersionInfo.getVersionName(this);
        String versionInfo = String.format(getResources().getString(R.string.version), version);
        ((TextView)findViewById(R.id.version)).setText(versionInfo);
    }

    /**
     * Returns true without inflating anything, so the options menu is allowed but has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
