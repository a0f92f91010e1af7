package com.payu.custombrowser.wrapper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.payu.custombrowser.PayUCustomBrowserCallback;
import com.payu.custombrowser.bean.CustomBrowserConfig;

import java.lang.reflect.InvocationHandler;

/**
 * Hands a UPI payment (post data with pg=UPI: an app by intent, collect, Google Pay) to the UPI SDK's
 * UpiWrapper when that SDK is in the app: its makeSeamlessPayment takes the browser's config as a
 * Bundle, and its callbacks reach the browser's callback under the same names (errors as CB errors).
 */
public class UpiPaymentHandOver {

    /** Whether the post data is a UPI payment and the UPI SDK is there to take it. */
    public static boolean isUpiPayment(CustomBrowserConfig config) {
        String postData = config.getPayuPostData();
        if (postData == null || !("&" + postData + "&").contains("&pg=UPI&")) return false;
        try {
            Class.forName("com.payu.upisdk.UpiWrapper");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The UPI SDK's fragment for the payment; null where the SDK starts another app's screen itself or has reported an error. */
    public Fragment makeSeamlessPayment(CustomBrowserConfig config, PayUCustomBrowserCallback callback, Context context) {
        Bundle extraArgs = new Bundle();
        extraArgs.putString("payuPostData", config.getPayuPostData());
        extraArgs.putString("postURL", config.getPostURL());
        extraArgs.putInt("merchantResponseTimeout", config.getMerchantResponseTimeout());
        extraArgs.putString("packageNameForSpecificApp", config.getPackageNameForSpecificApp());
        extraArgs.putBoolean("isGenericIntent", config.getGenericIntent());
        extraArgs.putInt("disableIntentSeamlessFailure", config.getDisableIntentSeamlessFailure());
        extraArgs.putBoolean("isProtectedScreen", config.isProtectedScreen());
        extraArgs.putBoolean("isProduction", config.isProduction());
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "UpiPaymentHandOver";
            }
            switch (method.getName()) {
                case "onPaymentSuccess": callback.onPaymentSuccess((String) args[0], (String) args[1]); break;
                case "onPaymentFailure": callback.onPaymentFailure((String) args[0], (String) args[1]); break;
                case "onPaymentTerminate": callback.onPaymentTerminate(); break;
                case "onBackApprove": callback.onBackApprove(); break;
                case "onBackButton": callback.onBackButton((AlertDialog.Builder) args[0]); break;
                case "onUpiErrorReceived": callback.onCBErrorReceived((Integer) args[0], (String) args[1]); break;
                default: break;
            }
            return null;
        };
        try {
            Class<?> wrapper = Class.forName("com.payu.upisdk.UpiWrapper");
            Object upi = wrapper.getConstructor(InvocationHandler.class).newInstance(handler);
            return (Fragment) wrapper.getMethod("makeSeamlessPayment", View.class, Bundle.class, Context.class)
                    .invoke(upi, config.getProgressDialogCustomView(), extraArgs, context);
        } catch (ReflectiveOperationException e) {
            callback.onCBErrorReceived(5001, "UPI payment failed: " + e);
            return null;
        }
    }
}
