/*
 * Checks the main screen's Word import with three files: a .docx built here with Apache POI, a
 * .doc copied from the test resources, and a text file. importFile grants storage permissions,
 * clicks add and then Word, answers the GET_CONTENT pick with a file URI, and returns the toast
 * the import ends with. linesAbovePicture scans a stored page image row by row, counting runs of
 * dark rows until the first strong red pixel. The tests compare that toast, the dao's rows and the
 * drawn pages.
 */
package com.fenvidor.pdf.camera.scanner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.ui.MainActivity;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordImportTest {

    /** The main screen's Word button; the host's file picker answers with the file. */
    private static String importFile(File file) {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted on the application before the activity is built, so they are
        // already in place when the Word button is pressed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTests.click(activity.findViewById(R.id.iv_add));
        AppTests.click(activity.findViewById(R.id.main_word));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick is answered directly with RESULT_OK and a file URI, as a file picker's answer
        // would arrive.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Success and failure both end in a toast, so waiting for any toast is enough; its text
        // tells which it was.
        AppTests.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aDocxBecomesPages() throws Exception {
        File docx = new File(RuntimeEnvironment.getApplication().getFilesDir(), "letter.docx");
        XWPFDocument document = new XWPFDocument();
        try (FileOutputStream out = new FileOutputStream(docx)) {
            // as Word writes them: a styles part, and the page's size and margins
            document.createStyles();
            // Page size and margins are given in twentieths of a point, so 1440 gives one inch on
            // each side.
            CTSectPr section = document.getDocument().getBody().addNewSectPr();
            section.addNewPgSz().setW(BigInteger.valueOf(11906));
            section.getPgSz().setH(BigInteger.valueOf(16838));
            CTPageMar margins = section.addNewPgMar();
            BigInteger inch = BigInteger.valueOf(1440);
            margins.setTop(inch);
            margins.setBottom(inch);
            margins.setLeft(inch);
            margins.setRight(inch);
            for (String text : new String[]{"Dear reader,", "This letter was written in a test.", "Kind regards"}) {
                document.createParagraph().createRun().setText(text);
            }
            // A solid 200x120 red PNG, placed at 150x90 points, gives linesAbovePicture a colour
            // it can find: full red with zero green and blue.
            Bitmap red = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            red.compress(Bitmap.CompressFormat.PNG, 100, png);
            document.createParagraph().createRun().addPicture(new ByteArrayInputStream(png.toByteArray()),
                    XWPFDocument.PICTURE_TYPE_PNG, "red.png", Units.toEMU(150), Units.toEMU(90));
            // Twelve copies of one sentence make a paragraph far wider than one line, so it has to
            // wrap.
            StringBuilder longText = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                longText.append("Lunch was eaten at the lake before the walk back. ");
            }
            document.createParagraph().createRun().setText(longText.toString());
            document.write(out);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_import_doc_success), importFile(docx));
        List<Doc> rows = AppTests.dao().loadAll();
        assertTrue(rows.size() >= 1);
        assertTrue(rows.get(0).folderName.startsWith("doc "));
        // the three paragraphs' lines above the picture
        assertEquals(3, linesAbovePicture(rows.get(0)));
        // the long paragraph wraps inside the page: the right-most strip holds no text
        Bitmap page = BitmapFactory.decodeFile(rows.get(0).originPath);
        // Every pixel from 90% of the width to the edge (972 to 1079 on a 1080-wide page) must
        // have red above 100. Dark text that ran past the margin would fail this, while white and
        // the red picture both pass.
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = page.getWidth() * 90 / 100; x < page.getWidth(); x++) {
                assertTrue("text at " + x + "," + y, Color.red(page.getPixel(x, y)) > 100);
            }
        }
    }

    @Test
    public void aDocPageShowsItsTextAndPictureInOrder() throws Exception {
        File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "memo.doc");
        // The .doc comes from the test resources. Files.copy without options throws if the target
        // file already exists.
        try (InputStream in = getClass().getResourceAsStream("/memo.doc")) {
            Files.copy(in, doc.toPath());
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_import_doc_success), importFile(doc));
        // the heading and the first line, no style sheet text, then the picture
        assertEquals(2, linesAbovePicture(AppTests.dao().loadAll().get(0)));
    }

    /** The lines of dark text above the page's red picture, which must be there. */
    private static int linesAbovePicture(Doc page) {
        // A row is dark if any pixel has all three channels below 100. A line is counted where a
        // dark row follows a non-dark one, so a line of text several rows high counts once. For
        // example, rows light, dark, dark, light, dark give 2.
        Bitmap bitmap = BitmapFactory.decodeFile(page.originPath);
        int lines = 0;
        boolean inLine = false;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            boolean dark = false;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // The first pixel with red over 200 and green and blue under 60 ends the scan. The
                // count so far is returned, and the current row's darkness is not added.
                if (Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60) {
                    return lines;
                }
                dark |= Color.red(pixel) < 100 && Color.green(pixel) < 100 && Color.blue(pixel) < 100;
            }
            lines += dark && !inLine ? 1 : 0;
            inLine = dark;
        }
        // Reaching the bottom without finding red fails the test, and the message gives the lines
        // counted.
        throw new AssertionError("no picture on the page, " + lines + " lines");
    }

    @Test
    public void anyOtherFileIsRefused() throws Exception {
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        Files.write(txt.toPath(), "not a Word file".getBytes());
        // A text file must end in the failed toast and leave no row in the dao.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_import_doc_failed), importFile(txt));
        assertEquals(0, AppTests.dao().count());
    }
}
