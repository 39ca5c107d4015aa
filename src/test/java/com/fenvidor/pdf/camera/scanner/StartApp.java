package com.fenvidor.pdf.camera.scanner;

import android.os.Looper;

import com.fenvidor.pdf.camera.scanner.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app as Android starts it (MainApplication from the manifest, then MainActivity),
 * its main-thread work run, and a picture of the window in target/start.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.save(activity.getWindow().getDecorView(), new File("target/start.png"));
    }
}
