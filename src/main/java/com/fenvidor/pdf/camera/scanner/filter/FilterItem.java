/*
 * One palette entry: a display name, a type code, the GPU filter group that renders it, a selected
 * flag drawn as a border, and a preview thumbnail filled in by FilterManager.generatePreviews.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class FilterItem {

    /**
     * Type codes pick behavior elsewhere: TYPE_SCAN needs its group handed a bitmap before
     * rendering, and TYPE_NO is the unfiltered item.
     */
    public static final int TYPE_NO = 1;
    public static final int TYPE_AUTO = 2;
    public static final int TYPE_GRAY = 3;
    public static final int TYPE_SCAN = 4;
    public static final int TYPE_SOFT = 5;
    public static final int TYPE_BRIGHTNESS = 6;
    public static final int TYPE_SHARPEN = 7;
    public String name;
    public int type;
    public boolean selected = false;
    public GPUImageFilterGroup gpuFilter;
    public Bitmap previewBitmap;

    public FilterItem(int type, String name, GPUImageFilterGroup gpuFilter) {
        this.name = name;
        this.type = type;
        this.gpuFilter = gpuFilter;
    }

    public FilterItem(int type, String name, GPUImageFilterGroup gpuFilter, boolean selected) {
        this.name = name;
        this.type = type;
        this.gpuFilter = gpuFilter;
        this.selected = selected;
    }
}
