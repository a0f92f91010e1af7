/*
 * Answers the MMKV platform queries: storage lives in an mmkv folder under the app's internal
 * files directory, and there is no app group directory.
 */
package com.zalterio.mmkv;

import com.facebook.react.bridge.ReactApplicationContext;

public class MmkvPlatformContextModule extends NativeMmkvPlatformContextSpec {
  private final ReactApplicationContext context;

  public MmkvPlatformContextModule(ReactApplicationContext context) {
    super(context);
    this.context = context;
  }

  @Override
  public String getBaseDirectory() {
    return context.getFilesDir().getAbsolutePath() + "/mmkv";
  }

  @Override
  public String getAppGroupDirectory() {
    return null;
  }
}
