/*
 * Abstract React Native module spec, registered as MmkvPlatformContext, that declares two
 * directory queries for subclasses to implement.
 */
package com.zalterio.mmkv;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeMmkvPlatformContextSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "MmkvPlatformContext";

  public NativeMmkvPlatformContextSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Blocking synchronous, so JavaScript gets the string as a direct return value while its thread
   * waits. DoNotStrip keeps the method when ProGuard shrinks the code.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String getBaseDirectory();

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String getAppGroupDirectory();
}
