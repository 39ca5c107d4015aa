/*
 * Holds one recognized text fragment with its box, all set once in the constructor; of these, only
 * the text can be read back.
 */
package com.fenvidor.pdf.camera.scanner.OCR;

/**
 * One recognized line and its box in the image.
 */
public class TencentOcrResult {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final String text;

    public TencentOcrResult(int x, int y, int width, int height, String text) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
