/*
 * Chains an exposure filter at 0.5, which brightens, with saturation 1.18, which slightly boosts
 * color, into one GPUImage filter group.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

public class BrightnessFilterGroup extends GPUImageFilterGroup {
    public BrightnessFilterGroup() {
        addFilter(new GPUImageExposureFilter(0.5f));
        addFilter(new GPUImageSaturationFilter(1.18f));
        updateMergedFilters();
    }
}
