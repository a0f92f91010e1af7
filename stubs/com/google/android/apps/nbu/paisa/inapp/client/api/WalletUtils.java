/*
 * Stand-in (not the real library): the Google Pay in-app client's result reader (see PaymentsClient).
 */
package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.content.Intent;

public final class WalletUtils {

    private WalletUtils() {
    }

    /** The payment data JSON the Google Pay app answered with, or null. */
    public static String getPaymentDataFromIntent(Intent data) {
        return data == null ? null : data.getStringExtra(PaymentsClient.EXTRA_PAYMENT_DATA);
    }
}
