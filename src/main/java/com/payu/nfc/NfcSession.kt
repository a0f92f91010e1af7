package com.payu.nfc

import android.nfc.tech.IsoDep
import com.github.devnied.emvnfccard.exception.CommunicationException
import com.github.devnied.emvnfccard.parser.IProvider
import java.io.IOException

/** The card side of the EMV parser: each command APDU goes to the IsoDep tag, and its answer comes back. */
class NfcSession : IProvider {
    var isoDep: IsoDep? = null

    override fun transceive(pCommand: ByteArray): ByteArray {
        try {
            return isoDep!!.transceive(pCommand)
        } catch (e: IOException) {
            throw CommunicationException(e.message)
        }
    }

    // NFC-A cards give historical bytes, NFC-B cards a higher-layer response.
    override fun getAt(): ByteArray? = isoDep?.historicalBytes ?: isoDep?.hiLayerResponse
}
