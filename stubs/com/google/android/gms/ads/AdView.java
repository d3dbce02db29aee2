// Stand-in for Google Mobile Ads' AdView, which no registry serves: a plain banner labelled "Ad"
// for the layouts. loadAd fetches nothing; it tells the listener the banner has loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports loaded at once, fetching nothing; Google Mobile Ads reports later, after a network
     * request.
     */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
