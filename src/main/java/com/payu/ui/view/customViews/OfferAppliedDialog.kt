/*
 * Shows a dialog summing up the offer applied to a payment. It reads the selected offer from
 * InternalConfig, works out the payable amount for the given payment option, and fills in and
 * reveals the dialog's text views according to the kind of discount. The payable amount starts
 * from the payment params amount and goes through calculateTotalAmount, which adds either the
 * convenience fee and tax from the option's fee combinations or its additional charge and GST. A
 * user-chosen offer that is missing from the selected offer's map is then cleared and flagged. The
 * dialog is shown and is closed by its close icon or by a timer tied to the title view.
 */
package com.payu.ui.view.customViews

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.PayUUiFontIds
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/**
 * Holds only the Context used to build the dialog and to resolve strings, fonts and drawables;
 * each call to showOfferAppliedDialog builds a new Dialog.
 */
class OfferAppliedDialog(private val context: Context) {
    companion object {
        /**
         * Called by the auto-dismiss runnable; the null-safe call does nothing for a null dialog.
         */
        private fun dismissDialog(dialog: Dialog?) {
            dialog?.dismiss()
        }

        /**
         * Click handler for the close icon; the clicked view is accepted but not read.
         */
        private fun dismissDialogOnClick(dialog: Dialog?, view: View?) {
            dialog?.dismiss()
        }
    }

    fun showOfferAppliedDialog(paymentOption: PaymentOption?) {
        // Snapshot of the offer; the payable-amount lines re-read InternalConfig.selectedOfferInfo
        // directly, so the two agree only if nothing changes it while this method runs.
        val offerInfo = InternalConfig.selectedOfferInfo
        val dialog: Dialog?
        dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(PayUUiLayoutIds.offer_applied_layout)
        // Width is 95% of the screen, e.g. 1080 px becomes 1026. Height is taken from the window's
        // current attributes, so only the width changes; nothing is resized if the window or its
        // attributes are null.
        val width = (context.resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog.window?.attributes?.height?.let { height -> dialog.window?.setLayout(width, height) }
        dialog.window?.setBackgroundDrawable(
            ViewUtils.getDrawable(context, DrawableRes.payu_rounded_corner_white_inset)
        )
        val tvBestOffer = dialog.findViewById<TextView>(IdRes.tvBestOffer)
        val tvPayableNow = dialog.findViewById<TextView>(IdRes.tvPayableNow)
        val tvDiscountedAmt = dialog.findViewById<TextView>(IdRes.tvDiscountedAmt)
        val tvPayableAmount = dialog.findViewById<TextView>(IdRes.tvPayableAmount)
        val tvDiscountOnOfferApplied =
            dialog.findViewById<TextView>(IdRes.tvBestOfferDiscount)
        val tvDiscountOnOfferAppliedWithCashBack =
            dialog.findViewById<TextView>(IdRes.tvBestOfferDiscountWithCashBack)
        val ivCloseIcon = dialog.findViewById<ImageView>(IdRes.ivCloseIcon)
        val tvtOfferNotApplied = dialog.findViewById<TextView>(IdRes.tvtOfferNotApplied)

        // The title switches to the apply string for a SKU offer whose map holds exactly one
        // entry, or for any offer that is not auto-applied. Otherwise the layout's own title
        // stays, unless the user-selected check further down replaces it.
        if ((offerInfo != null && offerInfo.isSkuOffer && offerInfo.offerMap?.size == 1)
            || (offerInfo != null && !offerInfo.isAutoApply)
        ) {
            tvBestOffer.text =
                context.getString(StringResourceIds.payu_offer_apply)
        }

        // Starting amount from the payment params; it is null when there is no API layer or
        // params, and it stays null through calculateTotalAmount.
        var amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()
        if (paymentOption != null) {
            val isAdditionalChargePassedByMerchant = Utils.isAdditionalChargePassedByMerchant()
            val feeCombinations = paymentOption.feeCombinations
            // Fee combinations take priority over the additional charge, but only when the
            // merchant does not pass the additional charge itself. The GST path needs both a
            // nonzero additionalCharge and a nonzero gstValue; otherwise the amount stays
            // unchanged.
            if (feeCombinations != null && !isAdditionalChargePassedByMerchant) {
                val cfTypeAmountTypeAmount: kotlin.Pair<Double?, Double?>? =
                    CFManager.getCFandTaxAmountFromFeeComb(feeCombinations)

                // Passes only the convenience fee and its tax, so calculateTotalAmount adds both
                // to the amount, e.g. 500 + 20 + 3.6 = 523.6. If either half of the pair is null,
                // the amount comes back unchanged.
                calculateTotalAmount(amount, null, null, null, cfTypeAmountTypeAmount?.first, cfTypeAmountTypeAmount?.second)
                    .also { amount = it }
            } else if (paymentOption.additionalCharge != null && paymentOption.additionalCharge != 0.0 &&
                paymentOption.gstValue != null && paymentOption.gstValue != 0.0
            ) {
                val gstPercentageValue = paymentOption.gstPercentageValue
                val gstValue = paymentOption.gstValue ?: 0.0
                calculateTotalAmount(
                    amount,
                    paymentOption.additionalCharge,
                    gstValue,
                    gstPercentageValue,
                    null,
                    null
                ).also { amount = it }
            }
        }
        // A missing offer or missing totals count as zero, so the when below falls to its last
        // branch when no offer is selected.
        val cashBackDiscount = offerInfo?.totalCashbackDiscount ?: 0.0
        val instantDiscount = offerInfo?.totalInstantDiscount ?: 0.0

        val emiOfferInfo = InternalConfig.emiOfferInfo
        // Exactly one branch runs, checked in this order: both discounts, cashback only, instant
        // only, then neither.
        when {
            cashBackDiscount != 0.0 && instantDiscount != 0.0 -> {
                tvDiscountOnOfferAppliedWithCashBack.text = context.getString(
                    StringResourceIds.payu_cashback_with_instant_text,
                    Utils.getFormattedAmountValue(offerInfo?.totalInstantDiscount),
                    Utils.getFormattedAmountValue(offerInfo?.totalCashbackDiscount)
                )
                tvPayableAmount.text = context.getString(
                    StringResourceIds.payu_amount_text,
                    Utils.getFormattedAmountValue(SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble())
                )
                // Payable after discount is the charged amount minus the instant discount,
                // formatted, e.g. 1118 - 100 = 1018. An EMI offer with a nonzero revised principal
                // replaces it with that value's plain Double text. The struck-through figure is
                // the bare params amount, without charges.
                val payableAmt = if (emiOfferInfo == null || emiOfferInfo.revisedPrincipalAmount == 0.0) {
                    context.getString(
                        StringResourceIds.payu_amount_text,
                        Utils.getFormattedAmountValue(
                            amount?.minus(InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0)
                        )
                    )
                } else {
                    emiOfferInfo.revisedPrincipalAmount.toString()
                }
                tvDiscountedAmt.text = payableAmt
                tvPayableAmount.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                tvDiscountOnOfferAppliedWithCashBack.visibility = View.VISIBLE
                tvDiscountedAmt.visibility = View.VISIBLE
                tvPayableAmount.visibility = View.VISIBLE
            }

            // Cashback only: nothing is subtracted, so the amount row shows the cashback sum in
            // medium font instead. A failure to load the font is only logged, and the default
            // typeface stays.
            cashBackDiscount != 0.0 -> {
                tvPayableNow.text =
                    context.getString(StringResourceIds.payu_cashback_received)
                try {
                    tvPayableAmount.typeface =
                        ResourcesCompat.getFont(context, PayUUiFontIds.roboto_medium)
                } catch (ex: Exception) {
                    Log.d("OfferAppliedDialog", "Exception ${ex.message}")
                }
                tvPayableAmount.visibility = View.VISIBLE
                tvPayableAmount.text = context.getString(
                    StringResourceIds.payu_amount_text,
                    Utils.getFormattedAmountValue(offerInfo?.totalCashbackDiscount)
                )
                tvDiscountOnOfferApplied.visibility = View.VISIBLE
                tvDiscountOnOfferApplied.text = context.getString(
                    StringResourceIds.payu_offer_discount_text,
                    Utils.getFormattedAmountValue(offerInfo?.totalCashbackDiscount)
                )
            }

            // Instant only: shows the same struck-through original and discounted figure as the
            // first branch, but uses the single-discount text view instead of the combined one.
            instantDiscount != 0.0 -> {
                tvDiscountOnOfferApplied.visibility = View.VISIBLE
                tvDiscountedAmt.visibility = View.VISIBLE
                tvPayableAmount.visibility = View.VISIBLE
                tvDiscountOnOfferApplied.text = context.getString(
                    StringResourceIds.payu_offer_discount_text,
                    Utils.getFormattedAmountValue(offerInfo?.totalInstantDiscount)
                )
                tvPayableAmount.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                tvPayableAmount.text = context.getString(
                    StringResourceIds.payu_amount_text,
                    Utils.getFormattedAmountValue(SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble())
                )
                val payableAmt = if (emiOfferInfo == null || emiOfferInfo.revisedPrincipalAmount == 0.0) {
                    context.getString(
                        StringResourceIds.payu_amount_text,
                        Utils.getFormattedAmountValue(
                            amount?.minus(InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0)
                        )
                    )
                } else {
                    emiOfferInfo.revisedPrincipalAmount.toString()
                }
                tvDiscountedAmt.text = payableAmt
            }

            else -> {
                // No discount: the label names the payment option's bank, which is null when there
                // is no option, and the amount and discount rows are hidden.
                tvPayableNow.text = context.getString(
                    StringResourceIds.you_will_get_best_cashback_on,
                    paymentOption?.bankName
                )
                try {
                    tvPayableAmount.typeface =
                        ResourcesCompat.getFont(context, PayUUiFontIds.roboto_medium)
                } catch (ex: Exception) {
                    Log.d("OfferAppliedDialog", "Exception ${ex.message}")
                }
                tvPayableAmount.visibility = View.GONE
                tvDiscountOnOfferApplied.visibility = View.GONE
            }
        }
        val userSelectedOfferInfo =
            InternalConfig.userSelectedOfferInfo
        // For a SKU offer the lookup key is the offer key joined with the SKU id; for any other
        // offer it is the offer key alone.
        val mapKey = if (userSelectedOfferInfo != null && userSelectedOfferInfo.isSkuOffer) (userSelectedOfferInfo.offerKey +
                userSelectedOfferInfo.sku?.skuId) else {
            userSelectedOfferInfo?.offerKey
        }
        // True when the user picked an offer but the key is null or absent from the selected
        // offer's map, or that map or offer is null. The stale choice is then cleared from
        // InternalConfig, and the title set earlier is overridden with the better-offer text.
        if (userSelectedOfferInfo != null && mapKey?.let { offerInfo?.offerMap?.get(it) } == null
        ) {
                InternalConfig.userSelectedOfferInfo = null
                tvtOfferNotApplied.visibility = View.VISIBLE
                tvBestOffer.text = context.getText(StringResourceIds.payu_better_offer_found)
        }
        // The dialog's views join a window only once it is shown, which is what the detach
        // listener below relies on.
        dialog.show()
        ivCloseIcon.setOnClickListener { view -> dismissDialogOnClick(dialog, view) }
        // The dialog closes itself after 15 000 ms. The timer is cancelled once the dialog's views
        // leave the window, for example after the close button was used.
        val autoDismiss = Runnable { dismissDialog(dialog) }
        tvBestOffer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                // Drops the pending dismiss so it cannot run for a dialog that is already closed.
                v.removeCallbacks(autoDismiss)
            }
        })
        tvBestOffer.postDelayed(autoDismiss, 15 * 1000L)
    }

        /**
         * Returns the amount with the additional charges (or the convenience fee) and their tax added.
         */
        fun calculateTotalAmount(
            amount: Double? = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull(),
            additionalCharges: Double? = null,
            gstAmount: Double? = null,
            gstPercentage: Double? = null,
            cfAmount: Double? = null,
            taxAmount: Double? = null
        ): Double? {
            // Charges are added only when both CF and tax are given or additionalCharges is
            // nonzero; otherwise the input amount is returned as it is, null included.
            if ((cfAmount != null && taxAmount != null) || (additionalCharges != null && additionalCharges != 0.0)) {
                var totalAmount = additionalCharges.toString()
                var updatedAddCharges: String
                var updatedGst: String
                // With a GST percentage the charge is split into base and tax. The base is charge
                // - gstAmount when gstAmount is nonzero, otherwise charge / (1 + pct/100), e.g.
                // 118 / 1.18 = 100. Without a percentage the whole charge counts as base.
                if (gstPercentage != null && gstPercentage != 0.0) {
                    updatedAddCharges = if (gstAmount != null && gstAmount != 0.0) {
                        additionalCharges?.minus(gstAmount)?.toString() ?: "0.0"
                    } else {
                        ((additionalCharges ?: 0.0) / (1 + (gstPercentage / 100))).toString()
                    }
                } else {
                    updatedAddCharges = additionalCharges.toString()
                }
                if (gstPercentage != null && gstPercentage != 0.0) {
                    // The tax is what the base leaves of the charge, e.g. 118 - 100 = 18. Without
                    // a percentage the tax is the given gstAmount, so the charge and gstAmount are
                    // both added.
                    updatedGst = additionalCharges?.minus(updatedAddCharges.toDouble()).toString()
                } else {
                    updatedGst = gstAmount?.toString() ?: "0.0"
                }
                val cfAmountValue = cfAmount?.toString() ?: "0.0"
                val taxAmountValue = taxAmount?.toString() ?: "0.0"
                // The fee-combination path has no additional charge, so the CF and tax take the
                // place of base and GST.
                if (additionalCharges == null || additionalCharges == 0.0) {
                    updatedAddCharges = cfAmountValue
                    updatedGst = taxAmountValue
                }
                // Skipped only for a zero percentage; totalAmount is read only as the fallback
                // base when updatedAddCharges does not parse.
                if (gstPercentage == null || gstPercentage != 0.0) {
                    totalAmount = updatedAddCharges.toDoubleOrNull()?.plus(updatedGst.toDoubleOrNull() ?: 0.0)
                        ?.toString() ?: additionalCharges.toString()
                }

                // Amount plus base plus tax, e.g. 1000 + 100 + 18 = 1118. A null amount makes
                // finalAmt null, and the null amount is then returned.
                val finalAmt = amount?.plus(updatedAddCharges.toDoubleOrNull() ?: totalAmount.toDouble())
                    ?.plus(updatedGst.toDouble())
                if (finalAmt != null) {
                    return finalAmt
                }
            }
            return amount
        }
}
