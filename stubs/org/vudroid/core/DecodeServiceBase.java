/*
 * Stand-in for vudroid's decode service, whose MuPDF core is a native library this build can't
 * have: it opens the document through its codec and hands out its pages.
 */
package org.vudroid.core;

import android.content.ContentResolver;
import android.net.Uri;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.vudroid.core.codec.CodecContext;
import org.vudroid.core.codec.CodecPage;

import java.io.IOException;
import java.io.InputStream;

/**
 * The document is read from the content resolver's stream with PDFBox and pages are handed out
 * directly, where vudroid decodes them natively on a background thread.
 */
public class DecodeServiceBase {
    private final CodecContext codecContext;
    private ContentResolver contentResolver;
    private PDDocument document;
    private PDFRenderer renderer;

    public DecodeServiceBase(CodecContext codecContext) {
        this.codecContext = codecContext;
    }

    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public void open(Uri uri) {
        try (InputStream in = contentResolver.openInputStream(uri)) {
            document = codecContext.openDocument(in);
            renderer = new PDFRenderer(document);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }

    public CodecPage getPage(int index) {
        return new CodecPage(document.getPage(index), renderer, index);
    }

    public void recycle() {
        try {
            document.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
