package com.payu.base.listeners

import com.payu.base.models.CardBinInfo

/** Hears the bin details of a card number, with the error and progress of the lookup. */
interface OnCardBinInfoListener : BaseApiListener {
    fun onCardBinInfo(cardBinInfo: CardBinInfo?)
}
