/*
 * Loads an image into an ImageView through Glide, using settings from an ImageOptions. Both load
 * overloads and loadWithTransform pass into loadFull. loadFull drops the request for a finishing
 * or destroyed activity or a null view, then builds placeholder, error and transformation options,
 * picks a bitmap or drawable request, and takes the source from url, path or bytes. The callback
 * overload wraps the caller's Callback in a Glide RequestListener. One shared instance is created
 * lazily by a holder class.
 */
package com.fenvidor.pdf.camera.scanner.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenvidor.pdf.camera.scanner.GlideApp;
import com.fenvidor.pdf.camera.scanner.util.Logger;

import java.io.File;

public class ImageLoader {

    private ImageLoader() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created once, lazily, under
     * the class loader's thread safety.
     */
    public static ImageLoader getInstance() {
        return InstanceHolder.instance;
    }

    public interface Callback {

        void onFailure();

        void onSuccess(Bitmap bitmap);
    }

    public void load(Context context, ImageView imageView, ImageOptions options) {
        loadWithTransform(context, imageView, options, options.transformation);
    }

    /**
     * Also tells the callback the loaded bitmap, or that loading failed.
     */
    public void load(Context context, ImageView imageView, ImageOptions options, final Callback callback) {
        // Both listener methods return false, so Glide still does its own handling after the
        // callback runs: it sets the error drawable or the image into the view.
        loadFull(context, imageView, options, options.transformation, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                callback.onFailure();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                callback.onSuccess(resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null);
                return false;
            }
        });
    }

    public void loadWithTransform(Context context, ImageView imageView, ImageOptions options, BitmapTransformation transformation) {
        loadFull(context, imageView, options, transformation, null);
    }

    public void loadFull(Context context, ImageView imageView, ImageOptions options, BitmapTransformation transformation, RequestListener drawableRequestListener) {
        // A finishing or destroyed activity gets no request at all, so no load is bound to an
        // activity that is going away.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }

            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
        }

        if (imageView == null)
            return;

        RequestOptions requestOptions = new RequestOptions();
        // A non-zero resource id wins over a drawable; 0 means no id was set. The error image
        // below follows the same rule.
        if (options.placeholderId != 0) {
            requestOptions = requestOptions.placeholder(options.placeholderId);
        } else if (options.placeholderDrawable != null) {
            requestOptions = requestOptions.placeholder(options.placeholderDrawable);
        }

        if (options.errorId != 0) {
            requestOptions = requestOptions.error(options.errorId);
        } else if (options.errorDrawable != null) {
            requestOptions = requestOptions.error(options.errorDrawable);
        }

        if (transformation != null) {
            // With multiTransform the same transformation is passed twice, so it runs two times in
            // sequence.
            if (options.multiTransform) {
                requestOptions = requestOptions.transforms(new Transformation[]{transformation, transformation});
            } else {
                requestOptions = requestOptions.transform(transformation);
            }
        }

        RequestBuilder requestBuilder;
        // type 1 requests a bitmap; every other value, including the default 0, requests a
        // drawable.
        if (options.type == 1) {
            requestBuilder = GlideApp.with(context).asBitmap();
        } else {
            requestBuilder = GlideApp.with(context).asDrawable();
        }

        if (drawableRequestListener != null) {
            requestBuilder = requestBuilder.listener(drawableRequestListener);
        }

        // Sources are tried in the order url, then path as a File, then bytes; a null or empty
        // string counts as absent.
        if (!TextUtils.isEmpty(options.url)) {
            requestBuilder = requestBuilder.load(options.url);
        } else if (!TextUtils.isEmpty(options.path)) {
            requestBuilder = requestBuilder.load(new File(options.path));
        } else if (options.bytes != null) {
            requestBuilder = requestBuilder.load(options.bytes);
        } else {
            // With no source the view is left untouched and no listener method runs, so a Callback
            // passed to load gets neither onSuccess nor onFailure.
            Logger.error("ImageLoader", "load resoure null");
            return;
        }
        requestBuilder.apply(requestOptions)
                .into(imageView);

    }

    private static class InstanceHolder {
        private static ImageLoader instance = new ImageLoader();
    }
}
