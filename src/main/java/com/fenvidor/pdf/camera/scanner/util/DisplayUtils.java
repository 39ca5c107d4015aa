/*
 * Pixel sizes. dpToPx uses the system resources' density and needs no context, while the screen
 * sizes read the given context's metrics.
 */
package com.fenvidor.pdf.camera.scanner.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes in pixels from the system display metrics.
 */
public class DisplayUtils {

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 4 dp at density 1.5 gives 6.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
