/*
 * Declares the Java side of a TurboModule that JS looks up as "RenroRen". A subclass must
 * implement setIcon, which takes an icon identifier and reports the outcome through the Promise.
 */
package com.renroren;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/** Codegen spec of the "RenroRen" TurboModule: the methods JS may call, as RenroRenModule implements them. */
public abstract class NativeRenroRenSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "RenroRen";

  public NativeRenroRenSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * The Promise is the only way JS learns whether the change happened.
   */
  @ReactMethod @DoNotStrip public abstract void setIcon(String identifier, Promise promise);
}
