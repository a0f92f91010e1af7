/*
 * Prop setters only store values on the view, and onAfterUpdateTransaction acts on them once per
 * batch. It turns the stored source into a Glide model through glideModel and starts a load only
 * when that model differs from loadedModel, so source and loadedModel are the state that props and
 * loading share. The cast to FastImageRequestManager holds because the generated app module
 * installs it as Glide's request manager. The request's listener reports to JS through emit.
 * Dropping the view clears its request, and FastImageViewModule reuses glideModel so preloads map
 * sources the same way.
 */
package com.dylanvann.fastimage;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

/**
 * The "FastImageView" view: an image view that Glide fills from its source ({uri, headers}), scaled by
 * its resizeMode (contain, cover, stretch, center). It tells JS onFastImageLoadStart, then onFastImageLoad
 * ({width, height}) or onFastImageError, then onFastImageLoadEnd.
 */
public class FastImageViewManager extends SimpleViewManager<FastImageViewManager.FastImageView> {
  /**
   * FastImageViewModule returns this same string from getName, so the view and the module share
   * one name.
   */
  static final String REACT_CLASS = "FastImageView";

  /** The view with the props that take effect together once a prop update ends. */
  public static class FastImageView extends AppCompatImageView {
    @Nullable ReadableMap source;
    /**
     * Model of the request last started, or null after a clear; compared with equals to skip
     * reloading an unchanged source.
     */
    @Nullable Object loadedModel;

    public FastImageView(ThemedReactContext context) {
      super(context);
      // Same as the fallback in setResizeMode, so a view that never gets resizeMode crops like
      // cover.
      setScaleType(ScaleType.CENTER_CROP);
    }
  }

  @NonNull
  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @NonNull
  @Override
  protected FastImageView createViewInstance(@NonNull ThemedReactContext reactContext) {
    return new FastImageView(reactContext);
  }

  @ReactProp(name = "source")
  public void setSource(FastImageView view, @Nullable ReadableMap source) {
    view.source = source;
  }

  @ReactProp(name = "resizeMode")
  public void setResizeMode(FastImageView view, @Nullable String resizeMode) {
    // A null or unknown mode falls to CENTER_CROP; "center" uses CENTER_INSIDE, which shrinks a
    // large image but never enlarges a small one.
    if ("contain".equals(resizeMode)) view.setScaleType(ImageView.ScaleType.FIT_CENTER);
    else if ("stretch".equals(resizeMode)) view.setScaleType(ImageView.ScaleType.FIT_XY);
    else if ("center".equals(resizeMode)) view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    else view.setScaleType(ImageView.ScaleType.CENTER_CROP);
  }

  @Override
  protected void onAfterUpdateTransaction(@NonNull FastImageView view) {
    super.onAfterUpdateTransaction(view);
    Object model = glideModel(view.source);
    if (model == null) {
      // With no usable uri, this cancels any request, blanks the view and forgets the model, so
      // the same source loads again if it is set later.
      Glide.with(view).clear(view);
      view.setImageDrawable(null);
      view.loadedModel = null;
      return;
    }
    // Updates that change only resizeMode, or that repeat the source, end here with no reload and
    // no events.
    if (model.equals(view.loadedModel)) return;
    // Recorded before the load starts, so another update with this source during loading does not
    // restart it.
    view.loadedModel = model;
    emit(view, "onFastImageLoadStart", Arguments.createMap());
    ((FastImageRequestManager) Glide.with(view))
        .load(model)
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object m, @NonNull Target<Drawable> target, boolean isFirstResource) {
            WritableMap error = Arguments.createMap();
            error.putString("message", e != null ? e.getMessage() : "load failed");
            emit(view, "onFastImageError", error);
            emit(view, "onFastImageLoadEnd", Arguments.createMap());
            // Returning false lets Glide still apply its own failure handling to the target.
            return false;
          }

          @Override
          public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object m, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
            WritableMap size = Arguments.createMap();
            // Intrinsic size of the drawable; it is -1 for a drawable that has none.
            size.putInt("width", resource.getIntrinsicWidth());
            size.putInt("height", resource.getIntrinsicHeight());
            emit(view, "onFastImageLoad", size);
            emit(view, "onFastImageLoadEnd", Arguments.createMap());
            // Returning false lets Glide still hand the drawable to the view.
            return false;
          }
        })
        .into(view);
  }

  @Override
  public void onDropViewInstance(@NonNull FastImageView view) {
    // Cancels the request, so its listener no longer emits for a dropped view.
    Glide.with(view).clear(view);
    super.onDropViewInstance(view);
  }

  @Nullable
  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    Map<String, Object> events = new HashMap<>();
    for (String name : new String[] {"onFastImageLoadStart", "onFastImageLoad", "onFastImageError", "onFastImageLoadEnd"}) {
      Map<String, Object> registration = new HashMap<>();
      registration.put("registrationName", name);
      events.put(name, registration);
    }
    return events;
  }

  /** What Glide loads for a source: a GlideUrl with the headers for http(s), else the uri itself; null without a uri. */
  @Nullable
  static Object glideModel(@Nullable ReadableMap source) {
    if (source == null || !source.hasKey("uri") || source.isNull("uri")) return null;
    String uri = source.getString("uri");
    if (uri == null || uri.isEmpty()) return null;
    if (!uri.startsWith("http://") && !uri.startsWith("https://")) return Uri.parse(uri);
    LazyHeaders.Builder headers = new LazyHeaders.Builder();
    ReadableMap given = source.hasKey("headers") ? source.getMap("headers") : null;
    if (given != null) {
      ReadableMapKeySetIterator keys = given.keySetIterator();
      while (keys.hasNextKey()) {
        String key = keys.nextKey();
        headers.addHeader(key, String.valueOf(given.getString(key)));
      }
    }
    // The headers are part of the GlideUrl, so a change to the headers alone gives an unequal
    // model and a reload.
    return new GlideUrl(uri, headers.build());
  }

  private static void emit(FastImageView view, String event, WritableMap data) {
    // The cast holds because createViewInstance builds each view with a ThemedReactContext.
    ThemedReactContext context = (ThemedReactContext) view.getContext();
    context.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), event, data);
  }
}
