/*
 * TurboReactPackage that supplies one native module, MmkvPlatformContext. getModule creates a
 * MmkvPlatformContextModule only for that exact name and returns null for any other name. The info
 * provider describes the module as a TurboModule that has constants, is not eagerly initialised
 * and does not override an existing module.
 */
package com.zalterio.mmkv;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class MmkvPackage extends TurboReactPackage {
  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    // equals is called on name, so a null name throws.
    if (name.equals(NativeMmkvPlatformContextSpec.NAME)) {
      return new MmkvPlatformContextModule(reactContext);
    } else {
      return null;
    }
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return () -> {
      final Map<String, ReactModuleInfo> moduleInfos = new HashMap<>();
      // Passed as the last ReactModuleInfo argument, which registers the module with the
      // TurboModule system.
      boolean isTurboModule = true;
      moduleInfos.put(
          NativeMmkvPlatformContextSpec.NAME,
          new ReactModuleInfo(
              NativeMmkvPlatformContextSpec.NAME,
              NativeMmkvPlatformContextSpec.NAME,
              false, // canOverrideExistingModule
              false, // needsEagerInit
              true, // hasConstants
              false, // isCxxModule
              isTurboModule // isTurboModule
      ));
      return moduleInfos;
    };
  }
}
