package com.dylanvann.fastimage;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * RequestBuilder fixed to Drawable whose overrides only narrow return types, so chains keep this
 * type. Each cast assumes the parent returns this builder or a copy of the same class. Anything
 * else throws ClassCastException at the call.
 */
public class FastImageRequestBuilder
  extends RequestBuilder<Drawable>
  implements Cloneable {

  /**
   * Package-private. FastImageRequestManager.as creates these and passes itself as the request
   * manager.
   */
  FastImageRequestBuilder(
    Glide glide,
    RequestManager requestManager,
    Class<Drawable> transcodeClass,
    Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * All three load overloads are overridden, so String, Integer and other models each resolve to a
   * method returning this type.
   */
  @Override
  public FastImageRequestBuilder load(Object model) {
    return (FastImageRequestBuilder) super.load(model);
  }

  @Override
  public FastImageRequestBuilder load(String model) {
    return (FastImageRequestBuilder) super.load(model);
  }

  @Override
  public FastImageRequestBuilder load(Integer model) {
    return (FastImageRequestBuilder) super.load(model);
  }

  @Override
  public FastImageRequestBuilder E0(RequestListener requestListener) {
    return (FastImageRequestBuilder) super.E0(requestListener);
  }

  @Override
  public FastImageRequestBuilder r0(
    RequestListener requestListener) {
    return (FastImageRequestBuilder) super.r0(requestListener);
  }

  @Override
  public FastImageRequestBuilder R() {
    return (FastImageRequestBuilder) super.R();
  }

  @Override
  public FastImageRequestBuilder S(boolean isRequired) {
    return (FastImageRequestBuilder) super.S(isRequired);
  }

  @Override
  public FastImageRequestBuilder T() {
    return (FastImageRequestBuilder) super.T();
  }

  @Override
  public FastImageRequestBuilder W() {
    return (FastImageRequestBuilder) super.W();
  }

  @Override
  public FastImageRequestBuilder X() {
    return (FastImageRequestBuilder) super.X();
  }

  /**
   * Like the load methods, apply must return the same runtime class for the cast to hold.
   */
  @Override
  public FastImageRequestBuilder apply(BaseRequestOptions<?> options) {
    return (FastImageRequestBuilder) super.apply(options);
  }

  /**
   * The clone keeps this type only if the parent's clone preserves the runtime class.
   */
  @Override
  public FastImageRequestBuilder clone() {
    return (FastImageRequestBuilder) super.clone();
  }

  @Override
  public FastImageRequestBuilder decode(Class<?> clazz) {
    return (FastImageRequestBuilder) super.decode(clazz);
  }

  @Override
  public FastImageRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
    return (FastImageRequestBuilder) super.diskCacheStrategy(strategy);
  }

  @Override
  public FastImageRequestBuilder downsample(DownsampleStrategy downsampleStrategy) {
    return (FastImageRequestBuilder) super.downsample(downsampleStrategy);
  }

  @Override
  public FastImageRequestBuilder j(Drawable drawable) {
    return (FastImageRequestBuilder) super.j(drawable);
  }

  @Override
  public FastImageRequestBuilder i(int resourceId) {
    return (FastImageRequestBuilder) super.i(resourceId);
  }

  @Override
  public FastImageRequestBuilder override(int width, int height) {
    return (FastImageRequestBuilder) super.override(width, height);
  }

  @Override
  public FastImageRequestBuilder b0(int placeholderId) {
    return (FastImageRequestBuilder) super.b0(placeholderId);
  }

  @Override
  public FastImageRequestBuilder c0(Drawable placeholderDrawable) {
    return (FastImageRequestBuilder) super.c0(placeholderDrawable);
  }

  @Override
  public FastImageRequestBuilder priority(Priority priority) {
    return (FastImageRequestBuilder) super.priority(priority);
  }

  @Override
  public <Y> FastImageRequestBuilder set(
    Option
      <Y> option,
    Y value) {
    return (FastImageRequestBuilder) super.set(option, value);
  }

  @Override
  public FastImageRequestBuilder j0(com.bumptech.glide.load.g key) {
    return (FastImageRequestBuilder) super.j0(key);
  }

  @Override
  public FastImageRequestBuilder sizeMultiplier(float sizeMultiplier) {
    return (FastImageRequestBuilder) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public FastImageRequestBuilder l0(boolean skipMemoryCache) {
    return (FastImageRequestBuilder) super.l0(skipMemoryCache);
  }

  @Override
  public FastImageRequestBuilder m0(m
                                      transformation) {
    return (FastImageRequestBuilder) super.m0(transformation);
  }

  @Override
  public FastImageRequestBuilder q0(boolean isTransformationRequired) {
    return (FastImageRequestBuilder) super.q0(isTransformationRequired);
  }



}
