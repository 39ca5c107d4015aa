/*
 * Stand-in for vudroid's codec type: it opens a document for DecodeServiceBase.
 */
package org.vudroid.core.codec;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.InputStream;

public interface CodecContext {
    PDDocument openDocument(InputStream in) throws IOException;
}
