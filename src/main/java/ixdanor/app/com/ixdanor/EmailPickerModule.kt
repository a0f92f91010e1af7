/*
 * Gets a Google account name from Android's account chooser and returns it to JavaScript through a
 * promise. The constructor registers the module as an activity listener. pickEmail stores the
 * promise in one field and starts the chooser. onActivityResult then settles that promise and
 * clears the field, so only one request can be pending at a time.
 */
package ixdanor.app.com.ixdanor

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class EmailPickerModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), ActivityEventListener {

  /**
   * Holds the single pending request; it is non-null only between starting the chooser and
   * handling its result.
   */
  private var pickerPromise: Promise? = null

  init {
    reactContext.addActivityEventListener(this)
  }

  override fun getName(): String = "EmailPicker"

  @ReactMethod
  fun pickEmail(promise: Promise) {
    val activity = getCurrentActivity()
    if (activity == null) {
      promise.reject("NO_ACTIVITY", "Activity not found")
      return
    }

    // An earlier promise that was never settled is rejected before the field is overwritten, so
    // its caller is not left waiting forever.
    pickerPromise?.reject("CANCELLED", "Picker replaced by a newer request")
    pickerPromise = promise

    val intent = AccountManager.newChooseAccountIntent(
      null,                 // selected account
      null,                 // allowable accounts
      arrayOf("com.google"),// only Google accounts
      null,                 // description
      null,                 // auth token type
      null,                 // required features
      null                  // add-account options
    )

    activity.startActivityForResult(intent, REQUEST_CODE_PICK_EMAIL)
  }

  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    // Every activity result on this context reaches this listener, so results with other request
    // codes are ignored.
    if (requestCode != REQUEST_CODE_PICK_EMAIL) return

    // A result that arrives with no pending promise, for example after it was already settled, is
    // dropped.
    val promise = pickerPromise ?: return

    // A cancelled chooser and a RESULT_OK with no data both reject with CANCELLED.
    if (resultCode == Activity.RESULT_OK && data != null) {
      val email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
      if (email != null) {
        promise.resolve(email)
      } else {
        promise.reject("NO_EMAIL", "No email selected")
      }
    } else {
      promise.reject("CANCELLED", "User cancelled picker")
    }

    // The field is cleared after settling, so a repeated result cannot settle the same promise
    // twice.
    pickerPromise = null
  }

  override fun onNewIntent(intent: Intent) {}

  companion object {
    private const val REQUEST_CODE_PICK_EMAIL = 3001
  }
}
