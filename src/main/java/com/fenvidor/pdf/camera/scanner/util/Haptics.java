/*
 * Gives a 30-millisecond vibration through the application's vibrator service, and does nothing
 * when that service is absent.
 */
package com.fenvidor.pdf.camera.scanner.util;

import android.content.Context;
import android.os.Vibrator;

import com.fenvidor.pdf.camera.scanner.MainApplication;

public class Haptics {

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) MainApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(30);
        }
    }
}
