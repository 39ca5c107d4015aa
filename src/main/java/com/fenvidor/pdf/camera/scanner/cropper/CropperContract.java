/*
 * Pairs the crop screen with its worker. The presenter loads an image and applies or resets a crop
 * on a CropImageView. The view gets the loaded bitmap, the cropped doc and save requests, and
 * receives its presenter through ResultCallback.
 */
package com.fenvidor.pdf.camera.scanner.cropper;

import android.graphics.Bitmap;

import com.fenvidor.pdf.camera.scanner.base.ResultCallback;
import com.fenvidor.pdf.camera.scanner.comom.Doc;

import me.pqpo.smartcropperlib.view.CropImageView;

public interface CropperContract {
    interface CropperView extends ResultCallback<Presenter> {
        void onBitmapLoaded(Bitmap bitmap);

        void onCropDone(Doc doc);

        void saveDoc(Doc doc);
    }

    interface Presenter {
        void loadImage(String path);

        void showCrop(CropImageView cropImageView, Doc doc, int rotate);

        void resetCrop(CropImageView cropImageView, Doc doc, int rotate);
    }
}
