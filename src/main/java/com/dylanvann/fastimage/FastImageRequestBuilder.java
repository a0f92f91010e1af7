/*
 * A Glide drawable request builder whose chainable methods return FastImageRequestBuilder instead
 * of the superclass type, so callers can keep chaining without casts. Every override delegates to
 * RequestBuilder and casts what it returns. FastImageRequestManager.as creates instances, passing
 * the Glide instance, itself as the request manager, the resource class and its context. The
 * constructor is package-private, so only code in this package can create one.
 */
package com.dylanvann.fastimage;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Each cast below holds only when the superclass returns this builder or another object of this
 * runtime class; any other returned object would throw ClassCastException at the call site.
 */
public class FastImageRequestBuilder
  extends RequestBuilder<Drawable>
  implements Cloneable {

  /**
   * Package-private, so code outside this package gets builders only through the request manager's
   * as().
   */
  FastImageRequestBuilder(
    Glide glide,
    RequestManager requestManager,
    Class<Drawable> transcodeClass,
    Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * The three load overloads mirror the superclass ones so each model type, whether Object, String
   * or Integer, still yields this builder type; a String argument binds to the String overload at
   * compile time, not the Object one.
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

  /**
   * RequestListener is taken as a raw type here and in addListener, so the listener's type
   * argument is not checked against Drawable at compile time.
   */
  @Override
  public FastImageRequestBuilder listener(RequestListener requestListener) {
    return (FastImageRequestBuilder) super.listener(requestListener);
  }

  @Override
  public FastImageRequestBuilder addListener(
    RequestListener requestListener) {
    return (FastImageRequestBuilder) super.addListener(requestListener);
  }

  /**
   * The optional transform methods here and below only narrow the return type; what each transform
   * does is left entirely to RequestBuilder.
   */
  @Override
  public FastImageRequestBuilder optionalCenterCrop() {
    return (FastImageRequestBuilder) super.optionalCenterCrop();
  }

  @Override
  public FastImageRequestBuilder onlyRetrieveFromCache(boolean isRequired) {
    return (FastImageRequestBuilder) super.onlyRetrieveFromCache(isRequired);
  }

  @Override
  public FastImageRequestBuilder optionalCenterInside() {
    return (FastImageRequestBuilder) super.optionalCenterInside();
  }

  @Override
  public FastImageRequestBuilder optionalCircleCrop() {
    return (FastImageRequestBuilder) super.optionalCircleCrop();
  }

  @Override
  public FastImageRequestBuilder optionalFitCenter() {
    return (FastImageRequestBuilder) super.optionalFitCenter();
  }

  /**
   * Takes any BaseRequestOptions, including FastImageRequestOptions, so options prepared
   * separately can be merged into a request while the chain keeps this type.
   */
  @Override
  public FastImageRequestBuilder apply(BaseRequestOptions<?> options) {
    return (FastImageRequestBuilder) super.apply(options);
  }

  /**
   * The superclass declares clone with its own return type; this override lets a copied builder
   * keep the narrower type for further chaining.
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
  public FastImageRequestBuilder error(Drawable drawable) {
    return (FastImageRequestBuilder) super.error(drawable);
  }

  @Override
  public FastImageRequestBuilder error(int resourceId) {
    return (FastImageRequestBuilder) super.error(resourceId);
  }

  /**
   * The target width and height in pixels are passed unchanged, width first.
   */
  @Override
  public FastImageRequestBuilder override(int width, int height) {
    return (FastImageRequestBuilder) super.override(width, height);
  }

  @Override
  public FastImageRequestBuilder placeholder(int placeholderId) {
    return (FastImageRequestBuilder) super.placeholder(placeholderId);
  }

  @Override
  public FastImageRequestBuilder placeholder(Drawable placeholderDrawable) {
    return (FastImageRequestBuilder) super.placeholder(placeholderDrawable);
  }

  @Override
  public FastImageRequestBuilder priority(Priority priority) {
    return (FastImageRequestBuilder) super.priority(priority);
  }

  /**
   * Generic in the option's value type Y, so the value must match the Option's declared type at
   * compile time.
   */
  @Override
  public <Y> FastImageRequestBuilder set(
    Option
      <Y> option,
    Y value) {
    return (FastImageRequestBuilder) super.set(option, value);
  }

  @Override
  public FastImageRequestBuilder signature(Key key) {
    return (FastImageRequestBuilder) super.signature(key);
  }

  @Override
  public FastImageRequestBuilder sizeMultiplier(float sizeMultiplier) {
    return (FastImageRequestBuilder) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public FastImageRequestBuilder skipMemoryCache(boolean skipMemoryCache) {
    return (FastImageRequestBuilder) super.skipMemoryCache(skipMemoryCache);
  }

  /**
   * Transformation is raw here, so its resource type is not checked at compile time.
   */
  @Override
  public FastImageRequestBuilder transform(Transformation
                                      transformation) {
    return (FastImageRequestBuilder) super.transform(transformation);
  }

  @Override
  public FastImageRequestBuilder useAnimationPool(boolean isTransformationRequired) {
    return (FastImageRequestBuilder) super.useAnimationPool(isTransformationRequired);
  }



}
