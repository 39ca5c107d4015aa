package com.fenvidor.pdf.camera.scanner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.ui.MainActivity;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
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
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTests.click(activity.findViewById(R.id.iv_add));
        AppTests.click(activity.findViewById(R.id.main_word));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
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
            document.write(out);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_import_doc_success), importFile(docx));
        List<Doc> rows = AppTests.dao().loadAll();
        assertTrue(rows.size() >= 1);
        assertTrue(rows.get(0).folderName.startsWith("doc "));
        assertTrue(new File(rows.get(0).originPath).length() > 0);
    }

    @Test
    public void anyOtherFileIsRefused() throws Exception {
        File txt = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        Files.write(txt.toPath(), "not a Word file".getBytes());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_import_doc_failed), importFile(txt));
        assertEquals(0, AppTests.dao().count());
    }
}
