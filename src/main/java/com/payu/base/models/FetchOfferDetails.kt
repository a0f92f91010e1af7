/*
 * Groups three separate OfferInfo lists so they are passed around as one value.
 */
package com.payu.base.models

data class FetchOfferDetails(
    val payuOfferArrayList : ArrayList<OfferInfo>,
    val payuSkuOfferList : ArrayList<OfferInfo>,
    val payuRewardOfferArrayList : ArrayList<OfferInfo>
)
