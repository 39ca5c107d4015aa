/*
 * Requests runtime permissions for a fragment and routes the answer back to the caller's callback.
 * requestPermissions checks each permission. If none is missing it answers at once with
 * all-granted results. Otherwise it stores the callback in a static list and starts an activity by
 * action, passing the missing permissions as an extra. The static onRequestPermissionsResult later
 * passes the results to the stored callback. The file also offers a camera probe for devices older
 * than Marshmallow.
 */
package com.fenvidor.pdf.camera.scanner.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionCompat {
    /**
     * Holds at most one callback because saveCallback clears the list before adding. It stays null
     * until a request has missing permissions.
     */
    private static List<PermissionResultCallback> callbacks;

    public static void requestPermissions(Fragment fragment, String[] permissions, PermissionResultCallback callback) {
        if (permissions == null || permissions.length == 0) {
            // A null or empty array is rejected rather than answered with an empty result.
            throw new IllegalArgumentException("权限不能为空");
        }

        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(fragment, permission)) {
                notGrantedPermissions.add(permission);
            }
        }

        if (notGrantedPermissions.isEmpty()) {
            // All requested permissions are granted
            // Calling onRequestPermissionsResult with all permissions granted immediately
            Logger.debug("PermissionUtil", "Permissions granted.Call callback.");
            if (callback != null) {
                // This callback gets the caller's full array, with every entry paired with
                // PERMISSION_GRANTED.
                callback.onRequestPermissionsResult(permissions, zeroResults(permissions.length));
            }
        } else {
            // Not all requested permissions are granted
            String[] newRequestedPermissions = new String[notGrantedPermissions.size()];
            notGrantedPermissions.toArray(newRequestedPermissions);

            Logger.debug("PermissionUtil", "Permissions requesting " + Arrays.toString(newRequestedPermissions));
            saveCallback(callback);
            Intent intent = new Intent("com.fenvidor.pdf.camera.scanner.action.PAGE_REQUEST_PERMISSIONS");
            // Only the missing permissions are sent, so results for this request cover that subset
            // and not the caller's full array.
            intent.putExtra("permissions", newRequestedPermissions);
            // The callback was saved before this line, so it is stored before any result can come
            // back.
            fragment.startActivity(intent);

        }
    }

    public interface PermissionResultCallback {
        void onRequestPermissionsResult(String[] permissions, int[] grantResults);
    }

    /**
     * Check if given permission is granted
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Fragment fragment, String permission) {
        Activity activity = null;
        if (fragment instanceof BaseFragment) {
            activity = ((BaseFragment) fragment).getSafeActivity();
        } else {
            activity = fragment.getActivity();
        }
        return activity != null && hasPermission(activity, permission);
    }

    /**
     * Before Marshmallow, permissions are granted at install time, so on those devices this always
     * returns true.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (isMarshmallowOrLater()) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if current OS is Marshmallow or later
     */
    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static void saveCallback(PermissionResultCallback callback) {
        // A null callback leaves any callback saved earlier in place.
        if (callback != null) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            } else {
                callbacks.clear();
            }
            callbacks.add(callback);
        }
    }

    /**
     * Drops the saved callback, so a later result cannot reach it again, then delivers results to
     * it; a callback may save the next one. Only the first entry decides whether the denial toast
     * is shown.
     */
    public static void onRequestPermissionsResult(Activity context, String[] permissions, int[] grantResults) {
        List<PermissionResultCallback> pending = callbacks;
        if (pending != null) {
            callbacks = null;
            for (PermissionResultCallback callback : pending) {
                if (callback != null) {
                    callback.onRequestPermissionsResult(permissions, grantResults);
                }
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(context, R.string.permission_deny);
            }
            // Clearing the detached list does not touch a callback saved during delivery, because
            // saveCallback builds a new list when callbacks is null.
            pending.clear();
        }
    }

    /**
     * PERMISSION_GRANTED is 0, so this array equals a new int[size]; for example, size 2 gives {0,
     * 0}.
     */
    private static int[] zeroResults(int size) {
        int[] results = new int[size];
        for (int i = 0; i < size; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        return results;
    }

    /**
     * Before Marshmallow, a camera that cannot be used shows only as a failure to open, so the
     * back camera is opened and released as a probe. From Marshmallow on, this returns true
     * without checking.
     */
    public static boolean isCameraAvailable() {
        if (!isMarshmallowOrLater()) {
            Camera camera = null;
            try {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } catch (Exception e) {
                Logger.error("PermissionUtil", "isCameraAvailableBeforeL", e);
                return false;
            }
            if (camera == null) {
                return false;
            }
            try {
                camera.release();
            } catch (Exception e) {
            }

            return true;
        } else {
            return true;
        }
    }
}
