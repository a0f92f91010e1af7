/*
 * Stand-in (not the real library): the PhonePe intent SDK, which is not served. Only the members
 * the phonepe module calls. The PhonePe app is asked through the package manager: the option shows
 * when an activity of the app answers ACTION_TRANSACTION, and a transaction intent starts that
 * activity with the request's data, checksum, API path and headers as extras. The app's answer
 * (a STATUS extra) goes straight back to the activity that started it.
 */
package com.phonepe.intent.sdk.api;

import android.content.Context;
import android.content.Intent;

public final class PhonePe {

    public static final String PHONEPE_PACKAGE = "com.phonepe.app";
    public static final String ACTION_TRANSACTION = "com.phonepe.intent.action.TRANSACTION";

    private static Context context;

    private PhonePe() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    private static Context context() throws PhonePeInitException {
        if (context == null) {
            throw new PhonePeInitException("PhonePe.init was not called");
        }
        return context;
    }

    /** Answers whether the PhonePe app can take a transaction. */
    public static void shouldShow(ShowPhonePeCallback callback) throws PhonePeInitException {
        Intent intent = new Intent(ACTION_TRANSACTION).setPackage(PHONEPE_PACKAGE);
        callback.onResponse(intent.resolveActivity(context().getPackageManager()) != null);
    }

    public static Intent getTransactionIntent(TransactionRequest request) throws PhonePeInitException {
        context();
        Intent intent = new Intent(ACTION_TRANSACTION).setPackage(PHONEPE_PACKAGE)
                .putExtra("data", request.data).putExtra("checksum", request.checksum).putExtra("url", request.url);
        if (request.headers != null) {
            intent.putExtra("headers", request.headers);
        }
        return intent;
    }

    /** Forgets the user of the last transaction; this stand-in keeps none. */
    public static void logout() throws PhonePeInitException {
        context();
    }
}
