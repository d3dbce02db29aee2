/*
 * Reacts to the end of in-app billing setup for DonateActivity. On failure it shows the result in
 * a dialog and refreshes the view. On success it starts an asynchronous inventory query for the
 * single SKU "premium", whose result goes to the activity's inventoryQueryListener.
 */
package com.prirara.ultimatemanga;

import com.prirara.common.billing.util.BillingResult;
import com.prirara.common.billing.util.OnSetupFinishedListener;
import com.prirara.ultimatemanga.app.Logger;
import com.prirara.ultimatemanga.dialog.MessageDialogFragment;

import java.util.ArrayList;
import java.util.List;

class BillingSetupListener2 implements OnSetupFinishedListener
{
    final DonateActivity activity;
    
    BillingSetupListener2(DonateActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onSetupFinished(BillingResult result) 
    {
        // A failed setup stops here, so no inventory query is made and the view is refreshed with
        // the state it already has.
        if (!result.isSuccess()) 
        {
            Logger.logErrorMessage("Problem setting up in-app billing: " + result);
            
            MessageDialogFragment.newInstanceWithMessage(R.string.donation, result.toString()).show(activity.getSupportFragmentManager(), "donation");
            
            activity.updateView();
            
            return;
        }

        if (activity.billingHelper == null) 
        {
            return;
        }
        
        Logger.debug("Setup successful. Querying inventory.");

        List<String> skus = new ArrayList<String>();
        
        skus.add("premium");
        
        activity.billingHelper.queryInventoryAsync(true, skus, activity.inventoryQueryListener);
    }
}
