/*
 * Tests the main screen's document list and deletion. Four pages in three documents, created 40
 * days ago, now and a day ago, must be listed newest first, and the newest document's count must
 * read "2". The test then turns on editing, selects the oldest document, deletes it and confirms.
 * It expects three rows left and three items in the list, with no "old" rows.
 */
package com.fenvidor.pdf.camera.scanner;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The suffix L keeps the product in
     * long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_documents_name)).getText().toString();
    }

    @Test
    public void showsDocumentsNewestFirstAndDeletesTheSelectedOne() throws Exception {
        long now = System.currentTimeMillis();
        // The documents are inserted out of date order, so the newest-first order on screen has to
        // come from the app's sorting.
        AppTests.page("old", now - 40 * DAY, 1);
        AppTests.page("new", now, 1);
        AppTests.page("new", now, 2);
        AppTests.page("mid", now - DAY, 1);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.documents_data);
        // Three documents give four list items, and the test waits for all four.
        AppTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // the thumbnail comes through Glide from the page's file
        AppTests.waitFor(() -> ((ImageView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_documents_image)).getDrawable() != null);
        Screens.save(activity.getWindow().getDecorView(), new File("target/main.png"));
        assertEquals("new", name(list, 0));
        assertEquals("mid", name(list, 1));
        assertEquals("old", name(list, 2));
        // "new" has two pages, at positions 1 and 2, so its count reads "2".
        assertEquals("2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_documents_count)).getText().toString());

        // the toolbar's edit button, then the oldest document, then delete and confirm
        ViewGroup menu = activity.findViewById(R.id.menu);
        AppTests.click(menu.getChildAt(0));
        // After newest-first sorting, position 2 is "old". Tapping its image selects it while
        // editing is on.
        AppTests.click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_documents_image));
        AppTests.click(activity.findViewById(R.id.docs_bottombar_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        AppTests.click(confirm.findViewById(R.id.dialog_normal_positive));

        // "old" had one page, so deleting it takes the table from four rows to three.
        AppTests.waitFor(() -> AppTests.dao().count() == 3);
        AppTests.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(AppTests.dao().queryBuilder().list().stream().noneMatch(d -> d.folderName.equals("old")));
    }
}
