/*
 * Gives JS, under the view manager's name, a preload that maps sources with the view's glideModel,
 * and two cache clears that resolve their promise only after the clear has run.
 */
package com.dylanvann.fastimage;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.UiThreadUtil;

/** The "FastImageView" module: preloads sources into Glide's caches and clears them. */
public class FastImageViewModule extends ReactContextBaseJavaModule {

  public FastImageViewModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @NonNull
  @Override
  public String getName() {
    return FastImageViewManager.REACT_CLASS;
  }

  /** Each source ({uri, headers}) is fetched into the caches; sources without a uri are skipped. */
  @ReactMethod
  public void preload(ReadableArray sources) {
    // Glide.with and the request starts run on the UI thread.
    UiThreadUtil.runOnUiThread(() -> {
      FastImageRequestManager requests = (FastImageRequestManager) Glide.with(getReactApplicationContext());
      for (int i = 0; i < sources.size(); i++) {
        Object model = FastImageViewManager.glideModel(sources.getMap(i));
        // preload fetches into the cache without a target view.
        if (model != null) requests.load(model).preload();
      }
    });
  }

  @ReactMethod
  public void clearMemoryCache(Promise promise) {
    // Glide's memory clear must run on the main thread.
    UiThreadUtil.runOnUiThread(() -> {
      Glide.get(getReactApplicationContext()).clearMemory();
      promise.resolve(null);
    });
  }

  @ReactMethod
  public void clearDiskCache(Promise promise) {
    // Glide's disk clear must run off the main thread, so it gets a new thread.
    new Thread(() -> {
      Glide.get(getReactApplicationContext()).clearDiskCache();
      promise.resolve(null);
    }).start();
  }
}
