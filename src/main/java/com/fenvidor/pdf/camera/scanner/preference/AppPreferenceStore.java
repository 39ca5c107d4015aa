/*
 * Single app-wide preference store built from MainApplication.getInstance() the first time
 * getInstance is called. Its store name is the context's package name, or a fixed fallback when
 * the context is null.
 */
package com.fenvidor.pdf.camera.scanner.preference;

import android.content.Context;

import com.fenvidor.pdf.camera.scanner.MainApplication;

/**
 * App level shared preference
 */

public class AppPreferenceStore extends BasePreferenceStore {
    private Context context;

    private AppPreferenceStore(Context c) {
        super(c);
        this.context = c;
        // context is assigned first because initStore calls getStoreName, which reads it; in the
        // other order the fallback name would be used.
        this.initStore();
    }

    private static class InstanceHolder {
        /**
         * The holder class loads on the first getInstance call, and JVM class initialization
         * creates the instance once, even under concurrent calls.
         */
        private static AppPreferenceStore instance = new AppPreferenceStore(MainApplication.getInstance());
    }

    @Override
    protected String getStoreName() {
        String appName = "com.fenvidor.pdf.camera.scanner";
        if (this.context != null) {
            appName = this.context.getPackageName();
        }
        return appName;
    }

    public static AppPreferenceStore getInstance() {
        return InstanceHolder.instance;
    }
}
