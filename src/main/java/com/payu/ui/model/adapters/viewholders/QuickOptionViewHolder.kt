/*
 * Base row holder for quick payment options that looks up the shared row views once, tints the
 * proceed button from the SDK config colors, and leaves bind to subclasses. The show* methods
 * switch the row between its bank-down, default and offer looks. updateSelectedItem compares the
 * selected position with this holder's adapter position to show or hide the proceed button.
 * Selection also writes the global InternalConfig.isPaymentOptionSelected flag, which
 * showOfferView reads, so selection should be applied before the offer label is drawn. makePayment
 * hands the option and a toolbar built from its additional charge to the API layer.
 */
package com.payu.ui.model.adapters.viewholders

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.AttrRes
import com.payu.ui.IdRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

abstract class QuickOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val ivPaymentOptionIcon: ImageView = view.findViewById(
        IdRes.ivPaymentOptionIcon
    )

    val tvPaymentOptionName: TextView = view.findViewById(
        IdRes.tvPaymentOptionName
    )

    val tvOfferText: TextView = view.findViewById(
        IdRes.tvOfferText
    )

    val btnProceedToPay: Button = view.findViewById(
        IdRes.btnProceedToPay
    )

    val rlQuickOptions: ConstraintLayout = view.findViewById(
        IdRes.rlQuickOptions
    )

    private val tvBankDown: TextView = view.findViewById(
        IdRes.tvBankDown
    )

    /** Told the tapped mode, its position and whether the row may be selected. */
    var onItemClickListener: ((PaymentMode, Int, Boolean) -> Unit)? = null

    /**
     * Implemented per row kind to fill the row from paymentMode.
     */
    abstract fun bind(paymentMode: PaymentMode, position: Int)

    /**
     * Runs once per holder, after the view properties above are set, because Kotlin runs property
     * initializers and init blocks in declaration order; the config color and a theme attribute
     * are both handed to ViewUtils.
     */
    init {
        btnProceedToPay.context?.let {
            ViewUtils.updateBackgroundColor(it, btnProceedToPay, SdkUiInitializer.apiLayer?.config?.primaryColor, AttrRes.one_payu_colorPrimary)
            ViewUtils.updateTextColor(it, btnProceedToPay, SdkUiInitializer.apiLayer?.config?.baseTextColor, AttrRes.one_payu_baseTextColor)
        }
    }

    /**
     * A card type hides the button and sets the global flag to false; any other type, including
     * null, shows the button and sets the flag to true.
     */
    private fun handleItemSelection(type: PaymentType?) {
        btnProceedToPay.visibility = if (type != PaymentType.CARD) View.VISIBLE else View.GONE
        InternalConfig.isPaymentOptionSelected = type != PaymentType.CARD
    }

    /**
     * Only hides the button; the global selection flag keeps its last value.
     */
    private fun handleNoSelection() {
        btnProceedToPay.visibility = View.GONE
    }

    /**
     * Because of the safe call, this does nothing when no API layer is set.
     */
    internal fun makePayment(context: Context, paymentOption: PaymentOption) {
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(paymentOption, null),
            ViewUtils.getToolbar(context, paymentOption.additionalCharge)
        )
    }

    /**
     * The row stops taking clicks and the icon and name are disabled; showDefaultView or
     * showOfferView turn them back on.
     */
    internal fun showBankDownView() {
        tvBankDown.visibility = View.VISIBLE
        tvOfferText.visibility = View.GONE
        rlQuickOptions.isEnabled = false
        ViewUtils.disableViews(listOf(ivPaymentOptionIcon, tvPaymentOptionName))
    }

    /**
     * Turns the row back on after showBankDownView and hides the bank-down and offer labels.
     */
    internal fun showDefaultView() {
        tvBankDown.visibility = View.GONE
        tvOfferText.visibility = View.GONE
        rlQuickOptions.isEnabled = true
        ViewUtils.enableViews(listOf(ivPaymentOptionIcon, tvPaymentOptionName))
    }

    /**
     * The applied text and green background appear only when offerSelected is true and the global
     * flag is true; for example, showOfferView(true) after a card row set the flag to false still
     * shows the plain offers text on the primary color.
     */
    internal fun showOfferView(offerSelected: Boolean = false) {
        tvBankDown.visibility = View.GONE
        tvOfferText.visibility = View.VISIBLE
        rlQuickOptions.isEnabled = true
        ViewUtils.enableViews(listOf(ivPaymentOptionIcon, tvPaymentOptionName))
        if (offerSelected && InternalConfig.isPaymentOptionSelected) {
            tvOfferText.text = tvOfferText.context?.getString(StringResourceIds.payu_offer_applied)
            tvOfferText.context?.let {
                ViewUtils.updateBackgroundColor(it, tvOfferText, AttrRes.payu_color_36b37e.toString(), AttrRes.payu_color_36b37e)
            }
        } else {
            tvOfferText.text = tvOfferText.context?.getString(StringResourceIds.payu_offers)
            tvOfferText.context?.let {
                ViewUtils.updateBackgroundColor(it, tvOfferText, SdkUiInitializer.apiLayer?.config?.primaryColor, AttrRes.one_payu_colorPrimary)
            }
        }
    }

    /**
     * position is the selected position; with position 2, only the holder at adapter position 2
     * shows its button, and every other holder clears its mode's isOfferValid and hides the
     * button.
     */
    internal fun updateSelectedItem(mode: PaymentMode, position: Int) {
        if (position == absoluteAdapterPosition) {
            handleItemSelection(mode.type)
        } else {
            mode.isOfferValid = false
            handleNoSelection()
        }
    }
}
