/*
 * Maps a content name and a compression level to a JPEG path under the app root directory. Level 0
 * goes in a medium folder and every other level in an ordinary folder. PdfCompressor calls
 * createDirectories at the start of each run, then uses findCachedImage to reuse an existing file
 * and buildImagePath to decide where a new file goes.
 */
package com.fenvidor.pdf.camera.scanner.pdf;

import com.fenvidor.pdf.camera.scanner.util.FileUtils;

import java.io.File;

public class PdfImageCache {
    private static final String rootDir;
    private static final String mediumDir;
    private static final String ordinaryDir;

    static {
        rootDir = FileUtils.getRootDir();
        mediumDir = rootDir + "/medium";
        ordinaryDir = rootDir + "/ordinary";
    }

    public static void createDirectories() {
        // The root is created first because mkdir creates only the last path segment, so the
        // subfolders would fail without it.
        createDir(rootDir);
        createDir(mediumDir);
        createDir(ordinaryDir);
    }

    private static void createDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    public static String findCachedImage(String name, int method) {
        String path = buildImagePath(name, method);
        File imageFile = new File(path);
        // 如果目标已经存在了就返回
        if (imageFile.exists()) {
            return imageFile.getPath();
        }
        return null;
    }

    public static String buildImagePath(String name, int method) {
        // Any method other than 0 selects the ordinary folder. For example, name "ab12" with
        // method 1 gives rootDir + "/ordinary/ab12.jpg".
        return method == 0 ? mediumDir + "/" + name + ".jpg" : ordinaryDir + "/" + name + ".jpg";
    }
}
