package ixdanor.app.com.ixdanor

import com.clevertap.android.pushtemplates.y
import com.clevertap.android.sdk.c0
import com.facebook.react.B
import com.facebook.react.O
import com.facebook.react.P
import com.facebook.react.defaults.d
import com.facebook.react.defaults.f
import com.facebook.react.z

class MainApplication : com.clevertap.react.a_2(), z {

  private val reactNativeHost: P =
      object : f(
          this) {
        override fun m() =
            com.facebook.react.m(this).a().apply {
                                  // Each package added here joins the list that m() returns.
                                  add(ReactNativeCleverTapPackage())
                                  add(ReactNativePackage())
                                  add(AppReactPackage())
                                  add(AppReviewPackage())
                                  // add your packages here
                                }

        override fun g(): String? =
          com.otahotupdate.c.b(this@MainApplication)

        override fun j(): String = "index"

        override fun u(): Boolean = false

        // Both flags are fixed at true, and z() and y() return them as they are.
        private val isNewArchEnabled: Boolean = true
        private val isHermesEnabled: Boolean = true

        override fun z(): Boolean = isNewArchEnabled

        override fun y(): Boolean? = isHermesEnabled
      }

  override fun a(): P = reactNativeHost

  /**
   * Built from the same host object that a() returns.
   */
  override fun b(): B = d.e(applicationContext, a())

  override fun onCreate() {
    // Called before super.onCreate, so it runs ahead of the superclass's own setup.
    c0.f2(y())
    super.onCreate()
    O.a(this)
  }
}
