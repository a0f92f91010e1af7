/*
 * Shows quick-pay payment modes in a RecyclerView, choosing a card, BNPL or net-banking layout by
 * payment type. The adapter keeps a single selectedPosition, and row 0 is preselected the first
 * time it is bound. Tapping a typed row toggles its selection, while tapping a row with no type
 * reports otherOptionClicked instead. Holders send payment requests through makePayment, which
 * goes straight to the listener. Clearing the selection also resets the shared InternalConfig
 * flag.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.model.adapters.viewholders.QuickPayBNPLViewHolder
import com.payu.ui.model.adapters.viewholders.QuickPayCardsViewHolder
import com.payu.ui.model.adapters.viewholders.QuickPayNBViewHolder
import com.payu.ui.model.adapters.viewholders.QuickPayViewHolder

class QuickPayAdapter(
    var quickPayList: ArrayList<PaymentMode>,
    private val onQuickOptionAdapterListener: OnQuickOptionAdapterListener,
) :
    RecyclerView.Adapter<QuickPayViewHolder>() {

    private var selectedPosition = -1
    /**
     * One-shot flag, so only the first bind of row 0 preselects it.
     */
    private var isFirstItemSelected = true

    /**
     * Rows with a null type never become selected.
     */
    private val onItemClickListener = { it: PaymentMode, position: Int ->
        if (it.type != null) {
            setSelection(position)
        } else {
            onQuickOptionAdapterListener.otherOptionClicked()
        }
    }

    /**
     * Passes the option and its row index unchanged to the listener.
     */
    private val makePayment = { paymentOption: PaymentOption, position: Int ->
        onQuickOptionAdapterListener.makePayment(paymentOption, position)
    }

    /**
     * Unlike the quick-options adapter, this reset does not touch the offer view.
     */
    private fun resetSelection() {
        val prevPos = selectedPosition
        InternalConfig.isPaymentOptionSelected = false
        if (prevPos != -1) quickPayList[prevPos].isOfferValid = false
        selectedPosition = -1
        notifyItemChanged(prevPos)
    }

    /**
     * Example: row 0 is preselected, so a tap on row 0 sets selectedPosition to -1. A tap on row 3
     * instead clears row 0's isOfferValid, redraws row 0, then selects and redraws row 3.
     */
    private fun setSelection(position: Int) {
        if (selectedPosition != position) {
            resetSelection()
            selectedPosition = position
            notifyItemChanged(position)
        } else {
            quickPayList[position].isOfferValid = false
            resetSelection()
        }
    }

    override fun getItemCount() = quickPayList.size

    /**
     * A null type, and any type other than CARD or BNPL, maps to 0 and gets the net-banking
     * holder. The cast in onBindViewHolder depends on this.
     */
    override fun getItemViewType(position: Int): Int =
        when (quickPayList[position].type) {
            PaymentType.CARD -> 1
            PaymentType.BNPL -> 2
            else -> 0
        }

    override fun onBindViewHolder(
        holder: QuickPayViewHolder,
        position: Int,
    ) {
        holder.onItemClickListener = onItemClickListener
        holder.makePayment = makePayment
        // Preselection skips setSelection, so InternalConfig.isPaymentOptionSelected is left as it
        // is, and rows bound before this point saw -1.
        if (position == 0 && isFirstItemSelected) {
            selectedPosition = 0
            isFirstItemSelected = false
            if (quickPayList[0].isOfferValid) {
                onQuickOptionAdapterListener.showOfferView(true)
            }
        }
        when (holder) {
            is QuickPayCardsViewHolder -> holder.bind(quickPayList[position], selectedPosition)

            is QuickPayBNPLViewHolder -> holder.bind(quickPayList[position], selectedPosition)

            else -> (holder as QuickPayNBViewHolder).bind(quickPayList[position], selectedPosition)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): QuickPayViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Type 1 is for cards and type 2 for BNPL, each with its own layout.
            1 -> QuickPayCardsViewHolder(
                inflater.inflate(
                    PayUUiLayoutIds.activity_item_cc,
                    parent,
                    false,
                ),
            )

            2 -> QuickPayBNPLViewHolder(
                inflater.inflate(
                    PayUUiLayoutIds.activity_item_bnpl,
                    parent,
                    false,
                ),
            )

            else -> QuickPayNBViewHolder(
                inflater.inflate(
                    PayUUiLayoutIds.activity_item_nb,
                    parent,
                    false,
                ),
            )
        }
    }
}
