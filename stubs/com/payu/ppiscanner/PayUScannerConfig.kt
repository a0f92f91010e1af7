// Stand-in for the PayU QR scanner SDK's settings object: what SdkUiInitializer hands the scanner.
package com.payu.ppiscanner

class PayUScannerConfig(
    val key: String?,
    val isProduction: Boolean,
    val amount: Double?,
    val primaryColor: String?,
    val baseTextColor: String?,
    val merchantLogoUrl: String?,
    val merchantLogo: Int?,
    val transactionId: String?
)
