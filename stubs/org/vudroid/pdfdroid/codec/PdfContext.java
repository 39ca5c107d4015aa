/*
 * Stand-in for vudroid's PDF codec, whose MuPDF core is a native library this build can't have:
 * PDFBox reads the document.
 */
package org.vudroid.pdfdroid.codec;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.vudroid.core.codec.CodecContext;

import java.io.IOException;
import java.io.InputStream;

public class PdfContext implements CodecContext {

    @Override
    public PDDocument openDocument(InputStream in) throws IOException {
        return PDDocument.load(in);
    }
}
