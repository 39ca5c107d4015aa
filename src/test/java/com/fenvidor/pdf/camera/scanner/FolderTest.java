/*
 * Tests a document's page grid. The test inserts three pages, drags the third cell to the front
 * through the grid's ItemTouchHelper callback, and ends the drag. It then checks that the stored
 * positions follow the new screen order and that the page numbers are shown again from "01". Next
 * it leaves select mode and renames through the title. A name with a slash is rejected with a
 * toast, and a valid name is written to every row and to the title.
 */
package com.fenvidor.pdf.camera.scanner;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.db.DocDao;
import com.fenvidor.pdf.camera.scanner.docs.DocChildrenActivity;
import com.fenvidor.pdf.camera.scanner.docs.DocsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    private static String pageNumber(RecyclerView grid, int position) {
        // Reads the page-number text from the cell at the given adapter position. The cell must be
        // laid out, or findViewHolderForAdapterPosition returns null.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_documents_count_child)).getText().toString();
    }

    private static void rename(DocChildrenActivity activity, String name) {
        // Tapping the title opens the rename dialog, which takes the name in its edit field.
        AppTests.click(activity.findViewById(R.id.tv_title));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_normal_edit)).setText(name);
        AppTests.click(dialog.findViewById(R.id.dialog_normal_positive));
    }

    @Test
    public void dragReordersAndRenameRenamesEveryPage() throws Exception {
        // The pages are inserted with positions 3, 2 and 1, so "first" has the highest position
        // and "last" the lowest.
        Doc first = AppTests.page("doc", 500, 3);
        AppTests.page("doc", 500, 2);
        Doc last = AppTests.page("doc", 500, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocChildrenActivity.class);
        intent.putExtra("doc", first);
        DocChildrenActivity activity = Robolectric.buildActivity(DocChildrenActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.documents_data);
        // Three pages give four cells in the grid, and the test waits until all four are there.
        AppTests.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        assertEquals("01", pageNumber(grid, 0));

        // the pages' cells on screen, then the drag helper moves the last page to the front
        DocsFragment fragment = (DocsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.doc_children_content);
        RecyclerView.ViewHolder[] cells = new RecyclerView.ViewHolder[3];
        Long[] ids = new Long[3];
        for (int i = 0; i < 3; i++) {
            cells[i] = grid.findViewHolderForAdapterPosition(i);
            // The ids are recorded in screen order before the drag, so each can be matched to its
            // cell's new position afterwards.
            ids[i] = fragment.getChildDocs().get(i).id;
        }
        // ItemTouchHelper is an item decoration, and the one at index 1 is read for its private
        // mCallback field through reflection.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(grid.getItemDecorationAt(1), "mCallback");
        // The cell at position 2 moves onto position 0, which is the drag from the last page to
        // the front.
        drag.onMove(grid, cells[2], cells[0]);
        // Going back to the idle state ends the drag, and this is when the new order is written to
        // the database.
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        // The order is saved in the background. The test waits until "last", which started lowest,
        // has a higher position than "first".
        AppTests.waitFor(() -> AppTests.dao().load(last.id).position > AppTests.dao().load(first.id).position);
        List<Doc> saved = AppTests.dao().queryBuilder().orderDesc(DocDao.Properties.position).list();
        for (int i = 0; i < 3; i++) {
            // Rows read in descending position match the cells' new adapter positions, so the
            // stored order is the screen order.
            assertEquals(ids[i], saved.get(cells[i].getAdapterPosition()).id);
        }
        assertEquals(last.id, saved.get(0).id);
        assertEquals("01", pageNumber(grid, 0));
        // The numbers are shown again in the new order, from "01" up to "03" for the third cell.
        assertEquals("03", pageNumber(grid, 2));

        // the drag turned on select mode; back leaves it, and the title renames
        AppTests.click(activity.findViewById(R.id.iv_back));
        rename(activity, "a/b");
        // A name with '/' is rejected with this toast and leaves the rows as they are.
        assertEquals(activity.getString(R.string.not_available_filename), ShadowToast.getTextOfLatestToast());
        rename(activity, "Receipts");
        for (Doc row : AppTests.dao().loadAll()) {
            assertEquals("Receipts", row.folderName);
        }
        assertEquals("Receipts", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
