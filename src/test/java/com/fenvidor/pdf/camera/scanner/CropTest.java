/*
 * Runs the crop screen on a synthetic photo of a light quadrilateral on a dark ground. The test
 * waits for corner detection and then checks each corner against the drawn one. The first menu
 * action writes the crop and passes it to the filter screen, and the test checks the crop's size
 * against the sides between the corners. A second test takes the back key, confirms saving, and
 * expects one stored row and the document page screen.
 */
package com.fenvidor.pdf.camera.scanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.cropper.CropperActivity;
import com.fenvidor.pdf.camera.scanner.cropper.CropperFragment;
import com.fenvidor.pdf.camera.scanner.docs.DocChildrenActivity;
import com.fenvidor.pdf.camera.scanner.ui.FilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    /** A light quadrilateral on a dark ground: left-top, right-top, right-bottom, left-bottom. */
    private static final int[] QUAD = {100, 120, 520, 80, 560, 700, 60, 740};

    /**
     * Fills in only the path, the creation time and the folder name on the Doc, as the crop screen
     * receives it from the camera.
     */
    private static Doc photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 30, 30));
        Path path = new Path();
        path.moveTo(QUAD[0], QUAD[1]);
        // i takes the values 2, 4 and 6, drawing lines to the other three corners; close() then
        // joins the last corner back to the first.
        for (int i = 2; i < 8; i += 2) {
            path.lineTo(QUAD[i], QUAD[i + 1]);
        }
        path.close();
        Paint paint = new Paint();
        paint.setColor(Color.rgb(235, 235, 225));
        canvas.drawPath(path, paint);
        Doc doc = new Doc();
        doc.originPath = AppTests.jpeg(bitmap, "photo.jpg").getAbsolutePath();
        doc.createTime = 1000;
        doc.folderName = "doc crop";
        return doc;
    }

    private static CropperActivity start(Doc doc) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropperActivity.class);
        intent.putExtra("doc", doc);
        // The screen is opened in single mode, coming from the main screen, as the camera's
        // single-shot path does.
        intent.putExtra("single_mode", true);
        intent.putExtra("from_main", true);
        return Robolectric.buildActivity(CropperActivity.class, intent).setup().get();
    }

    private static Point[] cornersFound(CropperActivity activity) {
        CropperFragment fragment = (CropperFragment) activity.getSupportFragmentManager().findFragmentById(R.id.filter_content);
        // Detection runs in the background, so getCropPoints stays null until the corners are set
        // on the view.
        AppTests.waitFor(() -> fragment.mCropView.getCropPoints() != null);
        return fragment.mCropView.getCropPoints();
    }

    private static double side(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    @Test
    public void findsTheCornersAndNextWritesTheCrop() throws Exception {
        CropperActivity activity = start(photo());
        // The corners are cloned so the sides are measured against this copy of the array after
        // the screen moves on.
        Point[] corners = cornersFound(activity).clone();
        for (int i = 0; i < 4; i++) {
            // Corner i is compared with QUAD[2i] and QUAD[2i+1], within 12 pixels on each axis.
            // For example, i = 2 must land near (560, 700).
            assertTrue("corner " + i, Math.abs(corners[i].x - QUAD[2 * i]) <= 12 && Math.abs(corners[i].y - QUAD[2 * i + 1]) <= 12);
        }

        // The first child of the toolbar menu is the action that writes the crop and moves on.
        AppTests.click(((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(0));
        AppTests.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent filter = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        Doc doc = filter.getParcelableExtra("doc");
        // The crop file is named after the origin file with a "crop_" prefix.
        assertEquals("crop_photo.jpg", new File(doc.cropPath).getName());
        Bitmap crop = BitmapFactory.decodeFile(doc.cropPath);
        // as wide and high as the longer sides between the corners
        assertEquals(Math.max(side(corners[0], corners[1]), side(corners[3], corners[2])), crop.getWidth(), 2);
        assertEquals(Math.max(side(corners[0], corners[3]), side(corners[1], corners[2])), crop.getHeight(), 2);
    }

    @Test
    public void backThenSaveStoresThePage() throws Exception {
        CropperActivity activity = start(photo());
        // Detection has to finish before the back key, so the save path has corners to work with.
        cornersFound(activity);
        // the back key asks, as the title bar's back button does, and leaves the screen open
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // The positive button saves the page instead of dropping it.
        AppTests.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_positive));
        AppTests.waitFor(() -> AppTests.dao().count() == 1);
        assertTrue(new File(AppTests.dao().loadAll().get(0).cropPath).exists());
        // Saving finishes the screen asynchronously, so the test waits for it before it reads the
        // started activity.
        AppTests.waitFor(activity::isFinishing);
        assertEquals(DocChildrenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
