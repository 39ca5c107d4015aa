/*
 * Stand-in for the ad SDK, which this build can't have: it shows no ads and sends nothing.
 */
package com.ads.sdk.manager;

import com.ads.sdk.listener.AdListener;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** There is never an ad ready to show. */
    public boolean isReady(String placementId) {
        return false;
    }

    public void show(String placementId, AdListener listener) {
        listener.onAdFailed(new com.ads.sdk.model.AdError());
    }
}
