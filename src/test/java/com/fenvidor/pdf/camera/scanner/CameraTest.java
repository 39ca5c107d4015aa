/*
 * Drives the camera screen under Robolectric with a fixed JPEG as the camera frame, passed through
 * the "camera.frame" system property. Most tests start the camera with the same extra, tap views
 * through AppTests.click, and wait on the shot counter or the started-activity queue. The tests
 * cover four paths. Batch shots end as database rows that share one folder and creation time. A
 * denied permission closes both the permission page and the camera. Closing with an unsaved batch
 * can delete its image files. A single shot goes to the crop screen before anything is stored.
 */
package com.fenvidor.pdf.camera.scanner;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.camera.CameraActivity;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.cropper.CropperActivity;
import com.fenvidor.pdf.camera.scanner.docs.DocChildrenActivity;
import com.fenvidor.pdf.camera.scanner.ui.PermissionRequestingActivity;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.PermissionCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void setUp() throws Exception {
        // the host grants the permissions and the camera sees this frame
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before any activity is built, so the camera created in each test reads this 600×800
        // frame.
        System.setProperty("camera.frame", AppTests.image("frame.jpg", 600, 800).getAbsolutePath());
    }

    @After
    public void tearDown() {
        // The property is JVM-wide, so clearing it keeps one test's frame out of later tests.
        System.clearProperty("camera.frame");
    }

    private static CameraActivity startFromMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        // The extra key is spelled as the screen reads it; the tests send it each time they open
        // the camera.
        intent.putExtra("orgin_from_main", true);
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    @Test
    public void batchShotsAreSavedAsOneDocument() {
        CameraActivity activity = startFromMain();
        // Batch mode has to be on before the first shot; otherwise a shot takes the single-shot
        // path to the crop screen.
        AppTests.click(activity.findViewById(R.id.batch_view));
        TextView counter = activity.findViewById(R.id.pic_number_view);
        AppTests.click(activity.findViewById(R.id.take_picture));
        // Shots are handled off the main thread, so the test polls until the counter reads "1"
        // before it takes the second shot.
        AppTests.waitFor(() -> "1".contentEquals(counter.getText()));
        AppTests.click(activity.findViewById(R.id.take_picture));
        AppTests.waitFor(() -> "2".contentEquals(counter.getText()));
        AppTests.click(activity.findViewById(R.id.camera_save_doc));

        List<Doc> rows = AppTests.dao().loadAll();
        assertEquals(2, rows.size());
        // Both rows carry the same creation time and folder name, which is what makes them one
        // document.
        assertEquals(rows.get(0).createTime, rows.get(1).createTime);
        assertEquals(rows.get(0).folderName, rows.get(1).folderName);
        // The first image must be non-empty and the second must exist, so the rows point at real
        // files.
        assertTrue(new File(rows.get(0).originPath).length() > 0 && new File(rows.get(1).originPath).exists());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocChildrenActivity.class.getName(), next.getComponent().getClassName());
        // Saving both starts the document's page list and finishes the camera.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDeniedPermissionClosesTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = startFromMain();
        // The request intent is resolved through the package manager rather than read for a
        // component, so the check holds however the intent names its target.
        Intent ask = shadowOf(camera).getNextStartedActivity();
        assertEquals(PermissionRequestingActivity.class.getName(),
                app.getPackageManager().resolveActivity(ask, 0).activityInfo.name);
        PermissionRequestingActivity page = Robolectric.buildActivity(PermissionRequestingActivity.class, ask).setup().get();
        // The result is fed with request code 1 and the permissions the intent carried, with every
        // answer denied.
        page.onRequestPermissionsResult(1, ask.getStringArrayExtra("permissions"),
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(page.isFinishing() && camera.isFinishing());
        assertEquals(app.getString(R.string.permission_deny), ShadowToast.getTextOfLatestToast());

        // a result callback that asks again gets the next result too
        Fragment fragment = camera.getSupportFragmentManager().findFragmentById(R.id.camera_layout);
        // A one-element array lets the lambda count calls, because a captured local must be
        // effectively final.
        int[] answers = {0};
        String[] camera1 = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        PermissionCompat.requestPermissions(fragment, camera1,
                (permissions, results) -> PermissionCompat.requestPermissions(fragment, camera1, (again, results2) -> answers[0]++));
        // The first denied result reaches the outer callback, and that callback registers a second
        // request. The second result then reaches the inner callback, so the count ends at 1 and
        // not 0.
        PermissionCompat.onRequestPermissionsResult(camera, camera1, denied);
        PermissionCompat.onRequestPermissionsResult(camera, camera1, denied);
        assertEquals(1, answers[0]);
    }

    @Test
    public void backWithAnUnsavedBatchCanDropIt() {
        CameraActivity activity = startFromMain();
        AppTests.click(activity.findViewById(R.id.batch_view));
        AppTests.click(activity.findViewById(R.id.take_picture));
        AppTests.waitFor(() -> "1".contentEquals(((TextView) activity.findViewById(R.id.pic_number_view)).getText()));
        // One batch shot leaves exactly one file in the image folder, and this is the file the
        // drop below must delete.
        assertEquals(1, FileUtils.getImageDir().list().length);
        AppTests.click(activity.findViewById(R.id.close_iv));
        // The negative button of the confirm dialog drops the batch rather than keeping it.
        AppTests.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_negative));
        assertTrue(activity.isFinishing());
        // The dropped batch leaves no file in the folder and no database row.
        assertEquals(0, FileUtils.getImageDir().list().length);
        assertEquals(0, AppTests.dao().count());
    }

    @Test
    public void aSingleShotGoesToTheCropScreen() {
        CameraActivity activity = startFromMain();
        AppTests.click(activity.findViewById(R.id.take_picture));
        // peekNextStartedActivityForResult leaves the entry in the queue, so the next line can
        // still take it.
        AppTests.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropperActivity.class.getName(), crop.getComponent().getClassName());
        Doc doc = crop.getParcelableExtra("doc");
        assertTrue(new File(doc.originPath).exists());
        // The Doc passed to the crop screen already has a folder name that starts with "doc ".
        assertTrue(doc.folderName.startsWith("doc "));
        // A single shot is not stored until it is cropped, so the table is still empty.
        assertEquals(0, AppTests.dao().count());
    }
}
