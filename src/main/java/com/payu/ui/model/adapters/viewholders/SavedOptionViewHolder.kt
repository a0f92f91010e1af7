/*
 * Binds a saved payment option into a quick-option row. The row shows its name, fetches its logo
 * with a type-based fallback, and sets its selection. It then picks one of four looks and wires
 * the row tap and the Pay button.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.ui.DrawableRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.Utils

/**
 * Row for a saved option (card, UPI, net banking, wallet) among the quick options: its name and
 * logo, the bank-down, offer or default look, a tap that selects it and Pay that starts it.
 */
class SavedOptionViewHolder(view: View) : QuickOptionViewHolder(view) {

    override fun bind(paymentMode: PaymentMode, position: Int) {
        // Only the first option detail is used; with none, no logo is fetched and Pay does
        // nothing.
        val option = paymentMode.optionDetail?.firstOrNull()
        tvPaymentOptionName.text = paymentMode.name
        option?.let {
            // The fallback drawable by type, e.g. UPI_INTENT gives payu_upi and any unlisted type
            // gives payu_bnpl.
            val default = when (paymentMode.type) {
                PaymentType.CARD -> DrawableRes.payu_cards_placeholder
                PaymentType.NB -> DrawableRes.payu_netbanking
                PaymentType.WALLET -> DrawableRes.payu_wallet
                PaymentType.UPI, PaymentType.UPI_INTENT -> DrawableRes.payu_upi
                else -> DrawableRes.payu_bnpl
            }
            // The tag marks which option the icon belongs to, because the fetch answers later and
            // the holder may have been rebound by then.
            ivPaymentOptionIcon.tag = it
            SdkUiInitializer.apiLayer?.getImageForPaymentOption(ImageParam(it, false, default), object : OnFetchImageListener {
                override fun onImageGenerated(imageDetails: ImageDetails) {
                    // Identity check: an image for an option this row no longer shows is dropped.
                    if (ivPaymentOptionIcon.tag === it) ImageViewUtils.setImage(ivPaymentOptionIcon, imageDetails)
                }
            })
        }
        updateSelectedItem(paymentMode, position)

        // The first matching case wins: bank down, then a valid offer with a selected offer, then
        // an offer for the bank code, else the default look.
        val bankCode = Utils.getValueFromPaymentOption("bankCode", option?.otherParams as? Map<*, *>) as String?
        if (paymentMode.isBankDown) showBankDownView()
        else if (paymentMode.isOfferValid && InternalConfig.selectedOfferInfo != null) showOfferView(true)
        else if (bankCode != null && Utils.isOfferAvailable(bankCode, paymentMode.type) && InternalConfig.selectedOfferInfo != null) showOfferView()
        else showDefaultView()

        // The position is read at click time, so it stays right after the list moves.
        rlQuickOptions.setOnClickListener { onItemClickListener?.invoke(paymentMode, absoluteAdapterPosition, true) }
        // Pay starts the payment only when the row has an option detail.
        btnProceedToPay.setOnClickListener { option?.let { makePayment(btnProceedToPay.context, it) } }
    }
}
