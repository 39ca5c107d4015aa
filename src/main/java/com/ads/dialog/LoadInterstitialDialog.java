/*
 * A full-width modal dialog that spins a loading image and closes itself after a timeout. show
 * refuses to open over a finishing or destroyed Activity, then starts a ValueAnimator that turns
 * the image in 30-degree steps and posts a timeout task on the main thread. dismiss cancels the
 * animator, removes that task and drops the handler, which scheduleTimeout makes again on the next
 * show. When the timeout fires, it goes through cancelAndDismiss into dismiss, so both ways of
 * closing share one teardown.
 */
package com.ads.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ads.sdk.R;

public class LoadInterstitialDialog extends Dialog {
    private Context context;

    private Runnable timeoutTask;
    private Handler handler;
    /**
     * The default is 15 seconds. The value is read when scheduleTimeout posts, so setTimeout only
     * affects shows that begin after the call.
     */
    private long timeoutMillis = 15000;

    private ImageView loadingImage;
    private ValueAnimator rotateAnimator;

    public LoadInterstitialDialog(Context context) {
        super(context, R.style.LoadInterstitialDialogStyle);
        // Bound to the main looper, so onTimeout runs on the UI thread whichever thread called
        // show.
        handler = new Handler(Looper.getMainLooper());
        // A single Runnable is kept so that removeCallbacks in dismiss matches the exact task that
        // was posted.
        timeoutTask = () -> onTimeout();
        this.context = context;
    }

    public void setTimeout(long timeout) {
        this.timeoutMillis = timeout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load_interstitial);

        View layout = findViewById(R.id.rl_dialog);
        // The real screen width in pixels, or 0 when no WindowManager is available.
        layout.getLayoutParams().width = getScreenWidth(context);


        // onCreate runs inside the first super.show(), so this view exists before startRotation
        // touches it.
        loadingImage = findViewById(R.id.iv_loading);
    }

    @Override
    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }
        // Exceptions from super.show are logged and swallowed; rotation and the timeout then
        // don't start.
        try {
            super.show();
        } catch (Exception e) {
            Log.e("LoadInterstitialDialog", String.valueOf(e.getLocalizedMessage()));
            return;
        }
        // This is reached only after super.show() succeeded.
        startRotation();
        scheduleTimeout();
    }

    @Override
    public void dismiss() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.e("LoadInterstitialDialog", String.valueOf(e.getLocalizedMessage()));
        }
        // These cleanup steps run even when super.dismiss threw, because that exception is caught
        // above.
        stopRotation();
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
        // A later show makes a new handler in scheduleTimeout.
        handler = null;
    }

    private void scheduleTimeout() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(timeoutTask, timeoutMillis);
    }

    private void onTimeout() {
        // Skips the teardown when the dialog is no longer on screen.
        if (isShowing()) {
            cancelAndDismiss();
        }
    }

    private void cancelAndDismiss() {
        // dismiss calls stopRotation again, which does no harm because stopRotation checks for
        // null and then clears the field.
        stopRotation();
        this.dismiss();
    }

    private void startRotation() {
        // Reuses an existing animator; otherwise it creates one that counts from 0 to 12.
        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofInt(0, 12);
        }
        // Each cycle lasts 500 ms and repeats until stopRotation cancels it. The linear
        // interpolator spaces the 12 steps evenly.
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(animation -> updateRotation(animation));
        rotateAnimator.start();
    }

    private void updateRotation(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // For example, a value of 3 gives 90 degrees, and 12 gives 360, which looks the same as 0.
        // Each cycle is therefore one full turn made in 30-degree jumps.
        loadingImage.setRotation(30 * value);
    }

    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    public int getScreenWidth(Context context) {
        // getRealSize returns the full display size, including areas such as the navigation bar.
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.x;
    }
}
