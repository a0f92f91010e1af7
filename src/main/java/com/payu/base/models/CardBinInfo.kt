/*
 * Mutable holder for card BIN lookup details: scheme, type, issuer, bank status, additional charge
 * and GST values, SI support and EMI option, with defaults for anything unset.
 */
package com.payu.base.models

class CardBinInfo(
    var cardScheme: CardScheme? = null,
    var cardType: CardType? = null,
    var isDomestic: Boolean = true,
    var issuingBank: String? = null,
    var isBankDown: Boolean = false,
    var additionalCharge: Double? = null,
    var gstPercentageValue: Double? = null,
    var gstFlatValue: Double? = null,
    var bankCode: String? = null,
    var isSiSupported: Boolean = false,
    var cardCategory: String? = null,
    var binNumber: String? = null,
    var message: String? = null,
    var emiOption: EMIOption? = null
)
