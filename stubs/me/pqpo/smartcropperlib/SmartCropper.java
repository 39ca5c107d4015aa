/*
 * Stand-in for the SmartCropper library, whose detector is a native library this build can't
 * have. scan finds the region that stands out from the image's border colour and puts the corners
 * at its extreme points; crop maps the four points onto a rectangle (a perspective crop).
 */
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class SmartCropper {
    /** Longest side the scan looks at; larger images are scaled down first. */
    private static final int SCAN_SIZE = 256;
    /** Colour distance (summed over R, G and B) that makes a pixel stand out from the border. */
    private static final int THRESHOLD = 96;

    public interface CropCallback {
        void onCrop(Bitmap bitmap, boolean isFinal);
    }

    /**
     * The corners, left-top, right-top, right-bottom, left-bottom, in the bitmap's pixels. The
     * whole frame when nothing stands out.
     */
    public static Point[] scan(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min(1f, (float) SCAN_SIZE / Math.max(w, h));
        int sw = Math.max(1, Math.round(w * scale));
        int sh = Math.max(1, Math.round(h * scale));
        Bitmap small = scale < 1 ? Bitmap.createScaledBitmap(bitmap, sw, sh, true) : bitmap;
        int[] px = new int[sw * sh];
        small.getPixels(px, 0, sw, 0, 0, sw, sh);
        if (small != bitmap) {
            small.recycle();
        }
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int x = 0; x < sw; x++) {
            for (int y : new int[]{0, sh - 1}) {
                int c = px[y * sw + x];
                r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
            }
        }
        for (int y = 0; y < sh; y++) {
            for (int x : new int[]{0, sw - 1}) {
                int c = px[y * sw + x];
                r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        int[] best = null;
        int count = 0;
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                int c = px[y * sw + x];
                int d = Math.abs(((c >> 16) & 0xff) - br) + Math.abs(((c >> 8) & 0xff) - bg) + Math.abs((c & 0xff) - bb);
                if (d < THRESHOLD) {
                    continue;
                }
                count++;
                if (best == null) {
                    best = new int[]{x, y, x, y, x, y, x, y};
                    continue;
                }
                if (x + y < best[0] + best[1]) { best[0] = x; best[1] = y; }
                if (x - y > best[2] - best[3]) { best[2] = x; best[3] = y; }
                if (x + y > best[4] + best[5]) { best[4] = x; best[5] = y; }
                if (y - x > best[7] - best[6]) { best[6] = x; best[7] = y; }
            }
        }
        if (best == null || count < sw * sh / 100) {
            return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        }
        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++) {
            points[i] = new Point(Math.min(w, Math.round(best[2 * i] / scale)), Math.min(h, Math.round(best[2 * i + 1] / scale)));
        }
        return points;
    }

    /** The quadrilateral's content, straightened into a rectangle of its sides' lengths. */
    public static Bitmap crop(Bitmap bitmap, Point[] points) {
        int width = (int) Math.max(distance(points[0], points[1]), distance(points[3], points[2]));
        int height = (int) Math.max(distance(points[0], points[3]), distance(points[1], points[2]));
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        float[] src = {points[0].x, points[0].y, points[1].x, points[1].y, points[2].x, points[2].y, points[3].x, points[3].y};
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
