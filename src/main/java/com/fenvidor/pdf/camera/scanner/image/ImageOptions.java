/*
 * Carries the settings that ImageLoader.loadFull reads: the image source, the request type,
 * placeholder and error images, and an optional transformation. The fields are public and can be
 * set directly. They can also be filled through the nested Builder, whose build copies its own
 * fields into a new instance.
 */
package com.fenvidor.pdf.camera.scanner.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class ImageOptions {
    public String url;
    public String path;
    public byte[] bytes;

    /**
     * 1 makes ImageLoader request a bitmap; any other value requests a drawable.
     */
    public int type = 0;
    public Drawable placeholderDrawable;
    /**
     * A resource id of 0 means unset, so the drawable field of the same kind applies instead.
     */
    public int placeholderId;
    public int errorId;
    public Drawable errorDrawable;
    public boolean multiTransform = false;
    public BitmapTransformation transformation;

    public ImageOptions() {
    }

    public static class Builder {
        public Builder() {
        }

        public Builder multiTransform(boolean multi) {
            this.multiTransform = multi;
            return this;
        }

        boolean multiTransform = false;

        String url;
        String path;
        private byte[] bytes;

        Drawable placeholder;
        Drawable errorDrawable;
        int placeholderId;
        int errorId;

        public int type;

        public BitmapTransformation transformation;

        public Builder url(String url) {
            this.url = url;
            return this;
        }
        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder bytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        /**
         * Each call returns a new ImageOptions, so one Builder can produce several; the byte array
         * reference is shared, not copied.
         */
        public ImageOptions build() {
            ImageOptions options = new ImageOptions();
            options.type = type;
            options.url = url;
            options.path = path;
            options.placeholderDrawable = placeholder;
            options.placeholderId = placeholderId;
            options.errorDrawable = errorDrawable;
            options.errorId = errorId;
            options.multiTransform = multiTransform;
            options.transformation = transformation;
            options.bytes = bytes;
            return options;
        }
    }
}
