package com.payu.ui.view.activities;

public abstract class CheckoutFlagResolver {

    public static boolean resolveFlag(CheckoutActivity activity, String key, Boolean value,
                               final String defaultValue) {

        // The result depends only on value, and a null value throws when it is unboxed.
        return value;
    }

}
