/*
 * A Doc subtype that adds no fields or methods of its own.
 */
package com.fenvidor.pdf.camera.scanner.comom;

public class AdDoc extends Doc {
}
