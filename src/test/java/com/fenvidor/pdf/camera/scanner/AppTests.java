package com.fenvidor.pdf.camera.scanner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.db.DocDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: pages on disk and in the database, and waiting for the app's work. */
public class AppTests {

    public static DocDao dao() {
        return MainApplication.getInstance().getDaoSession().getDocDao();
    }

    /** A JPEG of the given size: a light page with a dark bar, on a dark ground. */
    public static File image(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 40, 40));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(width / 5f, height / 6f, width * 4 / 5f, height * 5 / 6f, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(width / 4f, height / 3f, width * 3 / 4f, height / 3f + 20, paint);
        return jpeg(bitmap, name);
    }

    /** The bitmap as a JPEG in the app's files folder. */
    public static File jpeg(Bitmap bitmap, String name) throws IOException {
        File file = new File(MainApplication.getInstance().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A page of a document, its image on disk, inserted through DocDao. */
    public static Doc page(String folder, long createTime, long position) throws IOException {
        Doc doc = new Doc(null, folder, createTime, position,
                image(folder + "_" + position + ".jpg", 300, 400).getAbsolutePath(), null, 1);
        dao().insert(doc);
        return doc;
    }

    /** A tap, then the main-thread work it starts (a debounced click takes one tap a frame). */
    public static void click(android.view.View view) {
        assertTrue("not clickable", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, and lets background work go on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
