/*
 * Checks the settings switches, the notification bar they control, and the About page. The
 * smart-crop switch must store open_smart_crop as false. Turning on the notification bar must post
 * one notification, whose three buttons each start MainActivity with a function_id that
 * MainActivity hands on to CameraActivity. Turning it off must remove the notification and store
 * notification_bar as false.
 */
package com.fenvidor.pdf.camera.scanner;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.camera.CameraActivity;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.ui.AboutActivity;
import com.fenvidor.pdf.camera.scanner.ui.MainActivity;
import com.fenvidor.pdf.camera.scanner.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchesAndTheNotificationBar() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.smart_crop_switch).performClick();
        assertFalse(AppPreferenceStore.getInstance().getBoolean("open_smart_crop", true));

        settings.findViewById(R.id.notification_bar_switch).performClick();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // its three buttons open the main screen with their function ids, which opens the camera
        for (int function : new int[]{65537, 65538, 65539}) {
            // With FLAG_NO_CREATE, getActivity only finds an existing PendingIntent made with the
            // same request code and a matching intent, and gives null otherwise. The function id
            // is used as the request code, so each lookup finds its own button.
            PendingIntent button = PendingIntent.getActivity(app, function, new Intent(app, MainActivity.class), PendingIntent.FLAG_NO_CREATE);
            // The saved intent carries the button's extras, including function_id.
            Intent launch = shadowOf(button).getSavedIntent();
            assertEquals(function, launch.getIntExtra("function_id", -1));
            // A main screen started from that intent must start CameraActivity at once, passing
            // the same id on.
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
            Intent camera = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
            assertEquals(function, camera.getIntExtra("function_id", -1));
            // turned, the screen opens no second camera
            assertNull(shadowOf(main.recreate().get()).getNextStartedActivity());
        }
        settings.findViewById(R.id.notification_bar_switch).performClick();
        // The second click removes the notification and turns the stored switch off.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertFalse(AppPreferenceStore.getInstance().getBoolean("notification_bar", true));

        AppTests.click(settings.findViewById(R.id.settings_about));
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0.1", ((TextView) page.findViewById(R.id.version)).getText().toString());
    }
}
