/*
 * Stand-in for GPUImage's renderer, which needs OpenGL ES, and this host has none. It keeps the
 * image, shows it as the GL view's background, and hands it through unfiltered. The filter classes
 * are the real library's.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private Bitmap image;
    private GLSurfaceView view;

    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        this.view = view;
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        if (view != null) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    public void deleteImage() {
        image = null;
        if (view != null) {
            view.setBackground(null);
        }
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
