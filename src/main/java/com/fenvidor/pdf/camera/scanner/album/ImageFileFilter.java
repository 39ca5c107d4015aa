/*
 * Accepts a File only when it is a readable regular file whose name ends in one of four image
 * extensions.
 */
package com.fenvidor.pdf.camera.scanner.album;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Readable .jpg, .jpeg, .png and .bmp files.
 */
public class ImageFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        // Locale.US keeps lowercasing steady in any device language, so "PHOTO.JPG" matches
        // ".jpg".
        String name = file.getName().toLowerCase(Locale.US);
        return file.isFile() && file.canRead() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".png") || name.endsWith(".bmp"));
    }
}
