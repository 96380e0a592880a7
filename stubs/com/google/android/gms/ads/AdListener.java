// Stand-in for the ads SDK, which is not served: the callbacks an interstitial ad makes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
