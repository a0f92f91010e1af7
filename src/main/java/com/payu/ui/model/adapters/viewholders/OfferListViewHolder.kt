/*
 * Shows one offer in a RecyclerView row. bind fills the title, description, an optional SKU
 * header, a discount line and a reward note from an OfferInfo, and keeps the offer and callbacks
 * for later clicks. The holder is its own click listener for the use-offer button and the terms
 * label, and onClick branches on the clicked view's id. Choosing the offer writes it to the shared
 * InternalConfig.userSelectedOfferInfo, then asks the listener to close the sheet and refresh the
 * offer. The terms label toggles an expandable description, and tncPosition holds the current
 * state between clicks.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.ui.AttrRes
import com.payu.ui.IdRes
import com.payu.ui.StringResourceIds
import com.payu.ui.DimenRes
import com.payu.ui.model.listeners.OnOfferDetailsListener
import com.payu.ui.model.utils.Utils
import java.util.Locale

internal class OfferListViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    private val tvOfferName = view.findViewById<TextView>(IdRes.tvOfferName)
    private val tvOfferDetails = view.findViewById<TextView>(IdRes.tvOfferDetails)
    private val btnUseOfferButton = view.findViewById<Button>(IdRes.btnUseOfferButton)
    private val tvtnc = view.findViewById<TextView>(IdRes.tvtnc)
    private val tvTermsAndConditionDesc = view.findViewById<TextView>(IdRes.tvTermsAndConditionDesc)
    private val tvSkuName = view.findViewById<TextView>(IdRes.tvSkuName)
    private val tvDiscount = view.findViewById<TextView>(IdRes.tvDiscount)
    private val tvRewardOfferDesc = view.findViewById<TextView>(IdRes.tvRewardsDesc)
    private var offerInfo: OfferInfo? = null
    /**
     * Called with the SKU id whose header this row displayed, so the caller can keep track of the
     * last labelled SKU.
     */
    private var updatePreviousSkuId: ((String) -> Unit)? = null
    private var updateTncPosition: ((Int) -> Unit)? = null
    // -1 while the terms and conditions are hidden, 1 while they are shown
    private var tncPosition = -1
    private var onOfferDetailsListener: OnOfferDetailsListener? = null

    init {
        // Both clicks route to onClick, which branches on view id; any other id falls through with
        // no effect.
        btnUseOfferButton.setOnClickListener(this)
        tvtnc.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        with(view) {
            when (view?.id) {
                IdRes.btnUseOfferButton -> {
                    offerInfo?.let {
                        // Stored before the listener calls below, so the chosen offer is already
                        // saved when they run; a null offerInfo leaves any earlier selection in
                        // place.
                        InternalConfig.userSelectedOfferInfo = it
                    }
                    onOfferDetailsListener?.let {
                        it.hideBottomSheet()
                        it.updateSelectedOfferForUserSelected()
                        it.showChangeOfferView(true, false)
                        it.updateOffer()
                    }
                }
                IdRes.tvtnc -> {
                    val context = itemView.context
                    if (tncPosition == -1) {
                        tvTermsAndConditionDesc.visibility = View.VISIBLE
                        // The terms text is read from offerInfo at click time, so it shows the
                        // offer from the latest bind.
                        tvTermsAndConditionDesc.text = offerInfo?.tnc
                        tvtnc.text = context.getText(StringResourceIds.payu_hide_tnc)
                        tncPosition = 1
                    } else {
                        tncPosition = -1
                        tvTermsAndConditionDesc.visibility = View.GONE
                        tvtnc.text = context.getText(StringResourceIds.payu_tnc)
                        tvtnc.setTextColor(
                            ContextCompat.getColor(
                                context, AttrRes.payu_color_053bc1
                            )
                        )
                    }
                }
            }
        }
    }

    private fun handleNoSelection() {
        val context = itemView.context
        // Turns off single-line mode and sets the end margin to the 26dp dimension in pixels,
        // truncated to an Int; the cast requires the view's parent to be a ConstraintLayout,
        // otherwise it throws ClassCastException.
        fun updateTextViewMargin(textView: TextView) {
            textView.isSingleLine = false
            val params = textView.layoutParams as ConstraintLayout.LayoutParams
            params.marginEnd =
                (context.resources.getDimension(DimenRes.payu_dimen_26dp)).toInt()
            textView.layoutParams = params
        }
        updateTextViewMargin(tvOfferName)
        updateTextViewMargin(tvOfferDetails)
    }

    fun bind(
        offerInfo: OfferInfo?,
        previousSkuId: String,
        position: Int,
        updatePreviousSkuId: ((String) -> Unit)?,
        updateTncPosition: ((Int) -> Unit)?,
        onOfferDetailsListener: OnOfferDetailsListener?
    ) {
        this.offerInfo = offerInfo
        // The caller supplies the starting toggle state, and the next terms click reads it to
        // decide between showing and hiding.
        tncPosition = position
        this.updatePreviousSkuId = updatePreviousSkuId
        this.updateTncPosition = updateTncPosition
        this.onOfferDetailsListener = onOfferDetailsListener
        val context = itemView.context
        tvOfferName.text = offerInfo?.title?.trim()
        tvOfferDetails.visibility = View.VISIBLE
        tvOfferDetails.text = offerInfo?.description?.trim()
        tvtnc.visibility = View.VISIBLE
        if (offerInfo?.sku?.skuName != null) {
            // The header appears only when the SKU changes from the id passed in; for offers with
            // SKU ids A, A, B bound in order with the reported id fed back, the header shows on
            // the first A, hides on the second A and shows again on B. A null skuId compares as
            // the string "null".
            if (previousSkuId != offerInfo?.sku?.skuId.toString()) {
                tvSkuName.visibility = View.VISIBLE
                // Only the first character is upper-cased, using the root locale, so "shoes"
                // becomes "Shoes" and a name that is already capitalised stays unchanged.
                tvSkuName.text = offerInfo?.sku?.skuName?.replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
                }
                updatePreviousSkuId?.invoke(offerInfo?.sku?.skuId.toString())
            } else {
                tvSkuName.visibility = View.GONE
            }
        } else {
            tvSkuName.visibility = View.GONE
        }
        // A null discount at any level hides the line; otherwise the amount is formatted with the
        // amount template and inserted, together with the "off" string, into the discount
        // template.
        offerInfo?.discountDetailsOfOffers?.discount?.let { discount ->
            val formattedAmount = Utils.getFormattedAmount(
                discount.toDouble(),
                context,
                StringResourceIds.payu_amount_text
            )
            tvDiscount.visibility = View.VISIBLE
            tvDiscount.text = context.getString(StringResourceIds.payu_discount_text,formattedAmount, context.getString(StringResourceIds.payu_off_text))
        } ?: run { tvDiscount.visibility = View.GONE }

        // "REWARD" in any letter case shows the reward note; a null offerType leaves the note's
        // visibility as an earlier bind of this recycled holder set it.
        offerInfo?.offerType?.let {
            tvRewardOfferDesc.visibility =
                if (it.equals("REWARD", ignoreCase = true)) View.VISIBLE
                else View.GONE
        }
        // Runs on every bind, so the title and details always end up multi-line with the fixed end
        // margin.
        handleNoSelection()
    }
}
