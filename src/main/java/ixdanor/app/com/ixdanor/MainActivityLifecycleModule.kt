/*
 * Lets native code send MainActivity lifecycle events to JS through a static entry point that uses
 * the context of the most recently built module.
 */
package ixdanor.app.com.ixdanor

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.modules.core.DeviceEventManagerModule

/** Tells JS of MainActivity's lifecycle: each event goes out under its own name ("onResume"). */
class MainActivityLifecycleModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

  init {
    context = reactContext
  }

  override fun getName(): String = NAME

  companion object {
    const val NAME = "MainActivityLifecycle"
    /**
     * It is static, so callers need no module instance; each new module overwrites it.
     */
    private var context: ReactApplicationContext? = null

    @JvmStatic
    fun sendLifecycleEvent(eventName: String) {
      // The event is dropped before any module exists or while the React instance is not active.
      val reactContext = context ?: return
      if (reactContext.hasActiveReactInstance()) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, null)
      }
    }
  }
}
