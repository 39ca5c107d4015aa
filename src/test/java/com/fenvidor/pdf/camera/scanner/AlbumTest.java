/*
 * A Robolectric test of picking photos in the album screen. The nested Media provider is
 * registered under MediaStore's authority and answers every query with path and date-taken rows
 * for the files in a Camera folder under app files, so the activity sees those files as the
 * device's images. The test picks two of three photos, then adds a newer photo and pauses and
 * resumes the screen to check that the pick numbers hold. Last, it taps the first menu entry and
 * checks that two Doc rows are stored and that DocChildrenActivity starts.
 */
package com.fenvidor.pdf.camera.scanner;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.docs.DocChildrenActivity;
import com.fenvidor.pdf.camera.scanner.ui.AlbumSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /** The device's MediaStore: the images of one folder made on disk. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the test can set the folder before the provider is built; each query reads it
         * again.
         */
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only DATA and DATE_TAKEN are returned; projection, selection, arguments and order
            // are ignored, so rows come in listFiles order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN});
            for (File file : folder.listFiles()) {
                // The file's modification time fills DATE_TAKEN, which lets the test decide which
                // photo counts as newest.
                cursor.addRow(new Object[]{file.getAbsolutePath(), file.lastModified()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void twoPicksBecomeOneDocument() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Media.folder = new File(app.getFilesDir(), "Camera");
        Media.folder.mkdirs();
        for (int i = 0; i < 3; i++) {
            // Three images 300, 400 and 500 pixels wide by 400 high, named p0 to p2.
            File image = AppTests.image("p" + i + ".jpg", 300 + 100 * i, 400);
            File photo = new File(Media.folder, image.getName());
            // Modification times of 1,000,000, 2,000,000 and 3,000,000 ms make p2 the newest.
            assertTrue(image.renameTo(photo) && photo.setLastModified(1000000L * (i + 1)));
        }
        // Registers Media under MediaStore.AUTHORITY so that the activity's image queries reach
        // it.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, AlbumSelectActivity.class);
        intent.putExtra("orgin_from_main", true);
        ActivityController<AlbumSelectActivity> screen = Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup();
        AlbumSelectActivity activity = screen.get();

        RecyclerView grid = activity.findViewById(R.id.album_gallery);
        // The test waits until all three photos are in the grid before touching it.
        AppTests.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        // The title shows the name of the folder the photos came from.
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Picks grid positions 0 and 2; with the newest first, these are p2 and then p0.
        AppTests.click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_album_photo_image_view));
        AppTests.click(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_album_photo_image_view));
        TextView badge = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_album_photo_select);
        AppTests.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The second pick's badge shows its order, 2.
        assertEquals("2", badge.getText().toString());
        // back from another app with a new photo: the picks keep their numbers
        File newer = new File(Media.folder, "p3.jpg");
        assertTrue(AppTests.image("p3.jpg", 300, 400).renameTo(newer) && newer.setLastModified(9000000L));
        // Pausing and resuming makes the screen see the provider's new contents.
        screen.pause().resume();
        AppTests.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        TextView moved = grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_album_photo_select);
        assertEquals(View.VISIBLE, moved.getVisibility());
        // p3 is newest, so p0 moves from position 2 to 3 and keeps badge 2.
        assertEquals("2", moved.getText().toString());

        // Taps the first child of the menu layout, which should turn the picks into stored pages.
        AppTests.click(((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(0));
        // Waits for two Doc rows, one for each pick.
        AppTests.waitFor(() -> AppTests.dao().count() == 2);
        List<Doc> rows = AppTests.dao().loadAll();
        // Both pages share one creation time, which is what groups them into one document.
        assertEquals(rows.get(0).createTime, rows.get(1).createTime);
        // the newest photo first, its page before the other
        assertEquals(new File(Media.folder, "p2.jpg").getAbsolutePath(), rows.get(0).originPath);
        assertTrue(rows.get(0).position > rows.get(1).position);
        for (Doc row : rows) {
            // Each page has a non-empty cropped file, so cropping ran for both picks.
            assertTrue(new File(row.cropPath).length() > 0);
        }
        // The album screen finishes itself, and the next activity it started must be
        // DocChildrenActivity.
        AppTests.waitFor(activity::isFinishing);
        assertEquals(DocChildrenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
