package com.fenvidor.pdf.camera.scanner.filter;

import jp.co.cyberagent.android.gpuimage.c_2;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.p;

/**
 * Same as entries two to four of ScanFilterGroup, but with intensity 2.5 instead of 2.0.
 */
public class SharpenFilterGroup extends g {
    public SharpenFilterGroup() {
        g.add(new IntensityFilter(2.5f));
        g.add(new p());
        g.add(new c_2());
        m();
    }
}
