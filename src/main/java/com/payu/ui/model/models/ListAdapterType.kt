/*
 * Enumerates three list adapter kinds: offers, SKU offers and banks.
 */
package com.payu.ui.model.models

enum class ListAdapterType{
    Offer,
    SkuOffer,
    Bank
}
