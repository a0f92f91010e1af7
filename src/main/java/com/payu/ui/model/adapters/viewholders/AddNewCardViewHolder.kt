/*
 * Binds the add-new-card header row of a list. bind copies the title, the details text and the
 * icon choices from an AdapterViewSections.AddNewCard section into views that the constructor
 * finds once by id. A tap anywhere on the header goes to the listener's addNewCard callback. The
 * views are held as nullable, so any view missing from the layout is skipped by the safe calls
 * instead of being touched.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.IdRes
import com.payu.ui.model.listeners.OnNetBankingAdapterListener
import com.payu.ui.model.models.AdapterViewSections

// Holds add new card header
class AddNewCardViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

    private var rlHeaderAddNewCard: ConstraintLayout? = null
    private var ivRightArrow: ImageView? = null
    private var tvAccessSavedOption: TextView? = null
    private var ivAddIcon: ImageView? = null
    private var tvAccessSavedOptionDetails: TextView? = null
    private var tvOfferText: TextView? = null

    init {
        rlHeaderAddNewCard = view.findViewById(IdRes.rlHeaderAddNewCard)
        ivRightArrow = view.findViewById(IdRes.ivRightArrow)
        tvAccessSavedOption = view.findViewById(IdRes.tvAccessSavedOption)
        ivAddIcon = view.findViewById(IdRes.ivAddIcon)
        tvAccessSavedOptionDetails = view.findViewById(IdRes.tvAccessSavedOptionDetails)
        tvOfferText = view.findViewById(IdRes.tvOfferText)
    }

    fun bind(addNewCardSection: AdapterViewSections.AddNewCard,
        isAddNewCardExpanded: Boolean,
        isOfferAvailable: Boolean,
        onNetBankingAdapterListener: OnNetBankingAdapterListener) {

        tvAccessSavedOption?.text = addNewCardSection.title

        tvAccessSavedOptionDetails?.text = addNewCardSection.detailsText
        tvAccessSavedOptionDetails?.isVisible = addNewCardSection.showDetails
        ivRightArrow?.isVisible = addNewCardSection.showRightIcon
        tvOfferText?.isVisible = addNewCardSection.showOffer
        ivAddIcon?.isVisible = addNewCardSection.showAddIcon
        // This runs after the showOffer line, so the offer label's final visibility follows
        // isOfferAvailable alone.
        tvOfferText?.isVisible = isOfferAvailable
        // The add icon changes only when the section carries a resource; otherwise the image
        // already in the view stays.
        addNewCardSection.addIconRes?.let { ivAddIcon?.setImageResource(it) }
        rlHeaderAddNewCard?.setOnClickListener { onNetBankingAdapterListener.addNewCard() }

        val rightIcon: Int? = addNewCardSection.rightIcon
        // The arrow image is set only when the arrow is shown and an icon is given. For example,
        // showRightIcon true with a null rightIcon keeps whatever image the view already had.
        if (addNewCardSection.showRightIcon && rightIcon != null) {
            ivRightArrow?.setImageResource(rightIcon)
        }
    }
}
