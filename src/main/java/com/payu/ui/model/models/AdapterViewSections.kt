/*
 * Models the kinds of sections a payment-options list can show, as a sealed hierarchy so a `when`
 * over AdapterViewSections can cover every subtype. Each subtype carries its own display data plus
 * a preferredPosition that defaults to the ordinal of a matching ListOrder entry. Several subtypes
 * expose var fields, so their contents can change after the section object is built.
 */
package com.payu.ui.model.models

import androidx.fragment.app.FragmentManager
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnBankAdapterListener

/**
 * preferredPosition is open so each data class can override it as its own constructor property and
 * pass that same value up to this base.
 */
sealed class AdapterViewSections(
    open val preferredPosition: Int
) {

    data class Summary(
        val title: String,
        override val preferredPosition: Int = ListOrder.Summary.ordinal
    ) : AdapterViewSections(preferredPosition)

    data class Offer(override val preferredPosition: Int = ListOrder.Offer.ordinal) :
        AdapterViewSections(preferredPosition)

    /**
     * Because this is a data class, equals, hashCode and copy include the FragmentManager and both
     * listeners along with the bank list.
     */
    data class TopBanks(
        val paymentType: PaymentType,
        var topBankList: ArrayList<PaymentOption>,
        var paymentState: PaymentState? = null,
        var childFragmentManager: FragmentManager,
        val offerApplyListener: OfferApplyListener,
        val onBankAdapterListener: OnBankAdapterListener?,
        override val preferredPosition: Int = ListOrder.TopBanks.ordinal,
    ) : AdapterViewSections(preferredPosition)

    data class AddNewCard(
        val title: String?,
        val detailsText: String?,
        val showHeader: Boolean,
        val showRightIcon: Boolean,
        val rightIcon: Int? = null,
        val addIconRes: Int?,
        val showAddIcon: Boolean,
        val showDetails: Boolean,
        val showOffer: Boolean,
        override val preferredPosition: Int = ListOrder.AddMoreSection.ordinal
    ) : AdapterViewSections(preferredPosition)

    data class SearchSection(override val preferredPosition: Int = ListOrder.Search.ordinal) :
        AdapterViewSections(preferredPosition)

    data class ErrorSection(
        var errorText: String?,
        override val preferredPosition: Int = ListOrder.ListErrorSection.ordinal
    ) : AdapterViewSections(preferredPosition)

    data class TpvAccountView(
        var tilesDataList: ArrayList<TilesData>,
        override val preferredPosition: Int = ListOrder.TPVAccounts.ordinal
    ) : AdapterViewSections(preferredPosition)

    data class OTMMessageView(
        val title: String,
        val subTitle: String,
        override val preferredPosition: Int = ListOrder.OTMMessage.ordinal
    ) : AdapterViewSections(preferredPosition)

    /**
     * Every field has a default, so LoginSection() with no arguments has showTimer and showInUi
     * false and null timerString and phoneNumber.
     */
    data class LoginSection(
        var showTimer : Boolean = false,
        var timerString : String? = null,
        var phoneNumber: String? = null,
        var showInUi : Boolean = false,
        override val preferredPosition: Int = ListOrder.LoginSection.ordinal
    ) : AdapterViewSections(preferredPosition)


}
