/*
 * Holds one album photo's path, whether it is picked, and the number shown on its badge.
 */
package com.fenvidor.pdf.camera.scanner.album;

public class SelectedImage {
    public SelectedImage(String path) {
        this.path = path;
    }

    public boolean selected = false;
    public int count = 0;
    public String path;
}
