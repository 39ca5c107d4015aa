/*
 * Passes a click on to onThrottledClick only when at least one second has passed since the last
 * accepted click.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.view.View;

public abstract class  ThrottledClickListener implements View.OnClickListener {


    /**
     * Static, so every instance shares the same one-second window.
     */
    private static long lastClickTime;
    @Override
    public void onClick(View v) {
        long current = System.currentTimeMillis();
        if (current - lastClickTime >= 1000) {
            lastClickTime = current;
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);
}
