// Stand-in for the ad SDK's entry point (no ad network here): there is nothing to initialize.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * Never calls the listener, unlike the ad SDK.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
