package com.payu.ui.model.models

import com.payu.base.models.OlwPaymentOption

/**
 * Data class to hold wallet card display information.
 * 
 * @property walletName Display name of the wallet
 * @property currentBalance Current wallet balance
 * @property walletIcon Drawable resource for the wallet icon
 * @property showInsufficientTag Whether to show "insufficient balance" indicator
 * @property showTopUpCard Whether to show the top-up card
 * @property minTopUpAmountNeeded Minimum amount to add to make selection sufficient
 * @property actionText Display text for the top-up card
 * @property paymentOption OLW payment option this wallet card represents
 */
data class WalletCardData(
    var walletName: String,
    var currentBalance: Double,
    var walletIcon: Int? = null,
    var showInsufficientTag: Boolean,
    var showTopUpCard: Boolean,
    var minTopUpAmountNeeded: Double,
    var actionText: String,
    var paymentOption: OlwPaymentOption
)
