/*
 * Feeds MainActivity intents shaped as in-app messages of type inappsdialog and checks when a
 * dialog appears. The message helper sets mode 1, a version rule, a title, and content whose ##
 * the dialog shows as a line break. A rule that leaves out this build must show nothing. A rule
 * that lists it must show the dialog and leave the message stored in preferences under
 * firebase_message.
 */
package com.fenvidor.pdf.camera.scanner;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static Intent message(String version) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("type", "inappsdialog");
        intent.putExtra("mode", "1");
        intent.putExtra("version", version);
        intent.putExtra("title", "New version");
        intent.putExtra("content", "Faster##scans");
        return intent;
    }

    @Test
    public void anUpdateMessageShowsItsDialogForMatchingVersions() {
        // this build is version 1: a message for versions from 2 on is not shown
        Robolectric.buildActivity(MainActivity.class, message("greater:2")).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // include:1,3 lists version 1, so this time the dialog shows, with Faster##scans shown as
        // two lines.
        Robolectric.buildActivity(MainActivity.class, message("include:1,3")).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Faster\nscans", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // mode 1 is kept, to be shown again until acted on
        assertTrue(AppPreferenceStore.getInstance().getString("firebase_message", "").contains("New version"));
    }
}
