/*
 * Robolectric tests for the settings, about and donate screens. The settings test stores a source
 * through AppHost, reads the source ListPreference and then drives its dialog. The donate test
 * uses BillingHelper, which reports no purchase and no price until setStoreForTest supplies one of
 * each. That store is static, so resetStore clears it after every test. The last steps open the
 * series list to check that the ad banner is still shown.
 */
package com.prirara.ultimatemanga;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prirara.common.billing.util.BillingHelper;
import com.prirara.common.billing.util.Purchase;
import com.prirara.ultimatemanga.models.KeyHolder;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutDonateTest {

    @After
    public void resetStore() {
        // ownedPurchase and skuPrice are static fields that live for the whole test JVM. Without
        // this reset, a later test would still see the "forged" purchase and the "$1.99" price.
        BillingHelper.setStoreForTest(null, null);
    }

    /** The summary shows the stored source; choosing another in the dialog saves and shows it. */
    @Test
    public void settingsChooseSource() {
        // The summary assertion below expects source id 3 to show as "Manga Reader", the second of
        // the four entries.
        AppHost.chooseSource(3);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference source = (ListPreference) activity.findPreference("pref_manga_source");
        assertEquals("Manga Reader", source.getSummary());
        assertEquals(Arrays.asList("Manga Fox", "Manga Reader", "Cartoon Club TH", "Starkana"),
                Arrays.asList(source.getEntries()));

        ListView list = activity.getListView();
        // Row 0 is expected to be the source preference, so this click opens its choice dialog.
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Position 3 is "Starkana" in the entry list above, and its stored value is expected to be
        // "14".
        dialog.getListView().performItemClick(null, 3, 3);
        // Robolectric leaves the dialog shown after the row click; closing it hands the choice on.
        dialog.dismiss();
        // The assertions below read the preference only after its value has changed to "14".
        AppHost.waitFor("the choice to be saved", () -> "14".equals(source.getValue()));

        // Both the saved shared preference and the shown summary are checked. A choice that was
        // saved but not shown, or shown but not saved, fails here.
        assertEquals("14", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_manga_source", ""));
        assertEquals("Starkana", source.getSummary());
    }

    /** The about screen shows the manifest's version name. */
    @Test
    public void aboutShowsVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
    }

    /** Unpaid, the screen asks, the purchase does not complete and the banner stays. */
    @Test
    public void donateUnpaidKeepsAsking() throws Exception {
        // No purchase or price is set, so setup succeeds with an empty inventory and no sku
        // details.
        DonateActivity activity = Robolectric.buildActivity(DonateActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.donate_text);
        Button button = activity.findViewById(R.id.button1);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertEquals(activity.getString(R.string.donate_ask_text), text.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());

        // Each click goes through launchPurchaseFlow, which always reports failure with no
        // purchase. The second click checks that the screen still asks after a failed flow.
        button.performClick();
        button.performClick();
        // "(n/a)" appears because buildInventory adds no SkuDetails while skuPrice is null.
        assertEquals("Donate (n/a)", button.getText().toString());
        // The test treats KeyHolder.version 0 as unpaid.
        assertEquals(0, KeyHolder.version);
        assertEquals(activity.getString(R.string.donate_ask_text), text.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());

        // A purchase whose payload fails the premium check does not count either.
        BillingHelper.setStoreForTest(new Purchase("premium", "forged"), "$1.99");
        // A new activity is built so that its setup queries the store again, now with the purchase
        // and the price in place.
        DonateActivity again = Robolectric.buildActivity(DonateActivity.class).setup().get();
        assertEquals(0, KeyHolder.version);
        // The price comes from the SkuDetails that buildInventory adds for each queried sku.
        // "$1.99" becomes "Donate ($1.99)".
        assertEquals("Donate ($1.99)", ((Button) again.findViewById(R.id.button1)).getText().toString());

        // The series list loads from the catalog server, so the server is started and a source is
        // chosen before the list is launched.
        AppHost.startSites();
        AppHost.chooseSource(3);
        SerieListActivity list = AppHost.launch(SerieListActivity.class, SerieListActivity.newIntent(AppHost.app(), false)).get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.adViewContainer).getVisibility());
    }
}
