package com.fenvidor.pdf.camera.scanner.image;

import android.graphics.Bitmap;

import com.fenvidor.pdf.camera.scanner.util.Logger;

/**
 * Hears how the camera's thumbnail loaded; a failure is logged.
 */
public class UploadCallback implements ImageLoader.Callback {

    @Override
    public void onFailure() {
        Logger.warn("UploadCallback", "thumbnail failed to load");
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        Logger.debug("UploadCallback", "thumbnail loaded: " + bitmap);
    }
}
