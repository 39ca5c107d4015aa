/*
 * Checks that a power-connected broadcast starts the main screen with the "isCharge" extra set to
 * true, and that a second such broadcast in the same run starts no screen.
 */
package com.fenvidor.pdf.camera.scanner;

import android.app.Application;
import android.content.Intent;

import com.fenvidor.pdf.camera.scanner.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

    @Test
    public void powerConnectedRelaunchesTheAppOnceADay() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // A condition that is already true makes waitFor idle the main looper exactly once and
        // then return, so the receiver's main-thread work runs before the started-activity queue
        // is read.
        AppTests.waitFor(() -> true);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("isCharge", false));

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        AppTests.waitFor(() -> true);
        // getNextStartedActivity takes entries off the queue, so the first relaunch is already
        // gone; null here means the second broadcast started nothing new.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
