package com.facebook.react;

import android.app.Application;
import com.dylanvann.fastimage.FastImagePackage;
import com.facebook.react.shell.MainReactPackage;
import com.ralneRo.RalneRoReactPackage;
import com.ralrerel.RalreRelReactPackage;
import com.telranix.TelraNixPackage;
import com.renroren.RenroRenPackage;
import com.selvenor.SelveNorPackage;
import com.zalterio.mmkv.MmkvPackage;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * What React Native's Gradle plugin generates into an app: the autolinked packages, here the app's own
 * library packages as they come into the build.
 */
public class PackageList {
  private final Application application;

  public PackageList(ReactNativeHost reactNativeHost) {
    this(reactNativeHost.getApplication());
  }

  public PackageList(Application application) {
    this.application = application;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new TelraNixPackage(),
      new SelveNorPackage(),
      new RenroRenPackage(),
      new MmkvPackage(),
      new FastImagePackage(),
      new RalneRoReactPackage(),
      new RalreRelReactPackage()
    ));
  }
}
