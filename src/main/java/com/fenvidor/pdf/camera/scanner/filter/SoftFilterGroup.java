/*
 * Wraps a single exposure filter at 0.57, which brightens the image, in a GPUImage filter group.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class SoftFilterGroup extends GPUImageFilterGroup {
    public SoftFilterGroup() {
        addFilter(new GPUImageExposureFilter(0.57f));
        updateMergedFilters();
    }
}
