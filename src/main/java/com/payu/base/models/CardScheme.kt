/*
 * Fixed set of card scheme constants, used as the type of CardBinInfo.cardScheme.
 */
package com.payu.base.models

enum class CardScheme {
    VISA,
    MAST,
    AMEX,
    MAES,
    SMAE,
    RUPAY,
    RUPAYCC,
    JCB,
    DINR,
    DISCOVER,
    SODEXO,
    UNKNOWN
}
