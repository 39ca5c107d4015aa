package com.fenvidor.pdf.camera.scanner.filter;

import jp.co.cyberagent.android.gpuimage.d_2;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.l;

/**
 * Fixed group of two entries; its numeric arguments are set here and cannot be passed in.
 */
public class ContrastExposureFilterGroup extends g {
    public ContrastExposureFilterGroup() {
        g.add(new d_2(1.69f));
        g.add(new l(1.18f));
        m();
    }
}
