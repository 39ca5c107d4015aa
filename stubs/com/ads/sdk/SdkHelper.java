/*
 * Stand-in for the ad SDK, which this build can't have: it shows no ads and sends nothing.
 */
package com.ads.sdk;

import android.app.Application;
import android.content.Context;

public class SdkHelper {

    /** The app sets itself up in every process that runs it. */
    public static boolean shouldInit(Context context) {
        return true;
    }

    public static void init(Application application) {
    }

    public static void release() {
    }
}
