package com.fenvidor.pdf.camera.scanner.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.c_2;
import jp.co.cyberagent.android.gpuimage.f_2;
import jp.co.cyberagent.android.gpuimage.g;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.l;
import jp.co.cyberagent.android.gpuimage.p;

public class ScanFilterGroup extends g {
    private j chainFilter;
    public ScanFilterGroup() {
        g.add(new f_2());
        g.add(new IntensityFilter(2.0f));
        g.add(new p());
        g.add(new c_2());
        g.add(new h(0.2f));
        // Kept in a field so applyBitmap can reach this same instance after construction.
        chainFilter = new j();
        g.add(chainFilter);
        g.add(new l(0f));
        m();
    }

    public void applyBitmap(Bitmap bitmap) {
        // e() always runs before a(bitmap), both on the instance added above.
        chainFilter.e();
        chainFilter.a(bitmap);
    }
}
