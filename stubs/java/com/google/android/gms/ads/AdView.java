// Stand-in for the Google Mobile Ads SDK (not served): an ad service, so no ad is ever delivered.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner slot that stays empty. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** No ad is delivered, so nothing is added. */
    public void loadAd(AdRequest request) {
    }
}
