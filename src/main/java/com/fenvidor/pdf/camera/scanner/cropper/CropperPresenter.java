/*
 * Presenter for the crop screen: it loads the source image off the main thread and turns the
 * user's crop into a JPEG file whose path is stored on the Doc. loadImage and resetCrop each run
 * their work on the RxJava io scheduler and deliver the result to the view on the Android main
 * thread. showCrop instead hands the work to the fragment's cropAsync and writes the file inside
 * that callback. Both save paths add the crop view's own rotate angle to the caller's rotation.
 * Both also write to FileUtils.getStorageDir() under "crop_" plus
 * FileUtils.getFileName(doc.originPath), so a later save for the same doc replaces the earlier
 * file.
 */
package com.fenvidor.pdf.camera.scanner.cropper;

import android.graphics.Bitmap;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.util.BitmapUtils;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.CropImageView;

public class CropperPresenter implements CropperContract.Presenter {
    /**
     * The view this presenter reports to; showCrop also casts it, so it must be a CropperFragment
     * there.
     */
    private final CropperContract.CropperView view;

    public CropperPresenter(CropperContract.CropperView view) {
        this.view = view;
        // Hands the presenter to the view during construction, so the view holds the reference
        // before any other call is made.
        view.onResult(this);
    }

    @Override
    public void showCrop(final CropImageView cropView, final Doc doc, final int rotation) {
        // Nothing happens, not even a callback to the view, when the crop view reports that it
        // cannot crop.
        if (cropView.canRightCrop()) {
            // The cast throws ClassCastException unless the view given to the constructor is a
            // CropperFragment.
            final CropperFragment fragment = ((CropperFragment) view);
            fragment.mCropView.setCanDrawPL(false);
            fragment.cropAsync(new SmartCropper.CropCallback() {
                @Override
                public void onCrop(Bitmap bitmap, boolean isNew) {
                    // The cropped bitmap is shown on every callback; the rotation and the file
                    // write below run only when isNew is true.
                    fragment.mCropView.setImageBitmap(bitmap);
                    if (isNew) {
                        int rotateAngle = cropView.getRotateAngle();
                        // Angles are added without wrapping: a view angle of 270 plus a rotation
                        // of 90 gives 360, which is non-zero and so still goes through
                        // BitmapUtils.rotate.
                        rotateAngle += rotation;
                        Logger.debug("CropperPresenter", "rotate:" + rotateAngle);
                        if (rotateAngle != 0) {
                            // Rotation is applied to the result of Bitmap.createBitmap(bitmap),
                            // and the local bitmap is then replaced by the rotated one, which is
                            // what gets written.
                            Bitmap source = Bitmap.createBitmap(bitmap);
                            bitmap = BitmapUtils.rotate(source, rotateAngle);
                        }
                        String fileName = FileUtils.getFileName(doc.originPath);
                        // An existing file with this name is truncated and replaced by the new
                        // image.
                        File file = new File(FileUtils.getStorageDir(), "crop_" + fileName);
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            // Quality 100 is the highest value the JPEG compressor accepts.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            // cropPath is set only after the write has succeeded, and the doc is
                            // then reported on the thread that runs this callback.
                            doc.cropPath = file.getAbsolutePath();
                            view.onCropDone(doc);
                        } catch (IOException e) {
                            Logger.error("CropperPresenter", e);
                            // On a write failure the view receives null instead of the doc, and
                            // cropPath keeps its previous value.
                            view.onCropDone(null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadImage(String imgPath) {
        // Decoding runs on the io scheduler and the result reaches the view on the main thread;
        // the view receives either a bitmap or, on any error, null.
        Observable
                .create((ObservableOnSubscribe<Bitmap>) emitter -> decodeImage(imgPath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap o) {
                        onBitmapLoaded(o);
                    }

                    public void onBitmapLoaded(Bitmap bitmap) {
                        view.onBitmapLoaded(bitmap);
                    }
                }, e -> onLoadError(e));
    }

    // Decodes the image and applies the rotation stored for the file, if any.
    private static void decodeImage(String imgPath, ObservableEmitter<Bitmap> emitter) {
        // Passes 1080 to decodeSampledBitmap; a null result means decoding failed and leads to
        // onError below.
        final Bitmap originBitmap = BitmapUtils.decodeSampledBitmap(imgPath, 1080);
        if (originBitmap != null) {
            Logger.debug("CropperPresenter", "originBitmap height：" + originBitmap.getHeight() + "\n" +
                    " width:" + originBitmap.getWidth());
            // The angle comes from the file's EXIF orientation; an angle of 0 keeps the decoded
            // bitmap as it is.
            int rotateAngle = BitmapUtils.readExifOrientation(imgPath);
            Bitmap newBitmap = null;
            if (rotateAngle != 0) {
                newBitmap = BitmapUtils.rotate(originBitmap, rotateAngle);
            }
            // The original is recycled only when rotation produced a bitmap, so a null from rotate
            // falls back to emitting the unrotated original.
            if (newBitmap != null) {
                originBitmap.recycle();
            }
            emitter.onNext(newBitmap != null ? newBitmap : originBitmap);
        } else {
            // The RxJava create emitter ignores an onComplete that follows onError, so the
            // subscriber sees only the error.
            emitter.onError(new Throwable());
        }
        emitter.onComplete();
    }

    private void onLoadError(Throwable e) {
        // Load failures go through the same view callback as success, with null in place of the
        // bitmap.
        view.onBitmapLoaded(null);
    }

    @Override
    public void resetCrop(CropImageView cropView, Doc doc, int rotation) {
        // Uses the same threading as loadImage; the view's saveDoc gets the doc with its new
        // cropPath, or null on error, and is not called at all when the view cannot crop.
        Observable
                .create((ObservableOnSubscribe<Doc>) emitter -> writeCroppedImage(cropView, rotation, doc, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Doc>() {
                    @Override
                    public void accept(Doc o) {
                        saveDoc(o);
                    }

                    public void saveDoc(Doc doc) {
                        view.saveDoc(doc);
                    }
                }, e -> onSaveError(e));
    }

    /**
     * If cropView.canRightCrop() is false, nothing is written and the view is not called; only the emitter
     * call at the end runs.
     */
    private void writeCroppedImage(CropImageView cropView, int rotation, Doc doc, ObservableEmitter<Doc> emitter) {
        if (cropView.canRightCrop()) {
            // Takes the bitmap from cropView.crop() and rotates it by the summed angle, the same
            // way showCrop does.
            Bitmap resultBitmap = cropView.crop();
            int rotateAngle = cropView.getRotateAngle();
            rotateAngle += rotation;
            Logger.debug("CropperPresenter", "rotate:" + rotateAngle);
            if (rotateAngle != 0) {
                resultBitmap = BitmapUtils.rotate(resultBitmap, rotateAngle);
            }
            String fileName = FileUtils.getFileName(doc.originPath);
            File file = new File(FileUtils.getStorageDir(), "crop_" + fileName);
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // Recycles whichever bitmap was written: the rotated one or, at angle 0, the one
                // returned by cropView.crop().
                resultBitmap.recycle();
                doc.cropPath = file.getAbsolutePath();
                emitter.onNext(doc);
            } catch (IOException e) {
                Logger.error("CropperPresenter", e);
                // The error ends the stream and makes the subscriber call onSaveError, which
                // passes null to view.saveDoc.
                emitter.onError(e);
            }
        }
        emitter.onComplete();
    }

    private void onSaveError(Throwable e) {
        view.saveDoc(null);
    }
}
