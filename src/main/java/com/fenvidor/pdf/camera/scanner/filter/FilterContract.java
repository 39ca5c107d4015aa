/*
 * Connects the filter screen to its presenter: the view receives its bitmap callback, hears when
 * previews are ready, and gets palette selections.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import android.graphics.Bitmap;

import com.fenvidor.pdf.camera.scanner.base.ResultCallback;

public interface FilterContract {

    interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    interface FilterView extends ResultCallback<BitmapCallback> {

        void onPreviewCreated();

        void onFilterSelected(FilterItem item);
    }
}
