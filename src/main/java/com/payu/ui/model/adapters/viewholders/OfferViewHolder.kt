package com.payu.ui.model.adapters.viewholders

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.InternalConfig
import com.payu.ui.IdRes
import com.payu.ui.StringResourceIds
import com.payu.ui.model.listeners.OnNetBankingAdapterListener
import com.payu.ui.model.utils.MultipleClickHandler

/**
 * A ViewHolder class specifically for offer views in the RecyclerView.
 * This class is responsible for holding references to the views that make up an offer item.
 *
 * @param itemView The root view of the offer item including all UI elements.
 */
class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Context from the itemView to access resources and other UI-related operations.
    private val context: Context = itemView.context

    // UI elements for showing offer information.
    private val changeOfferOption: ConstraintLayout? = itemView.findViewById(IdRes.changeOfferOption)
    private val tvOfferTitle: TextView? = itemView.findViewById(IdRes.tvOfferTitle)
    private val tvOfferDisc: TextView? = itemView.findViewById(IdRes.tvOfferDisc)
    private val tvOfferDetails: TextView? = itemView.findViewById(IdRes.tvOfferDetails)
    private val removeOfferButton: TextView? = itemView.findViewById(IdRes.tvRemoveOfferButton)

    /**
     * Binds the offer data to the UI components and sets up the click listener.
     * @param adapterListener The listener for UI interactions within the adapter.
     */
    fun bind(adapterListener: OnNetBankingAdapterListener) {
        // Initialize a set to track unique offer keys.
        val uniqueOfferTitles = mutableSetOf<String>()

        // Retrieve unique offer keys from the selected offer info map for display purposes.
        InternalConfig.selectedOfferInfo?.offerMap?.values?.forEach { offerInfo ->
            offerInfo.offerKey?.let { uniqueOfferTitles.add(it) }
        }

        // Update the UI based on the number of unique offer keys.
        changeOfferOption?.visibility = View.VISIBLE
        when {
            // More than one unique offer is found.
            uniqueOfferTitles.size > 1 -> {
                // Several distinct offer keys collapse to a count, e.g. three keys fill the
                // template with "3". The single-offer description is then hidden.
                tvOfferTitle?.text = context.getString(
                    StringResourceIds.payu_offer_applied_text, uniqueOfferTitles.size.toString()
                )
                tvOfferDisc?.visibility = View.GONE
            }
            // Only one unique offer is found.
            uniqueOfferTitles.size == 1 -> {
                // One distinct offerKey can still come from several map entries. The title and
                // description are taken from the entry under the first key.
                val singleOfferTitle = InternalConfig.selectedOfferInfo?.offerMap?.keys?.first()
                val selectedOfferDetail = singleOfferTitle?.let {
                    InternalConfig.selectedOfferInfo?.offerMap?.get(it)
                }
                tvOfferTitle?.text = selectedOfferDetail?.title
                tvOfferDisc?.visibility = View.VISIBLE
                tvOfferDisc?.text = selectedOfferDetail?.description
            }
            // No offers are found.
            else -> changeOfferOption?.visibility = View.GONE
        }

        // Set the visibility of the offer details based on whether it's an SKU-based offer.
        if (InternalConfig.selectedOfferInfo?.isSkuOffer == true) {
            // Shown only when isSkuOffer is true. False, or no selected offer at all, hides it.
            tvOfferDetails?.visibility = View.VISIBLE
        } else {
            tvOfferDetails?.visibility = View.GONE
        }

        // Set click listeners for offer details and remove button.
        tvOfferDetails?.setOnClickListener { adapterListener.showSkuBottomSheet(true) }
        // Listeners are set on every bind, replacing those from an earlier bind of this holder.
        removeOfferButton?.setOnClickListener {
            // Check for multiple clicks to prevent handling rapid successive clicks.
            if (MultipleClickHandler.isSafeOnClickListener()) {
                // Taps arriving too quickly after the previous one are dropped, so a rapid double
                // tap removes offers once.
                adapterListener.removeOffers()
            }
        }
    }
}
