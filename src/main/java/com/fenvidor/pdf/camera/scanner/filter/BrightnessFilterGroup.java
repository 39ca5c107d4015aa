package com.fenvidor.pdf.camera.scanner.filter;

import jp.co.cyberagent.android.gpuimage.e_2;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.l;

/**
 * Shares the l(1.18f) entry with ContrastExposureFilterGroup; only the first entry differs.
 */
public class BrightnessFilterGroup extends g {
    public BrightnessFilterGroup() {
        g.add(new e_2(0.5f));
        g.add(new l(1.18f));
        m();
    }
}
