/*
 * Stand-in for the ad SDK, which this build can't have: it shows no ads and sends nothing.
 */
package com.ads.sdk.listener;

import com.ads.sdk.model.AdError;

public interface AdListener {
    void onAdShown(String placementId);

    void onAdLoaded();

    void onAdClosed();

    void onAdFailed(AdError error);

    void onAdClicked();

    void onAdCompleted();
}
