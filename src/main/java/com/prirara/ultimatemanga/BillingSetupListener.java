/*
 * Handles the end of in-app billing setup for SerieListActivity. On failure it logs the result and
 * reports billing as checked at once. On success it starts an inventory query whose result goes to
 * the activity's loadListener.
 */
package com.prirara.ultimatemanga;

import com.prirara.common.billing.util.BillingResult;
import com.prirara.common.billing.util.OnSetupFinishedListener;
import com.prirara.ultimatemanga.app.Logger;

class BillingSetupListener implements OnSetupFinishedListener {
	final SerieListActivity activity;

	BillingSetupListener(SerieListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            Logger.logErrorMessage("Problem setting up in-app billing: " + result);
            activity.onBillingChecked();
            return;
        }

        // A null dataLoader ends the call here, and onBillingChecked is not called in that case.
        if (activity.dataLoader == null) return;
        
		Logger.debug("Setup successful. Querying inventory.");
		activity.dataLoader.queryInventory(activity.loadListener);
	}
}
