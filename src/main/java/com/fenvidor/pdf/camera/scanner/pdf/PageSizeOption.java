/*
 * Pairs a display name with an iText page rectangle and a selected flag, and formats the page's
 * width and height in millimetres for display.
 */
package com.fenvidor.pdf.camera.scanner.pdf;

import com.lowagie.text.Rectangle;

public class PageSizeOption {
    public String name;
    public Rectangle pageRectangle;
    public boolean selected = false;

    public PageSizeOption(String name, Rectangle pageRectangle) {
        this.name = name;
        this.pageRectangle = pageRectangle;
    }

    public String describe() {
        // Uses the right and top edges as width and height; for A4 (595 by 842 points) this gives
        // about "A4:209.9mm X 297.0mm".
        return String.format(name + ":%.1fmm X %.1fmm", PdfManager.pointsToMm(pageRectangle.getRight()), PdfManager.pointsToMm(pageRectangle.getTop()));
    }
}
