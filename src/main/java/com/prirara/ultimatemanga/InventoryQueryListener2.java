/*
 * Handles the inventory query result for DonateActivity. A failure is logged, shown in a dialog
 * and followed by a view refresh. On success it updates premium status through LicenseManager and
 * stores the "premium" SKU's price in activity.purchase before refreshing.
 */
package com.prirara.ultimatemanga;

import com.prirara.common.billing.util.BillingResult;
import com.prirara.common.billing.util.Inventory;
import com.prirara.common.billing.util.OnQueryInventoryFinishedListener;
import com.prirara.common.billing.util.SkuDetails;
import com.prirara.ultimatemanga.app.Logger;
import com.prirara.ultimatemanga.data.LicenseManager;
import com.prirara.ultimatemanga.dialog.MessageDialogFragment;

class InventoryQueryListener2 implements OnQueryInventoryFinishedListener 
{
    final DonateActivity activity;
    
    InventoryQueryListener2(DonateActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) 
    {
        Logger.debug("Query inventory finished.");

        // This check comes before the result is examined, so nothing is logged or shown when the
        // helper field is null.
        if (activity.billingHelper == null)
            return;

        if (result.isFailure()) 
        {
            Logger.logErrorMessage("Failed to query inventory: " + result);
            
            MessageDialogFragment.newInstanceWithMessage(R.string.donation, result.toString()).show(activity.getSupportFragmentManager(), "donation");
            
            activity.updateView();
            
            return;
        }

        Logger.debug("Query inventory was successful.");
        
        LicenseManager.updatePremiumStatus(inventory);
        
        SkuDetails purchase = inventory.getSkuDetails("premium");

        // When the inventory has no details for "premium", the price shown becomes the literal
        // "n/a".
        if (purchase != null)
            activity.purchase = purchase.getPrice();
        else
            activity.purchase = "n/a";
        
        activity.updateView();
        
        Logger.debug("Initial inventory query finished.");
    }
}
