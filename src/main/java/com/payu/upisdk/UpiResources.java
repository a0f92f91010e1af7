package com.payu.upisdk;

/**
 * The styles of the payment screen and its dialogs.
 */
public final class UpiResources {
    private UpiResources() {
    }

    public static final int upi_sdk_opaque_screen = R.style.upi_sdk_opaque_screen;
    public static final int UpiSdkFullScreenDialogStyle = R.style.UpiSdkFullScreenDialogStyle;
    public static final int upi_sdk_dialog = R.style.upi_sdk_dialog;
}
