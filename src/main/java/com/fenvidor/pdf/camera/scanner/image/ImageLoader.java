package com.fenvidor.pdf.camera.scanner.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.j;
import com.bumptech.glide.load.c.a.e_2;
import com.bumptech.glide.load.l;
import com.fenvidor.pdf.camera.scanner.GlideApp;
import com.fenvidor.pdf.camera.scanner.util.Logger;

import java.io.File;

/**
 * Lazy holder-class singleton that starts Glide requests from ImageOptions.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return InstanceHolder.instance;
    }

    public interface Callback {

        void onFailure();

        void onSuccess(Bitmap bitmap);
    }

    public void load(Context context, ImageView imageView, ImageOptions options) {
        loadWithTransform(context, imageView, options, null);
    }

    public void loadWithTransform(Context context, ImageView imageView, ImageOptions options, e_2 transformation) {
        loadFull(context, imageView, options, transformation, null);
    }

    /**
     * options must not be null. Nothing is loaded for a finishing or destroyed Activity, a null
     * ImageView, or options with no url, path or bytes.
     */
    public void loadFull(Context context, ImageView imageView, ImageOptions options, e_2 transformation, com.bumptech.glide.f.d_2 drawableRequestListener) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }

            // Activity.isDestroyed exists only from API 17, so older versions check isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
        }

        if (imageView == null)
            return;

        com.bumptech.glide.f.e_2 requestOptions = new com.bumptech.glide.f.e_2();
        // A resource id takes precedence over a drawable, and an id of 0 means unset. The error
        // image follows the same rule.
        if (options.placeholderId != 0) {
            requestOptions = requestOptions.b(options.placeholderId);
        } else if (options.placeholderDrawable != null) {
            requestOptions = requestOptions.b(options.placeholderDrawable);
        }

        if (options.errorId != 0) {
            requestOptions = requestOptions.a(options.errorId);
        } else if (options.errorDrawable != null) {
            requestOptions = requestOptions.a(options.errorDrawable);
        }

        if (transformation != null) {
            // With multiTransform, the same transformation is passed twice in one array.
            if (options.multiTransform) {
                requestOptions = requestOptions.a(new l[]{transformation, transformation});
            } else {
                requestOptions = requestOptions.b(transformation);
            }
        }

        j requestBuilder;
        if (options.type == 1) {
            requestBuilder = GlideApp.with(context).k();
        } else {
            requestBuilder = GlideApp.with(context).l();
        }

        if (drawableRequestListener != null) {
            requestBuilder = requestBuilder.a(drawableRequestListener);
        }

        // Sources are tried in order: url, then file path, then bytes.
        if (!TextUtils.isEmpty(options.url)) {
            requestBuilder = requestBuilder.a(options.url);
        } else if (!TextUtils.isEmpty(options.path)) {
            requestBuilder = requestBuilder.a(new File(options.path));
        } else if (options.bytes != null) {
            requestBuilder = requestBuilder.a(options.bytes);
        } else {
            Logger.error("ImageLoader", "load resoure null");
            return;
        }
        requestBuilder.a(requestOptions)
                .a(imageView);

    }

    private static class InstanceHolder {
        private static ImageLoader instance = new ImageLoader();
    }
}
