/*
 * Stand-in for the ad SDK, which this build can't have: it shows no ads and sends nothing.
 */
package com.external.sdk;

import android.content.Context;

public class SdkHelper {

    public static void init(Context context, int appId, int channelId) {
    }
}
