/*
 * Ad listener that hides the remove-ad text view once an ad has loaded; the other ad events do
 * nothing.
 */
package com.prirara.ultimatemanga.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirara.ultimatemanga.R;
import com.google.android.gms.ads.AdListener;

public class RemoveAdListener extends AdListener {

    private Context context;
    private TextView removeAdView;

    public RemoveAdListener(Context context, View v) {
        this.context = context;
        // With no view given, the text view is looked up in the activity, so context must then be
        // an Activity or the cast fails.
        if (v == null) {
            removeAdView = (TextView) ((Activity) context).findViewById(R.id.removeAdTextView);
        } else {
            removeAdView = (TextView) v.findViewById(R.id.removeAdTextView);
        }
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        switch (errorCode) {
            default:
                break;
        }
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        removeAdView.setVisibility(View.GONE);
    }

    @Override
    public void onAdOpened() {
    }

}
