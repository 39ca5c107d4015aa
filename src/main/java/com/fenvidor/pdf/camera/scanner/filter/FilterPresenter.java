/*
 * Registers itself with the view through onResult when built, and answers each onBitmap by
 * regenerating the filter previews for that view.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import android.graphics.Bitmap;

public class FilterPresenter implements FilterContract.BitmapCallback {

    private final FilterContract.FilterView view;

    public FilterPresenter(FilterContract.FilterView view) {
        this.view = view;
        this.view.onResult(this);
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        FilterManager.generatePreviews(bitmap, view);
    }
}
