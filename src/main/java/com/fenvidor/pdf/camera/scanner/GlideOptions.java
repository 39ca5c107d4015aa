/*
 * Options that keep their own type across chained builder calls. Each override calls the
 * RequestOptions method and casts the result back to GlideOptions. The casts hold because those
 * methods return this instance or a clone of it, and a clone keeps the runtime class. Call order
 * matters as in RequestOptions: after lock, changes are rejected unless autoClone is set, which
 * makes each change apply to a copy.
 */
package com.fenvidor.pdf.camera.scanner;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

// Request options whose builder methods return GlideOptions instead of RequestOptions.
public final class GlideOptions extends RequestOptions implements Cloneable {

  @Override
  public final GlideOptions sizeMultiplier(float sizeMultiplier) {
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public final GlideOptions useUnlimitedSourceGeneratorsPool(boolean value) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(value);
  }

  @Override
  public final GlideOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public final GlideOptions priority(Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @Override
  public final GlideOptions error(Drawable drawable) {
    return (GlideOptions) super.error(drawable);
  }

  @Override
  public final GlideOptions error(int value) {
    return (GlideOptions) super.error(value);
  }

  @Override
  public final GlideOptions placeholder(Drawable drawable) {
    return (GlideOptions) super.placeholder(drawable);
  }

  @Override
  public final GlideOptions placeholder(int value) {
    return (GlideOptions) super.placeholder(value);
  }

  @Override
  public final GlideOptions skipMemoryCache(boolean value) {
    return (GlideOptions) super.skipMemoryCache(value);
  }

  /**
   * Width and height are target sizes in pixels and replace the size measured from the target.
   */
  @Override
  public final GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @Override
  public final GlideOptions signature(com.bumptech.glide.load.Key value) {
    return (GlideOptions) super.signature(value);
  }

  /**
   * Object cloning copies the runtime class, so the copy is a GlideOptions and the cast succeeds.
   */
  @Override
  public final GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  /**
   * T ties the value's type to the option's type, so a mismatched pair does not compile.
   */
  @Override
  public final <T> GlideOptions set(Option<T> option, T value) {
    return (GlideOptions) super.set(option, value);
  }

  @Override
  public final GlideOptions decode(Class<?> resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @Override
  public final GlideOptions downsample(DownsampleStrategy downsampleStrategy) {
    return (GlideOptions) super.downsample(downsampleStrategy);
  }

  @Override
  public final GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @Override
  public final GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @Override
  public final GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @Override
  public final GlideOptions transform(Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @Override
  @SafeVarargs
  public final GlideOptions transforms(Transformation<Bitmap>... transformations) {
    return (GlideOptions) super.transforms(transformations);
  }

  /**
   * The argument may be a plain RequestOptions. Only the receiver has to be a GlideOptions for the
   * cast to hold.
   */
  @Override
  public final GlideOptions apply(RequestOptions options) {
    return (GlideOptions) super.apply(options);
  }

  @Override
  public final GlideOptions lock() {
    return (GlideOptions) super.lock();
  }

  /**
   * With auto-clone on, a change made after lock goes to a fresh copy instead of failing.
   */
  @Override
  public final GlideOptions autoClone() {
    return (GlideOptions) super.autoClone();
  }
}
