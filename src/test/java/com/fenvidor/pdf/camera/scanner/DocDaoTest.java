/*
 * Inserts three page rows through the app's DocDao, two in folder "a" and one in folder "b", and
 * reads them back in creation-time order. The test then folds them through DocList.addDoc and
 * expects two documents, with page counts of 2 and 1.
 */
package com.fenvidor.pdf.camera.scanner;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.comom.DocList;
import com.fenvidor.pdf.camera.scanner.db.DocDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DocDaoTest {

    @Test
    public void pagesStoredThroughTheAppDatabaseGroupIntoDocuments() throws Exception {
        // Pages of one document share both the folder and the creation time, and their positions
        // differ.
        AppTests.page("a", 100, 1);
        AppTests.page("b", 200, 1);
        AppTests.page("a", 100, 2);

        // Ascending creation time puts both "a" rows, at 100, before the "b" row at 200.
        List<Doc> rows = AppTests.dao().queryBuilder().orderAsc(DocDao.Properties.createTime).list();
        DocList docs = new DocList();
        for (Doc row : rows) {
            docs.addDoc(row);
        }
        // Three rows fold into two entries, so addDoc merges a row into an existing document with
        // the same folder instead of adding a new entry.
        assertEquals(2, docs.size());
        assertEquals("a", ((Doc) docs.get(0)).folderName);
        assertEquals(2, ((Doc) docs.get(0)).childrenCount);
        assertEquals(1, ((Doc) docs.get(1)).childrenCount);
    }
}
