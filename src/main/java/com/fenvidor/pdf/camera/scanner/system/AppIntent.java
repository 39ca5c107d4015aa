/*
 * An Intent subclass whose explicit-component constructor uses the application instance as the
 * context whenever the given context is null.
 */
package com.fenvidor.pdf.camera.scanner.system;

import android.content.Context;
import android.content.Intent;

import com.fenvidor.pdf.camera.scanner.MainApplication;

public class AppIntent extends Intent {

    public AppIntent() {
    }

    public AppIntent(Context packageContext, Class<?> cls) {
        super((packageContext == null ? MainApplication.getInstance() : packageContext), cls);
    }

}
