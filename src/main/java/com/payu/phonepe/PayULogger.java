/*
 * Writes verbose messages under the fixed tag PAYU, and only when Android's Log.isLoggable reports
 * that level enabled for that tag.
 */
package com.payu.phonepe;

import android.util.Log;

public abstract class PayULogger {

  private static final String LOG_TAG = "PAYU";

  public static synchronized void logVerbose(String message) {
    if (isLoggable(Log.VERBOSE)) {
      Log.v(LOG_TAG, message);
    }
  }

  private static boolean isLoggable(int priority) {
    return Log.isLoggable(LOG_TAG, priority);
  }
}
