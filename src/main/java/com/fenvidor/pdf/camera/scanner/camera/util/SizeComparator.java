/*
 * Orders sizes by pixel area, smallest first; sizes of equal area, such as 1200×800 and 1600×600,
 * compare equal.
 */
package com.fenvidor.pdf.camera.scanner.camera.util;

import android.util.Size;

import java.util.Comparator;

public class SizeComparator implements Comparator<Size> {

    @Override
    public int compare(Size lhs, Size rhs) {
        return compareArea(lhs, rhs);
    }



    public int compareArea(Size lhs, Size rhs) {
        // Long products keep large areas from overflowing int.
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
    }
}
