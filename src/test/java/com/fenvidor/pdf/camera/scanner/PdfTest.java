/*
 * Drives the app end to end under Robolectric to check the PDF it makes of a two-page document. It
 * sets the PDF size and margin through the settings dialogs, then opens the PDF through a content
 * URI and reads it back with PDFBox. It also shares the page images through a chooser and runs two
 * failure paths that must end in the create-error toast. One method runs these steps in order,
 * because later steps reuse the preferences, page files, activity and toolbar that earlier ones
 * left behind. The brightness helper tells which band of a rendered page holds the test image's
 * dark bar.
 */
package com.fenvidor.pdf.camera.scanner;

import android.app.Dialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.docs.DocChildrenActivity;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.ui.SettingsActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    /** Average brightness of a band of the rendered page, as a fraction of its height. */
    private static double brightness(BufferedImage page, double from, double to) {
        // Only the low byte of each ARGB pixel, its blue channel, is summed, which is enough to
        // compare a dark band against a light one. Rows run from height*from, truncated, up to but
        // not including height*to. On a 200-pixel-high render, 0.3 to 0.4 covers rows 60 to 79.
        long sum = 0;
        int n = 0;
        for (int y = (int) (page.getHeight() * from); y < page.getHeight() * to; y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                sum += page.getRGB(x, y) & 0xff;
                n++;
            }
        }
        // A band with no rows, or a page of zero width, leaves n at 0. The double division then
        // gives NaN, and any comparison the caller makes with NaN is false.
        return (double) sum / n;
    }

    /**
     * A single test method, so each step sees the state the steps before it left.
     */
    @Test
    public void makesOpensAndSharesThePdfOfADocument() throws Exception {
        // settings: A5 through the page-size dialog, Narrow through the margin dialog
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // pdf_size opens a dialog whose content root's first child is the list of sizes. The item
        // at adapter position 2 is the one the assertion below expects to store as A5.
        AppTests.click(settings.findViewById(R.id.pdf_size));
        Dialog sizes = ShadowDialog.getLatestDialog();
        RecyclerView sizeList = (RecyclerView) ((ViewGroup) sizes.findViewById(android.R.id.content)).getChildAt(0);
        AppTests.click(sizeList.findViewHolderForAdapterPosition(2).itemView);
        // The margin options are the direct children of the dialog's content root's first child.
        // The third child is the one expected to show Narrow.
        AppTests.click(settings.findViewById(R.id.pdf_marginse));
        ViewGroup margins = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        AppTests.click(margins.getChildAt(2));
        assertEquals("A5", AppPreferenceStore.getInstance().getString("pdfSize", ""));
        assertEquals("Narrow", ((TextView) settings.findViewById(R.id.marginse)).getText().toString());

        // a document of two pages; the second is marked EXIF 180
        Doc first = AppTests.page("report", 700, 2);
        Doc second = AppTests.page("report", 700, 1);
        // The orientation tag is written into the second page's file itself, so anything that
        // later reads that file sees the 180 turn. saveAttributes must follow setAttribute, or
        // nothing reaches the file.
        ExifInterface exif = new ExifInterface(second.originPath);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();
        // Only the first page's Doc goes into the intent. waitFor then polls until the grid has an
        // adapter reporting three items before the toolbar is used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocChildrenActivity.class);
        intent.putExtra("doc", first);
        DocChildrenActivity activity = Robolectric.buildActivity(DocChildrenActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.documents_data);
        AppTests.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);

        LinearLayout toolbar = activity.findViewById(R.id.menu);
        // The toolbar's first child makes the PDF, which shows up as a started ACTION_VIEW intent.
        // peekNextStartedActivity is polled so the intent stays queued until
        // getNextStartedActivity takes it.
        AppTests.click(toolbar.getChildAt(0));
        AppTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue(AppPreferenceStore.getInstance().getBoolean("is_previewd", false));
        // The PDF is read back through the content resolver from the view intent's URI. Both the
        // stream and the PDDocument are closed when the try ends.
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData());
             PDDocument pdf = PDDocument.load(in)) {
            assertEquals(2, pdf.getNumberOfPages());
            // Width and height are compared with a tolerance of one point.
            assertEquals(PDRectangle.A5.getWidth(), pdf.getPage(0).getMediaBox().getWidth(), 1);
            assertEquals(PDRectangle.A5.getHeight(), pdf.getPage(0).getMediaBox().getHeight(), 1);
            // the test image's dark bar is in its upper half; EXIF 180 turns it to the lower half
            BufferedImage page = new PDFRenderer(pdf).renderImage(0, 0.5f);
            // Each page is rendered at half scale and two bands are compared: 30-40% and 60-70% of
            // the height. Page 0 must be darker in the upper band and page 1 darker in the lower
            // one, which holds only if the 180 turn reaches the PDF.
            assertTrue(brightness(page, 0.3, 0.4) < brightness(page, 0.6, 0.7));
            page = new PDFRenderer(pdf).renderImage(1, 0.5f);
            assertTrue(brightness(page, 0.3, 0.4) > brightness(page, 0.6, 0.7));
        }

        // share: images, through a chooser
        AppTests.click(toolbar.getChildAt(1));
        // getLatestDialog is global, so it could still return the margin dialog from the settings
        // step. The wait therefore also requires a showing dialog that has share_pic before it is
        // used.
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_pic) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        AppTests.click(share.findViewById(R.id.share_pic));
        AppTests.click(share.findViewById(R.id.share_complete));
        // The chooser wraps the real send intent in EXTRA_INTENT. ACTION_SEND_MULTIPLE with two
        // stream URIs means one image per page.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        assertTrue(AppPreferenceStore.getInstance().getBoolean("is_shared", false));

        // a page's file is gone: no PDF, a toast, and the next PDF is made again
        String failed = activity.getString(R.string.pdf_create_error);
        // The first page's file is renamed rather than deleted, so it can be put back for the
        // retry. The second page's file is deleted for good.
        File file = new File(first.originPath);
        File kept = new File(file.getPath() + ".kept");
        assertTrue(file.renameTo(kept) && new File(second.originPath).delete());
        AppTests.click(toolbar.getChildAt(0));
        AppTests.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(kept.renameTo(file));
        // With only the first file restored, and the second still gone, a new click must start a
        // viewer again. So a failed attempt does not block the next one.
        AppTests.click(toolbar.getChildAt(0));
        AppTests.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // a page's file is no picture: sharing it ends with the toast
        Files.write(file.toPath(), "no picture".getBytes());
        ShadowToast.reset();
        AppTests.click(toolbar.getChildAt(1));
        AppTests.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
