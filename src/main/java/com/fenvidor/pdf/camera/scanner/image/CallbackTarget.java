/*
 * Adapts a Glide target to ImageLoader.Callback: a ready resource goes to onSuccess as its bitmap,
 * and a cleared load goes to onFailure. With no callback set, both events are ignored.
 */
package com.fenvidor.pdf.camera.scanner.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class CallbackTarget extends SimpleTarget {
    ImageLoader.Callback callback;

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        if (callback != null) {
            if (resource instanceof BitmapDrawable) {
                callback.onSuccess(((BitmapDrawable) resource).getBitmap());
            } else {
                // Any drawable that is not a BitmapDrawable still counts as success, with a null
                // bitmap.
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (callback != null) {
            callback.onFailure();
        }
        super.onLoadCleared(placeholder);
    }
}
