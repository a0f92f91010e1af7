package com.payu.upisdk;

/**
 * The layouts of the payment screens and of the app chooser row.
 */
public final class LayoutIdentifiers {
    private LayoutIdentifiers() {
    }

    public static final int activity_payment_response = R.layout.activity_payment_response;
    public static final int fragmen_payment_response = R.layout.fragmen_payment_response;
    public static final int cb_layout_package_list = R.layout.cb_layout_package_list;
}
