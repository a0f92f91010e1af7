/*
 * Builds one analytics JSON event per callback, masks the free-text value, tags it with the log
 * level and sends it through AnalyticsHandler.
 */
package com.payu.checkoutpro.utils;

import android.app.Activity;

import com.payu.ui.model.utils.AnalyticsHandler;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import org.json.JSONObject;

public abstract class CallbackAnalytics {
   public static void logCallbackEvent(Activity activity, String value, LogLevel logLevel) {
      try {
         JSONObject analyticsJson = AnalyticsUtils.INSTANCE.getAnalyticsJsonWithBasicProperties(activity, "CB Callback", "com.payu.checkoutpro", "PayUCheckoutProUI", "3.3.13");
         // A null value or logLevel leaves its key out of the event rather than storing null.
         if (value != null) {
            analyticsJson.put("event_value", SensitiveMasker.INSTANCE.maskSensitiveData(value));
         }

         if (logLevel != null) {
            analyticsJson.put("event_type", logLevel);
         }

         AnalyticsHandler.INSTANCE.logKibanaData(activity, analyticsJson);
      } catch (Throwable thrown) {
         // Any failure, checked or not, propagates unchanged; the RuntimeException return type
         // only lets the call sit after throw, because the call itself never returns.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions (such as JSONException) without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
