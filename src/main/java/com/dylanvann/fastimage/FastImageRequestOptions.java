/*
 * A final RequestOptions subclass whose chainable setters return FastImageRequestOptions, so an
 * options chain stays in this type from start to finish. Each override calls RequestOptions and
 * casts the result. FastImageRequestManager stores only instances of this class, wrapping other
 * options through apply, and FastImageRequestBuilder.apply accepts them like any
 * BaseRequestOptions.
 */
package com.dylanvann.fastimage;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Being final, it cannot be subclassed, so the casts below need the superclass to return this
 * object or a copy of exactly this class.
 */
public final class FastImageRequestOptions
  extends RequestOptions
  implements Cloneable {

  /**
   * Both placeholder overloads only narrow the return type; the int one takes an Android resource
   * id, the other a ready Drawable.
   */
  @Override
  public FastImageRequestOptions placeholder(int placeholderId) {
    return (FastImageRequestOptions) super.placeholder(placeholderId);
  }

  @Override
  public FastImageRequestOptions placeholder(Drawable placeholderDrawable) {
    return (FastImageRequestOptions) super.placeholder(placeholderDrawable);
  }

  @Override
  public FastImageRequestOptions priority(Priority priority) {
    return (FastImageRequestOptions) super.priority(priority);
  }

  /**
   * Generic in Y, so the value has to match the Option's declared type at compile time.
   */
  @Override
  public <Y> FastImageRequestOptions set(Option
                                      <Y> option, Y value) {
    return (FastImageRequestOptions) super.set(option, value);
  }

  @Override
  public FastImageRequestOptions signature(Key key) {
    return (FastImageRequestOptions) super.signature(key);
  }

  @Override
  public FastImageRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (FastImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public FastImageRequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return (FastImageRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  /**
   * The raw Transformation parameter means its resource type is not checked at compile time.
   */
  @Override
  public FastImageRequestOptions transform(Transformation
                                      transformation) {
    return (FastImageRequestOptions) super.transform(transformation);
  }

  @Override
  public FastImageRequestOptions useAnimationPool(boolean isTransformationRequired) {
    return (FastImageRequestOptions) super.useAnimationPool(isTransformationRequired);
  }

  /**
   * These optional transforms are narrowed in FastImageRequestBuilder as well, so they keep the
   * FastImage type on both options and builders.
   */
  @Override
  public FastImageRequestOptions optionalCenterCrop() {
    return (FastImageRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public FastImageRequestOptions onlyRetrieveFromCache(boolean isRequired) {
    return (FastImageRequestOptions) super.onlyRetrieveFromCache(isRequired);
  }

  @Override
  public FastImageRequestOptions optionalCenterInside() {
    return (FastImageRequestOptions) super.optionalCenterInside();
  }

  @Override
  public FastImageRequestOptions optionalCircleCrop() {
    return (FastImageRequestOptions) super.optionalCircleCrop();
  }

  @Override
  public FastImageRequestOptions optionalFitCenter() {
    return (FastImageRequestOptions) super.optionalFitCenter();
  }

  /**
   * FastImageRequestManager.setRequestOptions relies on this returning a FastImageRequestOptions when it copies
   * plain options into a new instance.
   */
  @Override
  public FastImageRequestOptions apply(BaseRequestOptions<?> options) {
    return (FastImageRequestOptions) super.apply(options);
  }

  /**
   * The one non-optional transform narrowed here; FastImageRequestBuilder has no matching
   * override, so called on a builder it returns the superclass's declared type.
   */
  @Override
  public FastImageRequestOptions centerCrop() {
    return (FastImageRequestOptions) super.centerCrop();
  }

  /**
   * Lets shared options be copied before further changes while the copy keeps this type.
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
  public FastImageRequestOptions error(Drawable drawable) {
    return (FastImageRequestOptions) super.error(drawable);
  }

  @Override
  public FastImageRequestOptions error(int resourceId) {
    return (FastImageRequestOptions) super.error(resourceId);
  }

  /**
   * The target width and height in pixels go to the superclass unchanged, width first, as every
   * value does here.
   */
  @Override
  public FastImageRequestOptions override(int width, int height) {
    return (FastImageRequestOptions) super.override(width, height);
  }
}
