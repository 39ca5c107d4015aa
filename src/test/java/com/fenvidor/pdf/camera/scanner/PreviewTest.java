package com.fenvidor.pdf.camera.scanner;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowActivity;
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
        intent.putExtra("TO_PREVIEW_OPTIONS", new PreviewOptions.Builder().withMode(1).withDocs(docs).withPage(page).build());
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static void save(PreviewActivity activity) {
        AppTests.click(((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void deleteAPageThenEditAnother() throws Exception {
        List<Doc> docs = Arrays.asList(AppTests.page("doc", 9, 3), AppTests.page("doc", 9, 2), AppTests.page("doc", 9, 1));
        PreviewActivity activity = preview(docs, 1);
        TextView indicator = activity.findViewById(R.id.which_page);
        assertEquals("2/3", indicator.getText().toString());
        ViewPager pager = activity.findViewById(R.id.pre_viewpager);

        AppTests.click(activity.findViewById(R.id.delete_preview));
        AppTests.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_positive));
        assertEquals("2/2", indicator.getText().toString());
        AppTests.waitFor(() -> true);
        assertEquals(2, pager.getChildCount());
        save(activity);
        assertEquals(2, AppTests.dao().count());

        // edit the first page: the crop tab, then the filter tab, then save the edit
        activity = preview(AppTests.dao().loadAll(), 0);
        AppTests.click(activity.findViewById(R.id.edit_pre));
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
        AppTests.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("crop") != null
                && ((CropperFragment) editor.getSupportFragmentManager().findFragmentByTag("crop")).mCropView.getCropPoints() != null);
        AppTests.click(editor.findViewById(R.id.filter_view));
        AppTests.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("filter") instanceof FilterFragment
                && editor.getSupportFragmentManager().findFragmentByTag("filter").isVisible());
        AppTests.click(((ViewGroup) editor.findViewById(R.id.menu)).getChildAt(1));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        String edited = result.getStringExtra("temp_path");
        assertTrue(new File(edited).length() > 0);

        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, result);
        save(activity);
        assertEquals(edited, AppTests.dao().load(docs.get(0).id).cropPath);
    }
}
