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

  /**
   * Each override only narrows the return type. The cast holds only while super returns this
   * object or a clone of it. Glide rejects multipliers outside 0 to 1.
   */
  @Override
  public final GlideOptions sizeMultiplier(float sizeMultiplier) {
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public final GlideOptions b(boolean value) {
    return (GlideOptions) super.b(value);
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
  public final GlideOptions a(Drawable drawable) {
    return (GlideOptions) super.a(drawable);
  }

  @Override
  public final GlideOptions a(int value) {
    return (GlideOptions) super.a(value);
  }

  @Override
  public final GlideOptions b(Drawable drawable) {
    return (GlideOptions) super.b(drawable);
  }

  @Override
  public final GlideOptions b(int value) {
    return (GlideOptions) super.b(value);
  }

  @Override
  public final GlideOptions c(boolean value) {
    return (GlideOptions) super.c(value);
  }

  /**
   * Fixed request size in pixels, used instead of the target's own size.
   */
  @Override
  public final GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @Override
  public final GlideOptions b(com.bumptech.glide.load.f_2 value) {
    return (GlideOptions) super.b(value);
  }

  /**
   * Returns a copy, so later changes to it leave these options untouched.
   */
  @Override
  public final GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  /**
   * T ties the value's type to the option's type at compile time.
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
  public final GlideOptions d() {
    return (GlideOptions) super.d();
  }

  @Override
  public final GlideOptions e() {
    return (GlideOptions) super.e();
  }

  @Override
  public final GlideOptions f() {
    return (GlideOptions) super.f();
  }

  @Override
  public final GlideOptions b(Transformation<Bitmap> transformation) {
    return (GlideOptions) super.b(transformation);
  }

  @Override
  @SafeVarargs
  public final GlideOptions a(Transformation<Bitmap>... transformations) {
    return (GlideOptions) super.a(transformations);
  }

  @Override
  public final GlideOptions apply(RequestOptions options) {
    // Merges the given options into these. The result stays GlideOptions even when the argument is
    // plain RequestOptions.
    return (GlideOptions) super.apply(options);
  }

  @Override
  public final GlideOptions g() {
    return (GlideOptions) super.g();
  }

  @Override
  public final GlideOptions h() {
    return (GlideOptions) super.h();
  }
}
