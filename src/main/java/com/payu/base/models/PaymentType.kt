package com.payu.base.models

/**
 * [PaymentType] class encompasses all the payment types
 * that is supported in SDK
 */
enum class PaymentType {

    /**
     * ordinal() follows this declaration order, so inserting a constant shifts later ordinals.
     */
    CARD, NB, UPI, UPI_INTENT, WALLET, EMI, NEFTRTGS,

    L1_OPTION, SODEXO, BNPL, CLOSED_LOOP_WALLET, OPEN_LOOP_WALLET
}
