/*
 * Lets JavaScript change the app's launcher icon by picking one of several activity aliases,
 * applied in two steps. setIcon only stores the chosen alias as pending in the "settings"
 * preferences file. Every host pause then calls checkAndSwitchIcon, which compares the pending
 * alias with the current one. If they differ, it enables the pending alias, starts the package's
 * launch intent, disables the old alias 500 ms later and records the new alias as current.
 */
package com.renroren

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.edit
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = RenroRenModule.NAME)
class RenroRenModule(private val reactContext: ReactApplicationContext) :
  NativeRenroRenSpec(reactContext), LifecycleEventListener {

  /**
   * Opened lazily, on the first setIcon call; checkAndSwitchIcon opens the same file by name from
   * whatever Context it is given.
   */
  private val prefs: SharedPreferences by lazy {
    reactContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
  }

  init {
    // Registering here means every host pause runs the icon check for as long as this module
    // exists.
    reactContext.addLifecycleEventListener(this)
  }

  override fun getName() = NAME

  override fun onHostPause() {
    Log.d("SWITCH_ICON", "App is backgrounded - checking icon switch...")
    checkAndSwitchIcon(reactContext)
  }

  override fun onHostResume() {}
  override fun onHostDestroy() {}

  @ReactMethod
  override fun setIcon(identifier: String?, promise: Promise) {
    // Case is folded, so "primary" selects PRIMARY; a null, empty or blank identifier falls back
    // to ORIGINAL.
    val iconId = identifier?.uppercase()?.takeIf { it.isNotBlank() } ?: "ORIGINAL"
    // An unknown name makes valueOf throw, and the promise resolves false instead of being
    // rejected.
    val abstractIcon = try {
      AppVariant.valueOf(iconId)
    } catch (e: IllegalArgumentException) {
      promise.resolve(false)
      return
    }
    val alias = appVariantToAlias[abstractIcon] ?: run {
      promise.resolve(false)
      return
    }

    // Only the request is stored; a second call before the next pause overwrites it.
    prefs.edit {
      putString(KEY_PENDING, alias)
    }

    promise.resolve(true)
  }

  private enum class AppVariant {
    ORIGINAL,
    PRIMARY,
    SECONDARY,
    TERTIARY
  }

  companion object {
    const val NAME = "RenroRen"
    private const val PREFS_FILE = "settings"
    private const val KEY_PENDING = "pending"
    private const val KEY_CURRENT = "current"

    /**
     * Each value is a class name appended to the package name, e.g. package com.x and PRIMARY give
     * the component com.x.PrimaryIconActivity.
     */
    private val appVariantToAlias = mapOf(
      AppVariant.ORIGINAL to "MainActivity",
      AppVariant.PRIMARY to "PrimaryIconActivity",
      AppVariant.SECONDARY to "SecondaryIconActivity",
      AppVariant.TERTIARY to "TertiaryIconActivity"
    )

    /**
     * Returns true once the enable and launch calls return without throwing; the delayed disable
     * runs later and cannot change that result.
     */
    private fun enableAlias(context: Context, currentAlias: String?, pendingAlias: String): Boolean {
      val pkg = context.packageName
      val pm = context.packageManager

      Log.d("SWITCH_ICON2", "Enabling $pendingAlias, will disable $currentAlias after relaunch")

      return try {
        // Enable pending alias first
        pm.setComponentEnabledSetting(
          ComponentName(pkg, "$pkg.$pendingAlias"),
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
          PackageManager.DONT_KILL_APP
        )

        // Relaunch the app
        val launch = pm.getLaunchIntentForPackage(pkg)?.apply {
          // NEW_TASK is needed to start an activity from a non-activity Context, and CLEAR_TASK
          // replaces the app's existing task.
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        context.startActivity(launch)

        // Disable the old alias shortly after the relaunch
        Handler(Looper.getMainLooper()).postDelayed({
          // This runs on the main thread outside the surrounding try; disableAlias catches and
          // logs its own errors.
          disableAlias(pm, pkg, currentAlias)
        }, 500) // 500 ms after enable

        true
      } catch (e: Exception) {
        Log.e("SWITCH_ICON", "Error switching icon", e)
        false
      }
    }

    // Disable helper
    private fun disableAlias(pm: PackageManager, pkg: String, alias: String?) {
      try {
        pm.setComponentEnabledSetting(
          ComponentName(pkg, "$pkg.$alias"),
          PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
          PackageManager.DONT_KILL_APP
        )
        Log.d("SWITCH_ICON2", "Disabled $alias after relaunch")
      } catch (e: Exception) {
        Log.e("SWITCH_ICON", "Error disabling old alias", e)
      }
    }

    /**
     * Called from onHostPause() so it happens only when user leaves the app.
     */
    fun checkAndSwitchIcon(context: Context) {
      val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
      // With nothing stored yet, the current alias is taken to be MainActivity.
      val currentAlias = prefs.getString(KEY_CURRENT, appVariantToAlias[AppVariant.ORIGINAL])
      val pendingAlias = prefs.getString(KEY_PENDING, null)

      // Example: pending "MainActivity" on a fresh install equals the default current value, so
      // only a log line is written and the pending key stays stored.
      if (pendingAlias.isNullOrBlank() || currentAlias == pendingAlias) {
        Log.d("SWITCH_ICON", "No icon switch needed (pending = $pendingAlias, current = $currentAlias)")
      } else {
        // Preferences change only on success; on failure the pending alias is kept, so the next
        // pause tries again.
        if (enableAlias(context, currentAlias, pendingAlias)) {
          prefs.edit {
            putString(KEY_CURRENT, pendingAlias)
            remove(KEY_PENDING)
          }

          Log.d("SWITCH_ICON", "Icon switch completed: $currentAlias \u27a1 $pendingAlias")
        } else {
          Log.e("SWITCH_ICON", "Failed to switch icon from $currentAlias to $pendingAlias")
        }
      }
    }
  }
}
