// Stand-in for the ads SDK (not served here): never fills an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private final AdListener[] listener = new AdListener[1];

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Unlike the SDK, nothing is fetched; the listener only ever hears onAdFailedToLoad.
        LoadAdError.noFill("banner", listener);
    }

    public void setAdListener(AdListener adListener) {
        listener[0] = adListener;
    }
}
