/*
 * Stand-in for vudroid's page, whose MuPDF core is a native library this build can't have: PDFBox
 * renders it.
 */
package org.vudroid.core.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.IOException;

public class CodecPage {
    private final PDPage page;
    private final PDFRenderer renderer;
    private final int index;

    public CodecPage(PDPage page, PDFRenderer renderer, int index) {
        this.page = page;
        this.renderer = renderer;
        this.index = index;
    }

    /** In points. */
    public int getWidth() {
        return Math.round(page.getCropBox().getWidth());
    }

    public int getHeight() {
        return Math.round(page.getCropBox().getHeight());
    }

    /** The part of the page in bounds (fractions of the page) at width by height pixels. */
    public Bitmap renderBitmap(int width, int height, RectF bounds) {
        float scaleX = width / (getWidth() * bounds.width());
        float scaleY = height / (getHeight() * bounds.height());
        BufferedImage image;
        try {
            image = renderer.renderImage(index, Math.max(scaleX, scaleY));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        int left = Math.round(bounds.left * image.getWidth());
        int top = Math.round(bounds.top * image.getHeight());
        int w = Math.min(width, image.getWidth() - left);
        int h = Math.min(height, image.getHeight() - top);
        int[] pixels = image.getRGB(left, top, w, h, null, 0, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
