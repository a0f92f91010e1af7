/*
 * Names the string resources of the SDK's cancel-confirmation prompt and its setup errors: a
 * merchant key or payment type missing from the manifest, or a PhonePe, Google Pay or Samsung
 * module not imported.
 */
package com.payu.upisdk;

/**
 * The messages of the UPI SDK.
 */
public final class UpiStringIds {
    /**
     * Private so the class serves only as a holder of static constants.
     */
    private UpiStringIds() {
    }

    public static final int do_you_really_want_to_cancel_the_transaction = R.string.do_you_really_want_to_cancel_the_transaction;
    public static final int please_provide_merchant_key_in_manifest = R.string.please_provide_merchant_key_in_manifest;
    public static final int please_provide_payment_type_in_manifest = R.string.please_provide_payment_type_in_manifest;
    public static final int payu_phonepe_module_is_not_imported = R.string.payu_phonepe_module_is_not_imported;
    public static final int payu_gpay_module_is_not_imported = R.string.payu_gpay_module_is_not_imported;
    public static final int payu_samsung_module_is_not_imported = R.string.payu_samsung_module_is_not_imported;
}
