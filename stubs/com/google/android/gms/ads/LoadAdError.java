// Stand-in for the ad SDK's load error (no ad network here).
package com.google.android.gms.ads;

public class LoadAdError {
}
