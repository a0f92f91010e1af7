/*
 * Hosts the React Native root component and forwards platform events. onCreate installs a fragment
 * factory before the superclass runs. onNewIntent records the latest intent and reports its extras
 * to CleverTap. onResume passes the event name to MainActivityLifecycleModule.
 */
package ixdanor.app.com.ixdanor

import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory

class MainActivity : ReactActivity() {

  /**
   * Returns the name of the main component registered from JavaScript.
   */
  override fun getMainComponentName(): String = "YesMadam"

  /**
   * Returns the instance of the activity delegate.
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
            DefaultReactActivityDelegate(
                this, mainComponentName,
                fabricEnabled)

  override fun onCreate(savedInstanceState: Bundle?) {
    // The factory must be set before super.onCreate, because the fragment manager can create
    // fragments during that call.
    supportFragmentManager.fragmentFactory = RNScreensFragmentFactory()
    // Passing null gives the superclass no saved state, so no earlier fragments are restored from
    // it.
    super.onCreate(null)
  }
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // After this call, getIntent returns this intent instead of the one that launched the
    // activity.
    setIntent(intent)
    // Notification extras are forwarded here only on Android 12 (API 31) and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val instance = CleverTapAPI.getDefaultInstance(applicationContext)
        if (instance != null) {
          instance.pushNotificationClickedEvent(intent.getExtras())
        }
    }
  }
  override fun onResume() {
    super.onResume()
    MainActivityLifecycleModule.sendLifecycleEvent("onResume")
  }
}
