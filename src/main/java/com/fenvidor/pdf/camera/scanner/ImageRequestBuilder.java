/*
 * Glide RequestBuilder subclass whose overrides narrow the return type of the chaining calls to
 * ImageRequestBuilder, so a chain started from ImageRequestManager keeps this type and can reach
 * override(width, height) at any step. Each override delegates to the superclass and casts its
 * result. The casts rely on the superclass returning this builder, or for clone() an object of the
 * same runtime class.
 */
package com.fenvidor.pdf.camera.scanner;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * 图像请求建造者
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so builders come from ImageRequestManager.as(), which passes the manager
     * itself as requestManager.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Works on a GlideOptions so that override is available. getMutableOptions() is used as is when
     * it already is one; otherwise requestOptions is first copied into a new GlideOptions through
     * apply. Returns this for
     * chaining.
     */
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions)getMutableOptions()).override(width, height);
        } else {
            // apply merges the existing options into the new GlideOptions first, so settings made
            // earlier in the chain are kept when the options object is replaced.
            requestOptions = new GlideOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(RequestOptions options) {
        // The overrides from here on return the same chain typed as ImageRequestBuilder; without
        // them a call such as load() would fall back to RequestBuilder and hide override() from
        // the rest of the chain.
        return (ImageRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String string) {
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(byte[] model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // clone() keeps the subclass type as well, so a copied request can still be given
        // override().
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
