/*
 * Stand-in for the ImmersionBar status-bar library, which this build can't have: it sets the
 * window's status bar colour and its light or dark icons.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class ImmersionBar {
    private final Activity activity;
    private int color;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarColor(int colorRes) {
        return statusBarColorInt(activity.getResources().getColor(colorRes));
    }

    public ImmersionBar statusBarColorInt(int color) {
        this.color = color;
        return this;
    }

    /**
     * The alpha is ignored here; the library applies it to dim the bar on devices that can't show
     * dark status bar icons.
     */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void destroy() {
    }
}
