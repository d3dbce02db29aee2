package com.prirara.ultimatemanga;

import com.prirara.common.billing.iab.BillingResult;
import com.prirara.common.billing.iab.IabSetupListener;
import com.prirara.ultimatemanga.app.Logger;

class BillingSetupListener implements IabSetupListener {
	final SerieListActivity activity;

	BillingSetupListener(SerieListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onIabSetupFinished(BillingResult result) {
        // On setup failure the activity is still told the check is done.
        if (!result.isSuccess()) {
            Logger.logErrorMessage("Problem setting up in-app billing: " + result);
            activity.onBillingChecked();
            return;
        }

        // With no loader, it returns without querying and without calling onBillingChecked.
        if (activity.dataLoader == null) return;
        
		Logger.debug("Setup successful. Querying inventory.");
		activity.dataLoader.queryInventory(activity.loadListener);
	}
}
