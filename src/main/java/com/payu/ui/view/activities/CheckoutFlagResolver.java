package com.payu.ui.view.activities;

public abstract class CheckoutFlagResolver {

    public static boolean resolveFlag(CheckoutActivity activity, String key, Boolean value,
                               final String defaultValue) {

        // The result is value, or defaultValue parsed as a boolean when value is null.
        return value != null ? value : Boolean.parseBoolean(defaultValue);
    }

}
