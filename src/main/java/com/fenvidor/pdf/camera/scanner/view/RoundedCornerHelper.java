package com.fenvidor.pdf.camera.scanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Clips a view's drawing to a rectangle with rounded corners.
 */
public class RoundedCornerHelper {
    private final Path path = new Path();
    private int radius;
    private int width;
    private int height;

    public RoundedCornerHelper(View view, Context context) {
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updatePath();
    }

    public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
        updatePath();
    }

    private void updatePath() {
        path.reset();
        path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
    }

    /** Saves the canvas and clips it; the caller restores it after drawing. */
    public void clip(Canvas canvas) {
        canvas.save();
        canvas.clipPath(path);
    }
}
