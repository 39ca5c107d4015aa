/*
 * Contract between the documents screen and its presenter: the presenter loads, reorders and
 * deletes docs, and the view receives the resulting lists and is given the presenter through
 * ResultCallback.
 */
package com.fenvidor.pdf.camera.scanner.docs;

import com.fenvidor.pdf.camera.scanner.base.ResultCallback;
import com.fenvidor.pdf.camera.scanner.comom.Doc;

import java.util.List;

public interface DocsContract {

    interface Presenter {

        void loadDocs();

        void loadChildren(Doc parent);

        void sortDocs(List<Doc> docs);

        void deleteDocs(boolean childMode, List<Doc> docs);
    }

    interface View extends ResultCallback<Presenter> {

        void showDocs(List<Doc> docs);

        void onDocsDeleted(List<Doc> docs);
    }
}
