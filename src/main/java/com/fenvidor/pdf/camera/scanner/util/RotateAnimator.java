package com.fenvidor.pdf.camera.scanner.util;

import android.animation.ObjectAnimator;
import android.view.View;

public class RotateAnimator {

    /** Turns the view from one angle to another, in degrees. */
    public static void animate(View view, int fromDegrees, int toDegrees) {
        ObjectAnimator.ofFloat(view, View.ROTATION, fromDegrees, toDegrees).setDuration(300).start();
    }
}
