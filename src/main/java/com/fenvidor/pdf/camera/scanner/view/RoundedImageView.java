/*
 * An ImageView that clips its drawing to a rectangle with 5dp rounded corners, matching the view's
 * laid-out size. The clip path is built lazily in onDraw and dropped on every layout, so the next
 * draw rebuilds it for the new size.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.fenvidor.pdf.camera.scanner.util.DisplayUtils;

public class RoundedImageView extends AppCompatImageView {

    private Path path;

    private int width;
    private int height;

    /**
     * Each radius initializer reads the previous field, which is already set because instance
     * fields are initialized in declaration order, so all four start at 5dp.
     */
    private float radiusTopLeft = DisplayUtils.dpToPx(5.0F);
    private float radiusTopRight = radiusTopLeft;
    private float radiusBottomRight = radiusTopRight;
    private float radiusBottomLeft = radiusBottomRight;

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updatePath();
        // Clipping before super.onDraw is what rounds the image; drawing first would leave square
        // corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    /**
     * The path is built only when it is null, from the size saved by the last onLayout.
     */
    private void updatePath(){
        if (path == null){
            path = new Path();
            // The eight radii are x and y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, in the order Path.addRoundRect expects. Padding is not
            // subtracted, so the clip follows the view bounds.
            path.addRoundRect(new RectF(0,0,width,height),new float[]{radiusTopLeft,radiusTopLeft,
                    radiusTopRight,radiusTopRight,radiusBottomRight,radiusBottomRight,
                    radiusBottomLeft,radiusBottomLeft}, Path.Direction.CW);
        }

    }


    /**
     * Saves the laid-out size for updatePath, which then builds the path anew.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        path = null;
        width = getWidth();
        height = getHeight();
    }
}
