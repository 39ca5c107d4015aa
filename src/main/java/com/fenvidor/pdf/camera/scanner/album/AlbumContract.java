/*
 * Contract between the album screen and its presenter. The view gets the presenter through
 * ResultCallback.onResult, asks it to load albums and forwards photo picks. The presenter answers
 * with onFoldersLoaded, refresh and onSaved.
 */
package com.fenvidor.pdf.camera.scanner.album;

import android.content.Context;

import com.fenvidor.pdf.camera.scanner.base.ResultCallback;
import com.fenvidor.pdf.camera.scanner.comom.Doc;

import java.util.ArrayList;
import java.util.List;

public interface AlbumContract {

    public interface Presenter {

        /**
         * The fragment calls this in onDetach after unbinding its views.
         */
        void detach();

        /**
         * view is the side that receives refresh, onSaved and onFoldersLoaded.
         */
        void loadAlbums(Context context, AlbumContract.View view);

        void selectPhoto(SelectedImage photo);

        void unselectPhoto(SelectedImage photo);

        /**
         * Used by the view to put the picked objects back into freshly loaded folders.
         */
        List<SelectedImage> getSelected();
    }


    public interface View extends ResultCallback<AlbumContract.Presenter> {

        void refresh();

        void onSaved(ArrayList<Doc> list);

        void onFoldersLoaded(List<AlbumFolder> folders);
    }
}
