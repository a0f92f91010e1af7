package com.payu.upisdk.upiinterface;

import com.payu.upisdk.upiintent.UpiPaymentResponse;

/**
 * Callback for UPI app selection, dialog dismissal, and payment response.
 */
public interface UpiAppCallback {
    void onAppSelected(String packageName, String appName);

    void onDialogCancelled(boolean swipedBack, String errorMessage);

    void onResponse(UpiPaymentResponse upiPaymentResponse);
}
