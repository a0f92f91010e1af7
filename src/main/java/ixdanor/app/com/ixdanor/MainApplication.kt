/*
 * Starts the application process in a fixed order: it registers CleverTap's push template handler,
 * runs the superclass setup, and then loads React Native. The host object supplies the JS bundle
 * path from OtaHotUpdate, the "index" entry module and the native package list. reactHost is
 * derived from that host.
 */
package ixdanor.app.com.ixdanor

import com.clevertap.android.pushtemplates.PushTemplateNotificationHandler
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.react.CleverTapApplication
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.otahotupdate.OtaHotUpdate

class MainApplication : CleverTapApplication(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(
          this) {
        // The package list holds the autolinked packages from PackageList plus four added by hand.
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
                                  // Each package added here joins the list that getPackages() returns.
                                  add(ReactNativeCleverTapPackage())
                                  add(ReactNativePackage())
                                  add(AppReactPackage())
                                  add(AppReviewPackage())
                                  // add your packages here
                                }

        // OtaHotUpdate chooses the bundle path; a null return leaves React Native to use its
        // default bundled asset.
        override fun getJSBundleFile(): String? =
          OtaHotUpdate.bundleJS(this@MainApplication)

        override fun getJSMainModuleName(): String = "index"

        // With developer support off, JavaScript comes from the bundle file rather than a dev
        // server.
        override fun getUseDeveloperSupport(): Boolean = false

        // Both flags are fixed at true.
        override val isNewArchEnabled: Boolean = true
        override val isHermesEnabled: Boolean = true
      }

  /**
   * Built from the same host object that reactNativeHost holds.
   */
  override val reactHost: ReactHost
    get() = getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    // The handler is set first, before super.onCreate and before React Native loads.
    CleverTapAPI.setNotificationHandler(PushTemplateNotificationHandler())
    super.onCreate()
    // React Native is loaded only after the superclass's onCreate has returned.
    loadReactNative(this)
  }
}
