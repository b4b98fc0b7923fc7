// Stand-in for the ad SDK's interstitial (no ad network here): it is never loaded, so it never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here; in the ad SDK it turns true once loadAd succeeds.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
