/*
 * Checked exception that carries a PdfTask and an underlying Throwable as public fields.
 */
package com.fenvidor.pdf.camera.scanner.pdf;

public class PDFException extends Exception {
    public PdfTask detail;
    public Throwable error;
}
