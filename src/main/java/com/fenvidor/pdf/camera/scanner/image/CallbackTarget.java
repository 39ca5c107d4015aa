package com.fenvidor.pdf.camera.scanner.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.a.f_2;
import com.bumptech.glide.f.b.b_2;

class CallbackTarget extends f_2 {
    ImageLoader.Callback callback;

    @Override
    public void a(Object resource, b_2 transition) {
        if (callback != null) {
            if (resource instanceof BitmapDrawable) {
                callback.onSuccess(((BitmapDrawable) resource).getBitmap());
            } else {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public void c(Drawable placeholder) {
        // The callback hears of the failure before super runs.
        if (callback != null) {
            callback.onFailure();
        }
        super.c(placeholder);
    }
}
