/*
 * Stand-in for the ad SDK, which this build can't have: it shows no ads and sends nothing.
 */
package com.ad.sdk.event;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void logEvent(String placementId, Object extra) {
    }

    public void logEvent(String placementId, String name, Object extra, int type) {
    }
}
