package com.dylanvann.fastimage;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override only delegates to RequestOptions and narrows the return type, so chained calls
 * stay FastImageRequestOptions without casts at call sites. Each cast holds only while the parent
 * returns this object or one of the same runtime class. Any other object fails with
 * ClassCastException at the call.
 */
public final class FastImageRequestOptions
  extends RequestOptions
  implements Cloneable {

  @Override
  public FastImageRequestOptions b0(int placeholderId) {
    return (FastImageRequestOptions) super.b0(placeholderId);
  }

  @Override
  public FastImageRequestOptions c0(Drawable placeholderDrawable) {
    return (FastImageRequestOptions) super.c0(placeholderDrawable);
  }

  @Override
  public FastImageRequestOptions priority(Priority priority) {
    return (FastImageRequestOptions) super.priority(priority);
  }

  @Override
  public <Y> FastImageRequestOptions set(Option
                                      <Y> option, Y value) {
    return (FastImageRequestOptions) super.set(option, value);
  }

  @Override
  public FastImageRequestOptions j0(com.bumptech.glide.load.g key) {
    return (FastImageRequestOptions) super.j0(key);
  }

  @Override
  public FastImageRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (FastImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public FastImageRequestOptions l0(boolean skipMemoryCache) {
    return (FastImageRequestOptions) super.l0(skipMemoryCache);
  }

  @Override
  public FastImageRequestOptions m0(m
                                      transformation) {
    return (FastImageRequestOptions) super.m0(transformation);
  }

  @Override
  public FastImageRequestOptions q0(boolean isTransformationRequired) {
    return (FastImageRequestOptions) super.q0(isTransformationRequired);
  }

  @Override
  public FastImageRequestOptions R() {
    return (FastImageRequestOptions) super.R();
  }

  @Override
  public FastImageRequestOptions S(boolean isRequired) {
    return (FastImageRequestOptions) super.S(isRequired);
  }

  @Override
  public FastImageRequestOptions T() {
    return (FastImageRequestOptions) super.T();
  }

  @Override
  public FastImageRequestOptions W() {
    return (FastImageRequestOptions) super.W();
  }

  @Override
  public FastImageRequestOptions X() {
    return (FastImageRequestOptions) super.X();
  }

  /**
   * FastImageRequestManager.A relies on this returning a FastImageRequestOptions when it copies
   * plain options into a new instance.
   */
  @Override
  public FastImageRequestOptions apply(BaseRequestOptions<?> options) {
    return (FastImageRequestOptions) super.apply(options);
  }

  @Override
  public FastImageRequestOptions c() {
    return (FastImageRequestOptions) super.c();
  }

  /**
   * The cast succeeds only if the parent's clone keeps the runtime class. Because the class is
   * final, no subclass can change that.
   */
  @Override
  public FastImageRequestOptions clone() {
    return (FastImageRequestOptions) super.clone();
  }

  @Override
  public FastImageRequestOptions decode(Class<?> clazz) {
    return (FastImageRequestOptions) super.decode(clazz);
  }

  @Override
  public FastImageRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (FastImageRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public FastImageRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
    return (FastImageRequestOptions) super.downsample(downsampleStrategy);
  }

  @Override
  public FastImageRequestOptions j(Drawable drawable) {
    return (FastImageRequestOptions) super.j(drawable);
  }

  @Override
  public FastImageRequestOptions i(int resourceId) {
    return (FastImageRequestOptions) super.i(resourceId);
  }

  @Override
  public FastImageRequestOptions override(int width, int height) {
    return (FastImageRequestOptions) super.override(width, height);
  }
}
