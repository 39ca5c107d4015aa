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
     * Package-private so that builders come from ImageRequestManager.as(). The return-type casts
     * there depend on that.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Works on a GlideOptions so that override2 is available. a() is used as is when it already is
     * one; otherwise b is first copied into a new GlideOptions through apply2. Returns this for
     * chaining.
     */
    public ImageRequestBuilder<TranscodeType> setSize(int width, int height) {
        if (a() instanceof GlideOptions) {
            b = ((GlideOptions)a()).override2(width, height);
        } else {
            b = new GlideOptions().apply2(b).override2(width, height);
        }
        return this;
    }

    /**
     * These overrides only narrow the return type. Each cast holds only while the superclass keeps
     * returning an ImageRequestBuilder.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> apply(RequestOptions options) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(RequestListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> b(RequestListener<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.b(requestListener);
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
    public ImageRequestBuilder<TranscodeType> b() {
        return (ImageRequestBuilder<TranscodeType>) super.b();
    }

    /**
     * Delegates to b(). Callers get an Object and must cast it.
     */
    @Override
    public Object clone() {
        return b();
    }
}
