/*
 * Asks the system for the permissions passed in the "permissions" string-array extra, reports the
 * outcome to PermissionCompat and then finishes. A missing or empty array finishes at once without
 * reporting anything.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.fenvidor.pdf.camera.scanner.util.PermissionCompat;

public class PermissionRequestingActivity extends Activity {
    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra("permissions");
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }

        // Before Android 6.0 the result is reported at once and the activity finishes without
        // asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Runtime permissions do not exist before Android 6.0, so everything counts as granted
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }

            PermissionCompat.onRequestPermissionsResult(this, permissions, grantResults);
            finish();
        } else {
            // Code 1 is the only request code that onRequestPermissionsResult accepts.
            requestPermissions(permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request gives empty arrays and is not reported, but the activity still
        // finishes.
        if (requestCode == 1 && permissions.length > 0 && grantResults.length > 0) {
            PermissionCompat.onRequestPermissionsResult(this, permissions, grantResults);
        }
        finish();
    }
}
