// Stand-in for the ads SDK (not served here): never fills an ad.
package com.google.android.gms.ads;

public class LoadAdError {
    /**
     * Only a message is kept here; the SDK's LoadAdError also carries a code and domain.
     */
    private final String message;

    LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** Every request ends here: the listener (if any, when it runs) hears that nothing filled. */
    static void noFill(final String what, final AdListener[] listener) {
        android.util.Log.i("Ads", what + " requested: no fill");
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener[0] != null) {
                    listener[0].onAdFailedToLoad(new LoadAdError("No fill"));
                }
            }
        });
    }
}
