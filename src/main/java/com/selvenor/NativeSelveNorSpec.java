/*
 * Declares the JS-facing surface of a TurboModule registered as "SelveNor": getName returns NAME,
 * and a subclass must supply every abstract method, covering audio, clipboard, contacts, device
 * details, permissions, pickers, printing and screen settings. Methods that take a Promise report
 * one result to JS asynchronously through it; the others return nothing to JS.
 */
package com.selvenor;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/** Codegen spec of the "SelveNor" TurboModule: the methods JS may call, as SelveNorModule implements them. */
public abstract class NativeSelveNorSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * getName returns this string, so JS must look the module up under exactly "SelveNor".
   */
  public static final String NAME = "SelveNor";

  public NativeSelveNorSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * audioPlay, audioStop, reloadApp, requestRating, setSecureScreen and vibrate take no Promise or
   * Callback, so JS cannot learn whether they succeeded.
   */
  @ReactMethod @DoNotStrip public abstract void audioPlay(String url);
  @ReactMethod @DoNotStrip public abstract void audioStop();
  @ReactMethod @DoNotStrip public abstract void brightnessLevel(Promise promise);
  @ReactMethod @DoNotStrip public abstract void checkForUpdate(Promise promise);
  @ReactMethod @DoNotStrip public abstract void checkNotificationPermission(Promise promise);
  @ReactMethod @DoNotStrip public abstract void checkPermission(Promise promise);
  @ReactMethod @DoNotStrip public abstract void copyToClipboard(String text, Promise promise);
  @ReactMethod @DoNotStrip public abstract void createPDF(String html, Promise promise);
  @ReactMethod @DoNotStrip public abstract void getAllContactsList(Promise promise);
  @ReactMethod @DoNotStrip public abstract void getAndroidVersion(Promise promise);
  @ReactMethod @DoNotStrip public abstract void getAppVersion(Promise promise);
  @ReactMethod @DoNotStrip public abstract void getBuildNumber(Promise promise);
  @ReactMethod @DoNotStrip public abstract void getClipboard(Promise promise);
  @ReactMethod @DoNotStrip public abstract void getDeviceID(Promise promise);
  @ReactMethod @DoNotStrip public abstract void getDeviceName(Promise promise);
  @ReactMethod @DoNotStrip public abstract void getIDFA(Promise promise);
  @ReactMethod @DoNotStrip public abstract void isTorchOn(Promise promise);
  /**
   * openImagePicker and print receive their options as an untyped ReadableMap that the
   * implementation has to read key by key.
   */
  @ReactMethod @DoNotStrip public abstract void openImagePicker(ReadableMap options, Promise promise);
  @ReactMethod @DoNotStrip public abstract void print(ReadableMap options, Promise promise);
  @ReactMethod @DoNotStrip public abstract void reloadApp();
  @ReactMethod @DoNotStrip public abstract void requestContactPermission(Promise promise);
  @ReactMethod @DoNotStrip public abstract void requestNotificationPermission(Promise promise);
  @ReactMethod @DoNotStrip public abstract void requestRating();
  @ReactMethod @DoNotStrip public abstract void requestTrackingPermission(Promise promise);
  @ReactMethod @DoNotStrip public abstract void setSecureScreen(boolean enabled);
  /**
   * The two pickers answer through a Callback rather than a Promise, and React Native lets such a
   * callback be invoked only once. The three dates arrive as strings.
   */
  @ReactMethod @DoNotStrip public abstract void showDatePicker(String selectedDate, String minDate, String maxDate, Callback callback);
  @ReactMethod @DoNotStrip public abstract void showDateTimePicker(String selectedDate, String minDate, String maxDate, Callback callback);
  @ReactMethod @DoNotStrip public abstract void vibrate();
}
