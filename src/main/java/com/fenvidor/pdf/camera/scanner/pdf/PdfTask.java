/*
 * Carries one conversion job through PdfManager: the source image paths and output file name go
 * in, createPdf fills images and outputPath, and resultType or callback decides what happens to
 * the result.
 */
package com.fenvidor.pdf.camera.scanner.pdf;

import com.lowagie.text.Image;
import com.fenvidor.pdf.camera.scanner.pdf.CompressCallbacks.ResultCallback;

import java.util.List;

public class PdfTask {
    /**
     * -1 sends the result to callback; 0 opens and 1 shares the file once it has been written.
     */
    public int resultType = -1;
    public String[] sourcePaths;
    public String fileName;
    public Image[] images;
    public String outputPath;
    public ResultCallback callback;
    public String footerText;
    public String titleText;

    public PdfTask(List<String> fileList, String fileName, ResultCallback callback) {
        this(fileList.toArray(new String[fileList.size()]), fileName, callback);
    }

    public PdfTask(String[] sourcePaths, String fileName, ResultCallback callback) {
        this.sourcePaths = sourcePaths;
        this.fileName = fileName;
        this.callback = callback;
    }
}
