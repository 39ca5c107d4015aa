/*
 * Shows a short or long toast from text or a string resource, drawn as a custom white-text
 * TextView. Every public overload ends in the private CharSequence method. That method returns
 * without showing anything for a null context or for an activity that is finishing or destroyed.
 * An optional ToastConfig replaces the duration and sets the gravity and offsets.
 */
package com.fenvidor.pdf.camera.scanner.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvidor.pdf.camera.scanner.R;

public class ToastUtils {

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT, null);
    }

    public static void show(Context context, int resId, ToastConfig toastConfig) {
        show(context, resId, Toast.LENGTH_SHORT, toastConfig);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT, null);
    }

    public static void showLong(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG, null);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG, null);
    }

    private static void show(Context context, int resId, int duration, ToastConfig toastConfig) {
        if (context == null) {
            return;
        }
        // The resource is resolved here, so a null context returns before getResources is called.
        show(context, context.getResources().getText(resId), duration, toastConfig);
    }

    private static void show(Context context, CharSequence text, int duration, ToastConfig toastConfig) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }

        }
        Toast toast = Toast.makeText(context, text, duration);

        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.bg_toast);
        textView.setText(text);
        textView.setTextColor(0xffffffff);
        // 6 dp converted to pixels for the screen density and applied on all four sides.
        int dp = DisplayUtils.dpToPx(6.0F);
        textView.setPadding(dp, dp, dp, dp);
        toast.setView(textView);
        if (toastConfig != null) {
            // When a config is given, its duration replaces the one passed in. For example, a
            // config built without a duration gives 0, which is LENGTH_SHORT.
            toast.setDuration(toastConfig.getDuration());
            toast.setGravity(toastConfig.getGravity(), toastConfig.getXOffset(), toastConfig.getYOffset());
        }

        toast.show();
    }

}
