/*
 * A GL surface that sizes itself to an image's aspect ratio: setImageSize records the image
 * dimensions, and onMeasure fits them into the space the parent offers, falling back to the
 * default measurement while no size is set.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLSurfaceCompatView extends GLSurfaceView {
    /**
     * Both stay 0 until setImageSize is called.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    public GLSurfaceCompatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    // Scales the image size to fit inside the available space, keeping its aspect ratio.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSize - this.getPaddingLeft() - this.getPaddingRight();
        int height = heightSize - this.getPaddingTop() - this.getPaddingBottom();
        // Since width - (width - x) equals x, the result is ceil(ratio * image size). For
        // 1000x1600 available and a 2000x3000 image, ratio is min(0.5, 0.533) = 0.5, giving
        // 1000x1500. With the sizes still 0, the products are NaN, which casts to 0, so
        // super.onMeasure decides.
        float ratio = Math.min((float) width / (float) this.viewWidth, (float) height / (float) this.viewHeight);
        int newWidth = (int) Math.ceil(width - (width - ratio * (float) this.viewWidth));
        int newHeight = (int) Math.ceil(height - (height - ratio * (float) this.viewHeight));
        if (newWidth != 0 && newHeight != 0) {
            this.setMeasuredDimension(newWidth, newHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
