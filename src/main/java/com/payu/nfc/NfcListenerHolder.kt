package com.payu.nfc

import com.payu.nfc.interfaces.CardReadListener

/** The listener of the card read in progress: NfcHelper sets it, NFCActivity reports to it and clears it. */
object NfcListenerHolder {
    var listener: CardReadListener? = null
}
