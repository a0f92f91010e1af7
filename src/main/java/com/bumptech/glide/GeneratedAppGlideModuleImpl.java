package com.bumptech.glide;

import android.content.Context;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.dylanvann.fastimage.FastImageRequestManager;
import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates into an app (Glide loads it by this name): it makes
 * FastImageRequestManager the app's request manager, so Glide.with(...) hands out FastImageRequestBuilders.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  GeneratedAppGlideModuleImpl(Context context) {}

  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }

  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return FastImageRequestManager::new;
  }
}
