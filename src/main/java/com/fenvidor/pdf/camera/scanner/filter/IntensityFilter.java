/*
 * A GPUImage filter that scales each pixel's red, green and blue by a factor fixed at construction
 * and clamps the result to 0 to 1, leaving alpha unchanged. GPUImageFilter runs onInit before
 * onInitialized. The uniform's location is looked up in onInit, once the program exists, and the
 * value is written in onInitialized, which needs that location.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Multiplies each colour by an intensity, clamped to 1. Boosts the page before edge detection.
 */
public class IntensityFilter extends GPUImageFilter {
    /**
     * With intensity 1.5, a channel of 0.4 becomes 0.6, while 0.8 would be 1.2 and is capped at
     * 1.0.
     */
    private static final String INTENSITY_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(clamp(color.rgb * intensity, 0.0, 1.0), color.a);\n"
            + "}";

    private final float intensity;
    private int intensityLocation;

    public IntensityFilter(float intensity) {
        super(NO_FILTER_VERTEX_SHADER, INTENSITY_FRAGMENT_SHADER);
        this.intensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(intensityLocation, intensity);
    }
}
