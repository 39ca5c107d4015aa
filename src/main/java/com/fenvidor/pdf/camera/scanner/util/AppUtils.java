/*
 * Static helpers for screen width, dp conversion, the app's version code, a one-day time check and
 * opening links. openLink and openUrl both build an ACTION_VIEW intent. openUrl can pin that
 * intent to the Play Store package once isInstalled finds it, and it logs a missing handler
 * instead of throwing.
 */
package com.fenvidor.pdf.camera.scanner.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds, computed as a long.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final String PLAY_STORE = "com.android.vending";

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached when the package manager can't find the app's own package name.
            return 0;
        }
    }

    /**
     * True once a whole day has passed since the given time.
     */
    public static boolean isOverOneDay(long time) {
        // A time 25 hours ago gives 90,000,000 ms, which is at least ONE_DAY, so true; a future
        // time gives a negative difference and false.
        return System.currentTimeMillis() - time >= ONE_DAY;
    }

    public static void openLink(Context context, String link) {
        openUrl(context, link, false);
    }

    /**
     * Opens the url with ACTION_VIEW, in the Play Store app when asked and installed.
     */
    public static void openUrl(Context context, String url, boolean viaPlayStore) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (viaPlayStore && isInstalled(context, PLAY_STORE)) {
            intent.setPackage(PLAY_STORE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("AppUtils", e);
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
