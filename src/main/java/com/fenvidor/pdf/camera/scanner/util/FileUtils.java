package com.fenvidor.pdf.camera.scanner.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.comom.Doc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * The app's folders, under its private files folder (caches under its cache folder), made on
 * demand.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    private static File filesDir(String name) {
        return dir(MainApplication.getInstance().getFilesDir(), name);
    }

    /** Photos taken and imported. */
    public static File getImageDir() {
        return filesDir("images");
    }

    /** Cropped pages. */
    public static File getStorageDir() {
        return filesDir("crop");
    }

    /** Edited pages before the preview saves them. */
    public static File getTempDir() {
        return filesDir("temp");
    }

    /** Imported Word files as HTML, PDF and page images. */
    public static File getSaveDir() {
        return filesDir("word");
    }

    public static String getPdfDirectory() {
        return filesDir("pdf").getAbsolutePath();
    }

    public static String getRootDir() {
        return MainApplication.getInstance().getCacheDir().getAbsolutePath();
    }

    /**
     * The page's image on disk as the user sees it: an edit not saved yet, else the crop, else the
     * original; "" if none.
     */
    public static String getDocPath(Doc doc) {
        if (exists(doc.tempPath)) {
            return doc.tempPath;
        }
        if (exists(doc.cropPath)) {
            return doc.cropPath;
        }
        return exists(doc.originPath) ? doc.originPath : "";
    }

    /** The same path as getDocPath. */
    public static String getPath(Doc doc) {
        return getDocPath(doc);
    }

    private static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static boolean isValidFileName(String name) {
        return !TextUtils.isEmpty(name) && !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    public static void deleteFiles(List<String> paths) {
        for (String path : paths) {
            deleteFile(path);
        }
    }

    /** Writes the bitmap as a JPEG. */
    public static void saveBitmap(File file, Bitmap bitmap) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
    }
}
