package com.fenvidor.pdf.camera.scanner.filter;

import jp.co.cyberagent.android.gpuimage.e_2;
import jp.co.cyberagent.android.gpuimage.g;

/**
 * Single entry of the same type as BrightnessFilterGroup's first, with 0.57 instead of 0.5.
 */
public class SoftFilterGroup extends g {
    public SoftFilterGroup() {
        g.add(new e_2(0.57f));
        m();
    }
}
