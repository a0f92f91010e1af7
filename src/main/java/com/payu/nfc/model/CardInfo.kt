package com.payu.nfc.model

/** The card number and expiry ("MM", "yyyy") read from a card. */
data class CardInfo(val pan: String, val month: String, val year: String)
