package com.payu.nfc.interfaces

import com.payu.nfc.model.CardInfo

/** What NFCActivity reports to the caller of NfcHelper.launchNfcActivity. */
interface CardReadListener {
    fun onCardRead(cardInfo: CardInfo)

    fun onReadError(errorCode: Int, errorMessage: String)
}
