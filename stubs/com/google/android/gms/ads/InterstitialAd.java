// Stand-in for the ads SDK (not served here): never fills an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdListener[] listener = new AdListener[1];
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        LoadAdError.noFill("interstitial " + adUnitId, listener);
    }

    public boolean isLoaded() {
        // Always false, whereas the SDK returns true once a load has succeeded.
        return false;
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }

    public void setAdListener(AdListener adListener) {
        listener[0] = adListener;
    }
}
