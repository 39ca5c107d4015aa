/*
 * Stand-in for the SmartCropper library's crop view: an ImageView that holds the bitmap and four
 * crop points (left-top, right-top, right-bottom, left-bottom, in bitmap pixels), draws them and
 * lets the user drag them.
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * The view draws only the four corner handles and the lines between them; a drag moves the corner
 * nearest the touch within 48 density-scaled pixels and keeps it inside the bitmap but not the
 * shape convex, so canRightCrop may turn false after a drag. The library's view also draws a mask
 * and guide lines, shows a magnifier while a point is dragged and lets an edge be moved by its
 * midpoint.
 */
public class CropImageView extends ImageView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Point[] cropPoints;
    private int rotateAngle;
    private boolean canDrawPL = true;
    private int dragged = -1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setColor(Color.CYAN);
        linePaint.setStrokeWidth(4);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
    }

    /** Shows the bitmap with the crop at the given 8 coordinates. */
    public void setImageToCrop(Bitmap bm, float[] points) {
        setImageBitmap(bm);
        Point[] p = new Point[4];
        for (int i = 0; i < 4; i++) {
            p[i] = new Point(Math.round(points[2 * i]), Math.round(points[2 * i + 1]));
        }
        setCropPoints(p);
    }

    public void setFullImgCrop() {
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            setCropPoints(new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)});
        }
    }

    public Point[] getCropPoints() {
        return cropPoints;
    }

    public void setCropPoints(Point[] points) {
        cropPoints = points;
        invalidate();
    }

    public void setImgCropPoints(Point[] points) {
        setCropPoints(points);
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(int angle) {
        rotateAngle = angle;
    }

    public void setCanDrawPL(boolean canDraw) {
        canDrawPL = canDraw;
        invalidate();
    }

    /** True when the four points make a convex quadrilateral that can be cropped. */
    public boolean canRightCrop() {
        if (bitmap == null || cropPoints == null) {
            return false;
        }
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = cropPoints[i], b = cropPoints[(i + 1) % 4], c = cropPoints[(i + 2) % 4];
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            int s = Long.signum(cross);
            if (s == 0 || (sign != 0 && s != sign)) {
                return false;
            }
            sign = s;
        }
        return true;
    }

    /** True when the crop is not the whole image. */
    public boolean isCropChanged() {
        if (bitmap == null || cropPoints == null) {
            return false;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] full = {0, 0, w, 0, w, h, 0, h};
        for (int i = 0; i < 4; i++) {
            if (cropPoints[i].x != full[2 * i] || cropPoints[i].y != full[2 * i + 1]) {
                return true;
            }
        }
        return false;
    }

    public Bitmap crop() {
        return bitmap == null || cropPoints == null ? null : SmartCropper.crop(bitmap, cropPoints);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!canDrawPL || bitmap == null || cropPoints == null) {
            return;
        }
        float[] pts = viewPoints();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(pts[2 * i], pts[2 * i + 1], pts[2 * j], pts[2 * j + 1], linePaint);
            canvas.drawCircle(pts[2 * i], pts[2 * i + 1], 16, linePaint);
        }
    }

    /** From bitmap pixels to the view's coordinates. */
    private Matrix imageToView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    /** The crop points in the view's coordinates. */
    private float[] viewPoints() {
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = cropPoints[i].x;
            pts[2 * i + 1] = cropPoints[i].y;
        }
        imageToView().mapPoints(pts);
        return pts;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrawPL || bitmap == null || cropPoints == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] pts = viewPoints();
                dragged = -1;
                double nearest = 48 * getResources().getDisplayMetrics().density;
                for (int i = 0; i < 4; i++) {
                    double d = Math.hypot(pts[2 * i] - event.getX(), pts[2 * i + 1] - event.getY());
                    if (d < nearest) {
                        nearest = d;
                        dragged = i;
                    }
                }
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    Matrix inverse = new Matrix();
                    imageToView().invert(inverse);
                    float[] p = {event.getX(), event.getY()};
                    inverse.mapPoints(p);
                    cropPoints[dragged].set(clamp(Math.round(p[0]), bitmap.getWidth()), clamp(Math.round(p[1]), bitmap.getHeight()));
                    invalidate();
                }
                return true;
            default:
                dragged = -1;
                return true;
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }
}
