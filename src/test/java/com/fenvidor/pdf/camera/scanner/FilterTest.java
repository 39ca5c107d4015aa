/*
 * Tests the filter screen in two cases. In the first, it opens the screen with an origin image and
 * a crop image, then checks that the palette shows seven named filters, each with a thumbnail
 * whose shorter side is 140. It then picks the sixth filter and presses OK, and expects a stored
 * row with the same crop path, RESULT_OK, and the document page screen. In the second, a crop file
 * that holds text instead of an image must close the loading dialog and show the file-not-found
 * toast.
 */
package com.fenvidor.pdf.camera.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.docs.DocChildrenActivity;
import com.fenvidor.pdf.camera.scanner.ui.FilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @Test
    public void sevenThumbnailsThenOkSavesThePage() throws Exception {
        Doc doc = new Doc();
        doc.originPath = AppTests.image("origin.jpg", 600, 800).getAbsolutePath();
        doc.cropPath = AppTests.image("crop_origin.jpg", 480, 640).getAbsolutePath();
        doc.createTime = 1000;
        doc.folderName = "doc filter";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class);
        intent.putExtra("doc", doc);
        intent.putExtra("from_main", true);
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();

        RecyclerView palette = activity.findViewById(R.id.palette_recycler_view);
        // The palette adapter is set only after the images load, so the test polls for it before
        // counting items.
        AppTests.waitFor(() -> palette.getAdapter() != null);
        // The screen's root view and a path under target are passed to Screens.save.
        Screens.save(activity.getWindow().getDecorView(), new File("target/filter.png"));
        String[] names = {"filter_original", "filter_auto", "filter_black_white", "filter_lighten",
                "filter_enhance", "filter_gray", "filter_detect"};
        // The adapter must hold exactly the seven filters listed, in this order.
        assertEquals(names.length, palette.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            ViewGroup item = (ViewGroup) palette.findViewHolderForAdapterPosition(i).itemView;
            // Each name is resolved to a string resource at run time, so the label is compared
            // with its text in the current locale.
            int id = activity.getResources().getIdentifier(names[i], "string", activity.getPackageName());
            assertEquals(activity.getString(id), ((TextView) item.findViewById(R.id.item_palette_text_view)).getText());
            BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) item.findViewById(R.id.item_palette_image_view)).getDrawable();
            // Thumbnails are scaled so that their shorter side is 140 pixels, whatever the
            // orientation of the crop.
            assertEquals(140, Math.min(thumbnail.getBitmap().getWidth(), thumbnail.getBitmap().getHeight()));
        }

        // Position 5 is the sixth entry, which is "filter_gray" in the list above.
        AppTests.click(palette.findViewHolderForAdapterPosition(5).itemView);
        AppTests.click(((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(0));
        AppTests.waitFor(() -> AppTests.dao().count() == 1);
        Doc saved = AppTests.dao().loadAll().get(0);
        // The filtered page is stored under the same crop path that came in; it does not go to a
        // new file.
        assertEquals(doc.cropPath, saved.cropPath);
        assertTrue(new File(saved.cropPath).length() > 0);
        AppTests.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(DocChildrenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageThatIsNoImageEndsTheLoading() throws Exception {
        // The file has a .jpg name with a "crop_" prefix but holds plain text, so decoding it
        // fails.
        File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop_notes.jpg");
        Files.write(text.toPath(), "no picture".getBytes());
        Doc doc = new Doc();
        doc.cropPath = text.getAbsolutePath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class);
        intent.putExtra("doc", doc);
        Robolectric.buildActivity(FilterActivity.class, intent).setup();
        // After the failed load the loading dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
    }
}
