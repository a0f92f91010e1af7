/*
 * Shows a list of payment modes in a RecyclerView with at most one selected row, tracked by
 * selectedPosition (-1 for none). A tap reaches the shared click lambda, which reports it to the
 * listener and then toggles the selection. Selecting a row resets the old row, updates the header
 * amount and, when offers are on, starts an offer check. That check later writes isOfferValid back
 * to the row. The selection state and the offer data are kept partly in InternalConfig, which
 * other screens share.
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
import com.payu.ui.model.adapters.viewholders.ClosedLoopWalletViewHolder
import com.payu.ui.model.adapters.viewholders.QuickOptionViewHolder
import com.payu.ui.model.adapters.viewholders.SavedOptionViewHolder
import com.payu.ui.model.listeners.ValidateOfferResultListener

class QuickOptionsAdapter(
    var quickOptionList: ArrayList<PaymentMode>,
    private val onQuickOptionAdapterListener: OnQuickOptionAdapterListener,
) :
    RecyclerView.Adapter<QuickOptionViewHolder>() {

    /**
     * Read by every bind and by the offer callback, and written only by setSelection and
     * resetSelection.
     */
    private var selectedPosition = -1

    /**
     * Each holder gets this on bind. onItemClick fires only for a row other than the selected one,
     * and the selection toggles only when isBnplValid is true. Example: with row 0 selected, a tap
     * on row 2 with isBnplValid true fires onItemClick and selects row 2. A second tap on row 2
     * fires nothing but clears the selection.
     */
    private val onItemClickListener = { it: PaymentMode, position: Int, isBnplValid: Boolean ->
        if (position != selectedPosition) {
            onQuickOptionAdapterListener.onItemClick(it)
        }
        if (isBnplValid) {
            setSelection(position)
        }
    }

    /**
     * Clears the shared selected flag and the old row's offer result, then redraws that row. The
     * offer view is shown only when a selected offer exists and is not auto-applied.
     */
    private fun resetSelection() {
        val prevPos = selectedPosition
        onQuickOptionAdapterListener.showOfferView(
            InternalConfig.selectedOfferInfo != null && !InternalConfig.selectedOfferInfo!!.isAutoApply
        )
        InternalConfig.isPaymentOptionSelected = false
        if (prevPos != -1) quickOptionList[prevPos].isOfferValid = false
        selectedPosition = -1
        notifyItemChanged(prevPos)
    }

    /**
     * A different row becomes selected after the old one is reset, and the same row is deselected.
     */
    private fun setSelection(position: Int) {
        if (selectedPosition != position) {
            resetSelection()
            selectedPosition = position
            // Only the first PaymentOption in optionDetail feeds the header amount and the offer
            // check, and a null optionDetail skips both.
            quickOptionList[position].optionDetail?.run { get(0) }?.run {
                onQuickOptionAdapterListener.updateHeaderAmount(this)
                // Card rows, and rows shown while offers are disabled, skip validation, so their
                // isOfferValid stays false after the reset.
                if (InternalConfig.isOfferEnabled && quickOptionList[position].type != PaymentType.CARD) {
                    onQuickOptionAdapterListener.validate(this, object : ValidateOfferResultListener {
                        // The callback writes to the position captured at tap time and redraws
                        // that row, but only while that row is still the selected one.
                        override fun onValidateOfferResponse(isOfferValid: Boolean) {
                            if (selectedPosition != position) return
                            quickOptionList[position].isOfferValid = isOfferValid
                            notifyItemChanged(position)
                        }
                    })
                }
            }
            // Redraws the new row at once, before any validation result arrives.
            notifyItemChanged(selectedPosition)
        } else {
            quickOptionList[position].isOfferValid = false
            resetSelection()
            // No argument passes the default null to the listener.
            onQuickOptionAdapterListener.updateHeaderAmount()
        }
    }

    override fun getItemCount() = quickOptionList.size

    /**
     * Type 0 is used for a closed-loop wallet or SODEXO and type 1 for everything else, and
     * onCreateViewHolder picks the holder class from it.
     */
    override fun getItemViewType(position: Int): Int =
        if (quickOptionList[position].type == PaymentType.CLOSED_LOOP_WALLET || quickOptionList[position].type == PaymentType.SODEXO) 0 else 1

    override fun onBindViewHolder(
        holder: QuickOptionViewHolder,
        position: Int,
    ) {
        // Set again on every bind because holders are recycled across rows.
        holder.onItemClickListener = onItemClickListener

        when (holder) {
            is ClosedLoopWalletViewHolder -> holder.bind(quickOptionList[position], selectedPosition)

            is SavedOptionViewHolder -> holder.bind(quickOptionList[position], selectedPosition)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): QuickOptionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Both holder kinds inflate the same layout and differ only in their class.
            0 -> ClosedLoopWalletViewHolder(
                inflater.inflate(
                    PayUUiLayoutIds.quick_option_list_item,
                    parent,
                    false,
                ),
            )

            else -> SavedOptionViewHolder(
                inflater.inflate(
                    PayUUiLayoutIds.quick_option_list_item,
                    parent,
                    false,
                ),
            )
        }
    }

    interface OnQuickOptionAdapterListener {

        fun onItemClick(paymentMode: PaymentMode)

        fun showOfferView(visible: Boolean)

        /**
         * Receives the row's first option on selection and null after deselection.
         */
        fun updateHeaderAmount(paymentOption: PaymentOption? = null)
        fun validate(selectedPaymentOption: PaymentOption, listener: ValidateOfferResultListener)
    }
}
