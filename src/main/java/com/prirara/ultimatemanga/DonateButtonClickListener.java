/*
 * Forwards a click on the donate button to activity.startPurchase(), ignoring the clicked view.
 */
package com.prirara.ultimatemanga;

import android.view.View;

class DonateButtonClickListener implements View.OnClickListener
{
    final DonateActivity activity;
    
    DonateButtonClickListener(DonateActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View arg0) 
    {
        activity.startPurchase();
    }
}
