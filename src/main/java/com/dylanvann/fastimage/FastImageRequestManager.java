/*
 * A Glide request manager that makes requests and stored options use the FastImage subclasses.
 * as() creates FastImageRequestBuilder, the load and asDrawable overrides narrow their return
 * types to it, and setRequestOptions wraps plain RequestOptions in FastImageRequestOptions before
 * storing them. The constructor passes Glide, lifecycle, tree node and context to RequestManager
 * unchanged.
 */
package com.dylanvann.fastimage;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class FastImageRequestManager
  extends RequestManager {

  public FastImageRequestManager(
    final Glide glide,
    final Lifecycle lifecycle,
    final RequestManagerTreeNode treeNode,
    final Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  // Options that are not already FastImageRequestOptions are copied into one first.
  @Override
  protected void setRequestOptions(
    RequestOptions toSet) {
    if (toSet instanceof FastImageRequestOptions) {
      super.setRequestOptions(toSet);
    } else {
      // Only the new merged instance reaches super.setRequestOptions, never toSet itself.
      super.setRequestOptions(new FastImageRequestOptions().apply(toSet));
    }
  }

  // Every request built by this manager uses FastImageRequestBuilder.
  @Override
  public FastImageRequestBuilder as(
    Class resourceClass) {
    return new FastImageRequestBuilder(
      this.glide,
      this,
      (Class<Drawable>) resourceClass,
      this.context);
  }

  /**
   * These casts, and the one in asDrawable, succeed only if the superclass builds its request
   * through the overridden as(); a builder made any other way would throw ClassCastException.
   */
  @Override
  public FastImageRequestBuilder load(
    Integer model) {
    return (FastImageRequestBuilder) super.load(model);
  }

  @Override
  public FastImageRequestBuilder load(
    Object model) {
    return (FastImageRequestBuilder) super.load(model);
  }

  @Override
  public FastImageRequestBuilder load(
    String model) {
    return (FastImageRequestBuilder) super.load(model);
  }

  @Override
  public FastImageRequestBuilder asDrawable() {
    return (FastImageRequestBuilder) super.asDrawable();
  }
}
