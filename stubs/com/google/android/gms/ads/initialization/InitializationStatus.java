// Stand-in for the ad SDK's initialization status (no ad network here).
package com.google.android.gms.ads.initialization;

/**
 * Empty in this stub, unlike the SDK interface, which declares getAdapterStatusMap.
 */
public interface InitializationStatus {
}
