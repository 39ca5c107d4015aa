/*
 * Reports build-channel flags; both methods return false, since the internal flag is fixed and the
 * compared literals differ.
 */
package com.fenvidor.pdf.camera.scanner.config;

public class ChannelUtils {
    public static boolean isInternalBuild() {
        return false;
    }

    public static boolean isPlayChannel() {
        return !isInternalBuild() && "public_".equals("gp");
    }
}
