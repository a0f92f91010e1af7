/*
 * Stand-in (not the real library): the Google Pay in-app client, which is not served. Only the
 * members the gpay module calls. See PaymentsClient for what it does.
 */
package com.google.android.apps.nbu.paisa.inapp.client.api;

public final class Wallet {

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient() {
        return new PaymentsClient();
    }
}
