/*
 * Receives the billing inventory query result for SerieListActivity. A failure is only logged,
 * while a success updates the premium status from the inventory. In both cases onBillingChecked is
 * called afterwards.
 */
package com.prirara.ultimatemanga;

import com.prirara.common.billing.util.BillingResult;
import com.prirara.common.billing.util.Inventory;
import com.prirara.common.billing.util.OnQueryInventoryFinishedListener;
import com.prirara.ultimatemanga.app.Logger;
import com.prirara.ultimatemanga.data.LicenseManager;

class InventoryQueryListener implements OnQueryInventoryFinishedListener {
	final SerieListActivity activity;

	InventoryQueryListener(SerieListActivity activity) {
		super();
		this.activity = activity;
	}

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        Logger.debug( "Query inventory finished.");

        // If dataLoader is null, the result is dropped before any check, and onBillingChecked is
        // not called.
        if (activity.dataLoader == null) return;

        if (result.isFailure()) {
            Logger.logErrorMessage("Failed to query inventory: " + result);
        	activity.onBillingChecked();
        	return;
        }

        Logger.debug("Query inventory was successful.");
        
        // The premium status is updated before onBillingChecked, so the activity already sees the
        // new status when it reacts.
        LicenseManager.updatePremiumStatus(inventory);
        activity.onBillingChecked();

        Logger.debug( "Initial inventory query finished.");
    }
}
