/*
 * Handles the end of a purchase flow from DonateActivity. It refreshes the view, then accepts the
 * purchase only if the result succeeded and LicenseManager.isPremium confirms it. For SKU
 * "premium" it sets KeyHolder.version and refreshes again.
 */
package com.prirara.ultimatemanga;

import com.prirara.common.billing.util.BillingResult;
import com.prirara.common.billing.util.OnPurchaseFinishedListener;
import com.prirara.common.billing.util.Purchase;
import com.prirara.ultimatemanga.app.Logger;
import com.prirara.ultimatemanga.data.LicenseManager;
import com.prirara.ultimatemanga.models.KeyHolder;

class PurchaseFinishedListener implements OnPurchaseFinishedListener
{
    final DonateActivity activity;
    
    PurchaseFinishedListener(DonateActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase)
    {
        Logger.debug("Purchase finished: " + result + ", purchase: " + purchase);
        
        // Runs before every check, so the view refreshes even when the helper is null or the
        // purchase fails.
        activity.updateView();
        
        if (activity.billingHelper == null)
            return;

        // Unlike the setup and inventory listeners, this listener only logs failures and shows no
        // dialog.
        if (result.isFailure()) 
        {
            Logger.logErrorMessage("Error purchasing: " + result);
            return;
        }
        
        if (!LicenseManager.isPremium(purchase)) 
        {
            Logger.logErrorMessage("Error purchasing. Authenticity verification failed.");
            return;
        }
        
        Logger.debug("Purchase successful.");

        if (purchase.getSku().equals("premium")) 
        {
            Logger.debug("Purchase is premium upgrade. Congratulating user.");
            
            KeyHolder.version = 8941850;
            activity.updateView();
        }
    }
}
