/*
 * Names a Tray preferences module and gives it version 1, passing context, module name and version
 * to the superclass.
 */
package com.fenvidor.pdf.camera.scanner.preference;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

public class TrayPreferenceStore extends TrayPreferences {
    public TrayPreferenceStore(Context context, String name) {
        super(context, name, 1);
    }
}
