package com.payu.checkoutpro.models

/**
 * The optional SDK modules that checkout looks for at runtime, by the class that each one brings.
 */
enum class SdkModule(val className: String) {
    QR_SCANNER("com.payu.ppiscanner.PayUQRScanner"),
    OLAMONEY("com.payu.olamoney.OlaMoney"),
    OTP_ASSIST("com.payu.otpassist.OtpAssistFragment")
}
