package com.payu.upisdk;

/**
 * The views that the payment screens and the app chooser look up.
 */
public final class UpiViewIds {
    private UpiViewIds() {
    }

    public static final int wvCollect = R.id.wvCollect;
    public static final int rlWebView = R.id.rlWebView;
    public static final int image = R.id.image;
    public static final int text = R.id.text;
}
