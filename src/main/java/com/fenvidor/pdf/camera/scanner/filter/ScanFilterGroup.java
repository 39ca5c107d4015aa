/*
 * Builds a GPUImage filter chain applied in the order added. It runs a pass-through filter,
 * intensity 2.0, Sobel edge detection, color invert and gamma 0.2. A multiply blend then combines
 * the result with a second bitmap, and saturation 0 turns it to grayscale. applyBitmap supplies
 * that second bitmap to the blend.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;

public class ScanFilterGroup extends GPUImageFilterGroup {
    /**
     * Kept as a field so applyBitmap reaches the same blend instance that sits in the chain.
     */
    private GPUImageMultiplyBlendFilter chainFilter;
    public ScanFilterGroup() {
        addFilter(new GPUImageFilter());
        addFilter(new IntensityFilter(2.0f));
        addFilter(new GPUImageSobelEdgeDetectionFilter());
        addFilter(new GPUImageColorInvertFilter());
        addFilter(new GPUImageGammaFilter(0.2f));
        chainFilter = new GPUImageMultiplyBlendFilter();
        addFilter(chainFilter);
        // Zero saturation removes all color, so the output is grayscale.
        addFilter(new GPUImageSaturationFilter(0f));
        updateMergedFilters();
    }

    public void applyBitmap(Bitmap bitmap) {
        // onDestroy() always runs before setBitmap(bitmap), both on the instance added above.
        chainFilter.onDestroy();
        chainFilter.setBitmap(bitmap);
    }
}
