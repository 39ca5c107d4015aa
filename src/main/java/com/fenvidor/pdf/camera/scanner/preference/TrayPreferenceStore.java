package com.fenvidor.pdf.camera.scanner.preference;

import android.content.Context;

import net.grandcentrix.tray.b_2;

public class TrayPreferenceStore extends b_2 {
    public TrayPreferenceStore(Context context, String name) {
        // Only the name varies between stores; the third argument is always 1.
        super(context, name, 1);
    }
}
