package com.fenvidor.pdf.camera.scanner.pdf;

/**
 * A page margin: horizontal and vertical, in millimetres.
 */
public class MarginOption {
    public String name;
    /** The text shown for the option. */
    public String label;
    public float horizontal;
    public float vertical;
    public boolean selected = false;

    public MarginOption(String name, float horizontal, float vertical) {
        this.name = name;
        this.label = name;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }
}
