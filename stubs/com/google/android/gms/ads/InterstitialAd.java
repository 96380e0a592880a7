// Stand-in for the ads SDK, which is not served: with no ad server, loading makes a blank ad ready at once,
// and showing it uses it up and closes it. Each step is logged under the tag "InterstitialAd".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        Log.i("InterstitialAd", "loaded");
        if (listener != null) listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "shown");
        if (listener != null) listener.onAdClosed();
    }
}
