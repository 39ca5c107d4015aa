/*
 * Holds the gravity, offsets and duration that ToastUtils applies to a toast; ToastConfigBuilder
 * creates instances.
 */
package com.fenvidor.pdf.camera.scanner.util;

public class ToastConfig {
    private int gravity;
    private int xOffset;
    private int yOffset;
    private int duration;

    public int getGravity() {
        return gravity;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Only gravity has a setter and duration is a public field, so the offsets always stay 0. A
     * duration that is never set stays 0, which is Toast.LENGTH_SHORT.
     */
    public static class ToastConfigBuilder {
        private int gravity;
        private int xOffset;
        private int yOffset;
        public int duration;

        public ToastConfigBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ToastConfig build() {
            ToastConfig config = new ToastConfig();
            config.gravity = gravity;
            config.xOffset = xOffset;
            config.yOffset = yOffset;
            config.duration = duration;
            return config;
        }
    }
}
