package com.payu.india.Payu;

import android.content.Context;

/**
 * Holds the application context that the SDK was opened with (init is called when the checkout
 * opens), for the helpers that need one: device ids and the manifest's meta-data.
 */
public class SdkHolder {

    private static final SdkHolder instance = new SdkHolder();
    private Context context;

    private SdkHolder() {
    }

    public static SdkHolder get() {
        return instance;
    }

    public static void init(Context context) {
        instance.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
