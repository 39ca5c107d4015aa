/*
 * Static bitmap helpers: a downsampled decode capped by a longest-side limit, an EXIF orientation
 * read, a rotation and a whole-file Base64 encode. Decoding ignores orientation, so a caller
 * wanting an upright page passes readExifOrientation's result to rotate after decoding. Failures
 * come back as null or 0, and I/O errors are logged under TAG.
 */
package com.fenvidor.pdf.camera.scanner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Decodes the file with its longer side at most maxSide pixels, as it is stored (no EXIF turn).
     * Null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels; an undecodable file
        // leaves both sizes non-positive, which the check below catches.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the halved side still reaches maxSide: with side 4000 and
        // maxSide 1000 the size goes 1, 2, 4 and stops, decoding to 1000 pixels.
        while (side / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Sampling only divides by powers of two, so an exact scale finishes the job: 3000 is
        // sampled by 2 to 1500, and with maxSide 1000 a scale of 0.667 yields 1000.
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        // The sampled bitmap is recycled once the scaled copy exists, freeing its pixels right
        // away.
        bitmap.recycle();
        return scaled;
    }

    /** The file's EXIF orientation in degrees: 0, 90, 180 or 270. */
    public static int readExifOrientation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL, and flip or transpose values also fall
            // through to 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Logger.error(TAG, e);
            return 0;
        }
    }

    /** A copy turned clockwise by the given degrees. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The file's bytes as Base64 text, or null if it can't be read. */
    public static String encodeToBase64(String path) {
        File file = new File(path);
        // The buffer is sized from the file length before opening, and the loop repeats because a
        // single read may return fewer bytes than asked.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // NO_WRAP keeps the output on one line, with no inserted newlines.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.error(TAG, e);
            return null;
        }
    }
}
