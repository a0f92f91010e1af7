/*
 * Host actions a net-banking adapter triggers, such as removing offers or adding cards.
 */
package com.payu.ui.model.listeners

interface OnNetBankingAdapterListener {

    fun removeOffers()
    fun addNewCard()
    fun showSkuBottomSheet(show : Boolean)

    fun showLoginSettings()
}
