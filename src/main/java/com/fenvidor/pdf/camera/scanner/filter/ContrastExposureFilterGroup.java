/*
 * Chains contrast 1.69, which raises contrast, with saturation 1.18, which slightly boosts color,
 * into one GPUImage filter group, applied in the order added.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

public class ContrastExposureFilterGroup extends GPUImageFilterGroup {
    public ContrastExposureFilterGroup() {
        addFilter(new GPUImageContrastFilter(1.69f));
        addFilter(new GPUImageSaturationFilter(1.18f));
        updateMergedFilters();
    }
}
