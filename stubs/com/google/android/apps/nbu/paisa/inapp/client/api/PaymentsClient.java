/*
 * Stand-in (not the real library): the Google Pay in-app client. The Google Pay app is asked
 * through the package manager: it is ready to pay when an activity of the app answers ACTION_PAY,
 * and a payment starts that activity for a result with the payment request in EXTRA_REQUEST. The
 * app answers with the payment data in EXTRA_PAYMENT_DATA (read by WalletUtils).
 */
package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.NoSuchAlgorithmException;

public final class PaymentsClient {

    public static final String GOOGLE_PAY_PACKAGE = "com.google.android.apps.nbu.paisa.user";
    public static final String ACTION_PAY = "com.google.android.apps.nbu.paisa.inapp.PAY";
    public static final String EXTRA_REQUEST = "paymentRequest";
    public static final String EXTRA_PAYMENT_DATA = "paymentData";

    PaymentsClient() {
    }

    private static Intent payIntent(String request) {
        return new Intent(ACTION_PAY).setPackage(GOOGLE_PAY_PACKAGE).putExtra(EXTRA_REQUEST, request);
    }

    /** Whether the Google Pay app can take the request in-app. */
    public Task<Boolean> isReadyToPay(Activity activity, String request) throws NoSuchAlgorithmException {
        return Tasks.forResult(request != null && payIntent(request).resolveActivity(activity.getPackageManager()) != null);
    }

    /** Hands the payment request to the Google Pay app; its answer comes to onActivityResult under requestCode. */
    public void loadPaymentData(Activity activity, String request, int requestCode) throws NoSuchAlgorithmException {
        activity.startActivityForResult(payIntent(request), requestCode);
    }
}
