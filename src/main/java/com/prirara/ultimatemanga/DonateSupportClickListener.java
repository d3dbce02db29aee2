/*
 * Forwards a click to activity.startPurchase(), doing the same as DonateButtonClickListener.
 */
package com.prirara.ultimatemanga;

import android.view.View;

class DonateSupportClickListener implements View.OnClickListener
{
    final DonateActivity activity;
    
    DonateSupportClickListener(DonateActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View arg0) 
    {
        activity.startPurchase();
    }
}
