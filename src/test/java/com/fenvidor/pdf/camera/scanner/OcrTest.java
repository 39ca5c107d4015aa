/*
 * Tests text recognition against a local OcrServer that is started once for the class. System
 * properties point the Tencent URL and the Base64-encoded Google address at that server. One test
 * reads a two-line text page from the preview screen through Tencent, copies the result lines, and
 * checks them. It then points the URL at a closed port and expects the failure toast within 10
 * seconds. The other test shoots the same page through the camera with Google chosen, and expects
 * one stored use to be spent.
 */
package com.fenvidor.pdf.camera.scanner;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

import com.fenvidor.pdf.camera.scanner.camera.CameraActivity;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.preview.PreviewOptions;
import com.fenvidor.pdf.camera.scanner.ui.PreviewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;

import ocr.server.OcrServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    /**
     * The server is shared by both tests and stopped after the class.
     */
    private static OcrServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and server.port() reports which one was chosen.
        server = new OcrServer(0, "YOUR_APP_KEY");
        String host = "http://127.0.0.1:" + server.port();
        System.setProperty("ocr.tencent.url", host + "/fcgi-bin/ocr/ocr_generalocr");
        // The Google address is read as Base64 text, so the local URL is encoded before it is set.
        System.setProperty("ocr.google.address", java.util.Base64.getEncoder().encodeToString((host + "/v1/images:annotate").getBytes()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A page with two lines of large text. */
    private static File textImage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(900, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(72);
        canvas.drawText("HELLO SCANNER", 40, 140, paint);
        canvas.drawText("PAGE TWO 42", 40, 300, paint);
        return AppTests.jpeg(bitmap, "text.jpg");
    }

    /** Waits for the result dialog, checks its two lines, then copies them. */
    private static void copyResults() {
        // Polls until the latest dialog has a result list with at least one line. Before the reply
        // arrives there may be no dialog or no list.
        AppTests.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = dialog == null ? null : dialog.findViewById(R.id.ocr_recycler_view);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTests.click(dialog.findViewById(R.id.ocr_copy));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip holds all the copied text, so both lines must appear
        // in it.
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("HELLO SCANNER") && copied.contains("PAGE TWO 42"));
    }

    @Test
    public void thePreviewReadsAPageThroughTencent() throws Exception {
        // The page is stored first, so the preview works on a row that exists in the database.
        Doc doc = new Doc(null, "doc", 1, 1, textImage().getAbsolutePath(), null, 1);
        AppTests.dao().insert(doc);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putExtra("TO_PREVIEW_OPTIONS", new PreviewOptions.Builder().withMode(1).withDocs(Collections.singletonList(doc)).build());
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        AppTests.click(activity.findViewById(R.id.ocr_pre));
        copyResults();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.ocr_recycler_view);
        // The two drawn lines come back as two items in the result list.
        assertEquals(2, list.getAdapter().getItemCount());

        // with the server out of reach the failure shows at once, not at the 15 s timeout
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("ocr.tencent.url", "http://127.0.0.1:" + closed.getLocalPort() + "/fcgi-bin/ocr/ocr_generalocr");
        AppTests.click(activity.findViewById(R.id.ocr_pre));
        long asked = System.currentTimeMillis();
        AppTests.waitFor(() -> activity.getString(R.string.ocr_detect_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The failure must arrive within 10 seconds of the tap, well under the 15 s timeout named
        // above.
        assertTrue(System.currentTimeMillis() - asked < 10000);
    }

    @Test
    public void theCameraSpendsAUseOnGoogle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("camera.frame", textImage().getAbsolutePath());
        // the uses a rewarded video would have earned
        AppPreferenceStore.getInstance().putInt("ocr_times", 1);
        Intent intent = new Intent(app, CameraActivity.class);
        intent.putExtra("function_id", 65538);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // OCR mode and the Google option are chosen before the shot, so the photo goes straight to
        // recognition.
        AppTests.click(activity.findViewById(R.id.ocr_view));
        AppTests.click(activity.findViewById(R.id.tv_ocr_google));
        AppTests.click(activity.findViewById(R.id.take_picture));
        copyResults();
        // The single stored use is spent on the Google request, which takes the count from 1 to 0.
        assertEquals(0, AppPreferenceStore.getInstance().getInt("ocr_times", -1));
        // The camera frame property is cleared so the text image does not reach later tests.
        System.clearProperty("camera.frame");
    }
}
