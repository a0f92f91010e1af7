/*
 * Renders one quick-pay row. bind shows the offer label, then marks the row selected when the
 * adapter's selected position equals this holder's position. It then fills the title and logo from
 * the mode's first payment option, using a default drawable and suffix chosen by payment type.
 * Title and logo taps report the mode, and the pay button reports the option.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.view.ViewGroup
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.DrawableRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.utils.ImageViewUtils

class QuickPayNBViewHolder(view: View) : QuickPayViewHolder(view) {
    private fun handleItemSelection(type: PaymentType?) {
        btnPay.visibility = View.VISIBLE
        clItemView.background =  clItemView.context.resources.getDrawable(DrawableRes.rectangular_background)
        var params: ViewGroup.MarginLayoutParams = clItemView.layoutParams as ViewGroup.MarginLayoutParams
        // Margins are raw pixels; reassigning layoutParams below makes the view apply them.
        params.setMargins(8, 0, 8, 0)
        clItemView.layoutParams = params
    }

    private fun handleNoSelection(){
        btnPay.visibility = View.GONE
        clItemView.background = null
        var params: ViewGroup.MarginLayoutParams = clItemView.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, 0, 0, 0)
        clItemView.layoutParams = params
    }

    private fun updateSelectedItem(mode: PaymentMode, selectedPosition: Int) {

        // Only one row matches. Every other row clears the mode's offer flag, which takes effect
        // on the next bind, because showOfferView already ran with the old value.
        if (selectedPosition == absoluteAdapterPosition) {
           handleItemSelection(mode.type)
        } else {
            mode.isOfferValid = false
            handleNoSelection()
        }
    }

    private fun updateUI(option: PaymentOption?, drawableId: Int, fallbackText: String = "") {
        // A null option leaves the title and logo as they were. With the default empty suffix, the
        // title is the bank name plus a trailing space.
        option?.let {
            // Set the bank name and append fallback text
            tvTitle.text = "${it.bankName} $fallbackText"

            // Create an ImageParam with the given drawable as default image
            val imageParam = ImageParam(
                paymentOption = it,
                isCardScheme = false,
                defaultDrawable = drawableId
            )

            // Fetch the image and update the bankLogo
            SdkUiInitializer.apiLayer?.getImageForPaymentOption(imageParam, object : OnFetchImageListener {
                // If apiLayer is null, no fetch happens and the logo keeps its previous image.
                override fun onImageGenerated(imageDetails: ImageDetails) {
                    ImageViewUtils.setImage(bankLogo, imageDetails)
                }

            })
        }
    }

    override fun bind(mode: PaymentMode, selectedPosition: Int) {
        val optionDetail = mode.optionDetail
        // Only the first option is used. A null list yields null, which reaches the else branch
        // and so changes nothing.
        val option = optionDetail?.get(0)
        super.showOfferView(mode.isOfferValid)
        updateSelectedItem(mode, selectedPosition) // Update background based on selection
        updateBgColorView()
        when(option?.paymentType){
            PaymentType.NB -> updateUI(option,  DrawableRes.payu_netbanking, tvTitle.context.getString(StringResourceIds.payu_netbanking))
            PaymentType.WALLET -> updateUI(option, DrawableRes.payu_wallet, tvTitle.context.getString(StringResourceIds.payu_wallet))
            PaymentType.UPI,PaymentType.UPI_INTENT-> updateUI(option,  DrawableRes.payu_upi) // Only set bank name
            else -> updateUI(option, DrawableRes.payu_bnpl)
        }


        tvTitle.setOnClickListener {
            // Title and logo taps use getPosition(), while the pay button uses
            // absoluteAdapterPosition; a null listener ignores the tap.
            onItemClickListener?.invoke(mode, this.getPosition())
        }

        bankLogo.setOnClickListener {
            onItemClickListener?.invoke(mode, this.getPosition())
        }

        btnPay.setOnClickListener {
            option?.let {
                makePayment?.invoke(it, this.absoluteAdapterPosition)
            }
        }
    }
}
