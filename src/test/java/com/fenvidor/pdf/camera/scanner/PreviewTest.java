/*
 * Checks the page preview: deleting a page, saving, then editing the same page twice before the
 * preview is saved again. The preview helper builds a PreviewActivity from PreviewOptions in its
 * intent. The edit helper clicks Edit, builds the EditActivity from the intent the preview started
 * for a result, and waits until its crop tab has crop points. The saveEdit helper clicks the
 * editor's save and hands its result back to the preview with receiveResult, since Robolectric
 * does not pass results between activities by itself. The save helper clicks the preview's first
 * menu item, and the dao reads check what reached storage.
 */
package com.fenvidor.pdf.camera.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.cropper.CropperFragment;
import com.fenvidor.pdf.camera.scanner.filter.FilterFragment;
import com.fenvidor.pdf.camera.scanner.preview.PreviewOptions;
import com.fenvidor.pdf.camera.scanner.ui.EditActivity;
import com.fenvidor.pdf.camera.scanner.ui.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    private static PreviewActivity preview(List<Doc> docs, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        // The page is zero-based, so page 1 of three shows as 2/3.
        intent.putExtra("TO_PREVIEW_OPTIONS", new PreviewOptions.Builder().withMode(1).withDocs(docs).withPage(page).build());
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static void save(PreviewActivity activity) {
        AppTests.click(((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(0));
        // Only the result code is checked here; what was stored is read from the dao by the
        // caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void deleteAPageThenEditAnother() throws Exception {
        List<Doc> docs = Arrays.asList(AppTests.page("doc", 9, 3), AppTests.page("doc", 9, 2), AppTests.page("doc", 9, 1));
        PreviewActivity activity = preview(docs, 1);
        TextView indicator = activity.findViewById(R.id.which_page);
        assertEquals("2/3", indicator.getText().toString());
        ViewPager pager = activity.findViewById(R.id.pre_viewpager);

        // Delete asks first; its positive button removes the current page. The indicator then
        // reads 2/2, so the view stays at index 1, which now holds the old third page.
        AppTests.click(activity.findViewById(R.id.delete_preview));
        AppTests.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_positive));
        assertEquals("2/2", indicator.getText().toString());
        // The condition is always true. The call is kept for whatever waitFor runs around its
        // check before the pager's children are counted.
        AppTests.waitFor(() -> true);
        assertEquals(2, pager.getChildCount());
        save(activity);
        // After the save, storage holds two rows, so the deletion reached the dao.
        assertEquals(2, AppTests.dao().count());

        // edit the first page: turn it on the crop tab, save the edit
        activity = preview(AppTests.dao().loadAll(), 0);
        EditActivity editor = edit(activity);
        // rotate_img turns the page on the crop tab. The check below expects the saved edit to be
        // wider than high, reading only its bounds through inJustDecodeBounds.
        AppTests.click(editor.findViewById(R.id.rotate_img));
        String first = saveEdit(activity, editor);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(first, size);
        assertTrue(size.outWidth > size.outHeight);

        // edit it again before the preview is saved: the crop tab starts from the first edit,
        // then the filter tab, save
        EditActivity again = edit(activity);
        // The second editor's crop view must show a bitmap of exactly the first edit's size. That
        // means it starts from the first edit's file, not the original page.
        Bitmap shown = ((BitmapDrawable) crop(again).mCropView.getDrawable()).getBitmap();
        assertEquals(size.outWidth + "x" + size.outHeight, shown.getWidth() + "x" + shown.getHeight());
        AppTests.click(again.findViewById(R.id.filter_view));
        // The filter tab is awaited until the fragment tagged filter exists and is visible, so the
        // save happens from that tab.
        AppTests.waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("filter") instanceof FilterFragment
                && again.getSupportFragmentManager().findFragmentByTag("filter").isVisible());
        String second = saveEdit(activity, again);
        save(activity);
        // The row of the first page, found by docs.get(0).id, must hold the second edit's file as
        // cropPath once the preview is saved.
        assertEquals(second, AppTests.dao().load(docs.get(0).id).cropPath);
    }

    private static CropperFragment crop(EditActivity editor) {
        return (CropperFragment) editor.getSupportFragmentManager().findFragmentByTag("crop");
    }

    /** The preview's Edit, its editor started, once the crop tab shows the page. */
    private static EditActivity edit(PreviewActivity activity) {
        AppTests.click(activity.findViewById(R.id.edit_pre));
        // The preview's edit request is taken from the shadow, and the editor is built from its
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Non-null crop points are the sign that the page has loaded into the crop view.
        AppTests.waitFor(() -> crop(editor) != null && crop(editor).mCropView.getCropPoints() != null);
        return editor;
    }

    /** The editor's save, its result handed back to the preview; the edit's file. */
    private static String saveEdit(PreviewActivity activity, EditActivity editor) {
        // The editor's second menu child is its save.
        AppTests.click(((ViewGroup) editor.findViewById(R.id.menu)).getChildAt(1));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        String edited = result.getStringExtra("temp_path");
        assertTrue(new File(edited).length() > 0);
        // The result is delivered to the preview as the answer to the request made with the
        // editor's intent.
        shadowOf(activity).receiveResult(editor.getIntent(), Activity.RESULT_OK, result);
        return edited;
    }
}
