/*
 * Hands API results to static callbacks held in shared fields. dispatchResponse records the
 * response and runs that response's own listener, while notifyAndClear runs whichever response and
 * list callbacks are currently stored and then clears both.
 */
package com.payu.checkoutpro.utils;

import com.payu.base.models.PayUApiResponse;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public abstract class ApiResponseDispatcher {
   public static PayUApiResponse cachedResponse;
   public static PayUApiResponse listResponse;
   public static PayUApiResponse latestResponse;
   public static Function1 responseCallback;
   public static Function1 listCallback;
   public static Function1 pendingCallback;

   public static void dispatchResponse(PayUApiResponse apiResponse) {
      latestResponse = apiResponse;
      Function1 listener = apiResponse.getListener();
      responseCallback = listener;
      // While the listener runs, responseCallback holds it, so a notifyAndClear call made from
      // inside the listener reaches the same listener; the field is reset to null afterward.
      if (listener != null) {
         listener.invoke(apiResponse.getResponse());
      }

      responseCallback = null;
   }

   public static void notifyAndClear(PayUApiResponse response) {
      Function1 callback = responseCallback;
      if (callback != null) {
         callback.invoke(response.getResponse());
      }

      Function1 listListener = listCallback;
      if (listListener != null) {
         PayUApiResponse list = listResponse;
         // A null listResponse sends null to the list listener; a payload that is not an ArrayList
         // throws ClassCastException.
         listListener.invoke(list != null ? (ArrayList) list.getResponse() : null);
      }

      // These resets are reached only if neither callback throws; otherwise both fields stay set.
      responseCallback = null;
      listCallback = null;
   }
}
