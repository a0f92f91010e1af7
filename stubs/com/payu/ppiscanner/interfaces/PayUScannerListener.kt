// Stand-in for the PayU QR scanner SDK's listener type, which ScannerActivityListener implements.
package com.payu.ppiscanner.interfaces

interface PayUScannerListener
