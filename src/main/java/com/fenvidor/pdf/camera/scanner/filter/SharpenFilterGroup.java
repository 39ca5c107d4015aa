/*
 * Runs intensity 2.5, then Sobel edge detection, then color invert, so detected edges come out
 * dark on a light background.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;

public class SharpenFilterGroup extends GPUImageFilterGroup {
    public SharpenFilterGroup() {
        addFilter(new IntensityFilter(2.5f));
        addFilter(new GPUImageSobelEdgeDetectionFilter());
        addFilter(new GPUImageColorInvertFilter());
        updateMergedFilters();
    }
}
