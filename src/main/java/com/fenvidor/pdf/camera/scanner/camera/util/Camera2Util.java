/*
 * Camera2 helpers: a fixed map from display rotation constants to degree values, and a preview
 * size derived from an aspect ratio.
 */
package com.fenvidor.pdf.camera.scanner.camera.util;

import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;

import com.fenvidor.pdf.camera.scanner.util.Logger;

public class Camera2Util {

    public static void initOrientations(SparseIntArray orientations) {
        orientations.append(Surface.ROTATION_0, 90);
        orientations.append(Surface.ROTATION_90, 0);
        orientations.append(Surface.ROTATION_180, 270);
        orientations.append(Surface.ROTATION_270, 180);
    }



    public static Size adjustSize(Size[] sizes, int activityW, int activityH, int displayW, int displayH, Size aspectRatio) {
        Logger.d("Camera2Util", "aspectRatio:" + aspectRatio.toString());
        // Width is the ratio times activityH, truncated: 4:3 with activityH 1440 gives 1920, so
        // the result is Size 1920×1440.
        float r = (float) aspectRatio.getWidth() / aspectRatio.getHeight();
        int w = (int) (r * activityH);
        return new Size(w, activityH);
    }
}
