// Stand-in for the PayU QR scanner SDK (a camera scanner, not served by any registry): the entry
// that SdkUiInitializer calls when the merchant asks for QR scan. This machine has no camera
// scanner, so no scanner screen opens and no scan result is reported.
package com.payu.ppiscanner

import android.app.Activity
import android.util.Log
import com.payu.ppiscanner.interfaces.PayUScannerListener

object PayUQRScanner {
    @JvmStatic
    fun openScannerActivity(activity: Activity, config: PayUScannerConfig, listener: PayUScannerListener) {
        Log.i("PayUQRScanner", "no QR scanner on this device; txnid=${config.transactionId}")
    }
}
