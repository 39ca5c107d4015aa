package com.fenvidor.pdf.camera.scanner.smartcrop;

import android.content.Context;
import android.graphics.Bitmap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Finds a page's corners off the main thread and reports them on it.
 */
public class SmartCropHelper {

    public interface Callback {
        /** Left-top, right-top, right-bottom, left-bottom as x, y pairs, in bitmap pixels. */
        void onDetected(float[] points);
    }

    public SmartCropHelper(Context context) {
    }

    public void detect(Bitmap bitmap, Callback callback) {
        Observable.fromCallable(() -> SmartCropper.scan(bitmap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(corners -> {
                    float[] points = new float[8];
                    for (int i = 0; i < 4; i++) {
                        points[2 * i] = corners[i].x;
                        points[2 * i + 1] = corners[i].y;
                    }
                    callback.onDetected(points);
                });
    }
}
