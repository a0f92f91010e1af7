/*
 * Supplies React Native with four of the app's native modules, each built on the given context in
 * list order, and with no view managers.
 */
package ixdanor.app.com.ixdanor

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.solneza.SolneZaModule

/** The app's own modules that no library package registers. */
class AppReactPackage : ReactPackage {
  /**
   * Every call builds new module instances, each bound to the context passed in that call.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(
          EmailPickerModule(reactContext),
          TruecallerModule(reactContext),
          MainActivityLifecycleModule(reactContext),
          SolneZaModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
      emptyList()
}
