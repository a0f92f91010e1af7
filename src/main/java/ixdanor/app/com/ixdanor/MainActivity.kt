package ixdanor.app.com.ixdanor

import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.clevertap.android.sdk.c0
import com.facebook.react.t
import com.facebook.react.x

class MainActivity : t() {

  /**
   * Returns the name of the main component registered from JavaScript.
   */
  protected fun M0(): String = "YesMadam"

  /**
   * Returns the instance of the activity delegate.
   */
  override fun L0(): x =
            com.facebook.react.defaults.b(
                this, M0(),
                com.facebook.react.defaults.a_2.a())

  override fun onCreate(savedInstanceState: Bundle?) {
    // Runs before super.onCreate so it is in place before the activity is created.
    r0().o1(com.swmansion.rnscreens.fragment.restoration.b())
    // Passing null means saved instance state is never restored on recreation.
    super.onCreate(null)
  }
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Later getIntent calls then return this intent, not the launching one.
    setIntent(intent)
    // The extras are handed on only on API level S or higher, and only when an instance exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val instance = c0.u0(applicationContext)
        if (instance != null) {
          instance.D1(intent.getExtras())
        }
    }
  }
  override fun onResume() {
    super.onResume()
    MainActivityLifecycleModule.sendLifecycleEvent("onResume")
  }
}
