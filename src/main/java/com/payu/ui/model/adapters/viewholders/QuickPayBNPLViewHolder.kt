/*
 * Quick-pay row for a buy-now-pay-later option, built on the views and callbacks it inherits from
 * QuickPayViewHolder. bind sets the title from the first option detail and applies selected or
 * unselected styling. It also sends row taps and pay taps to the inherited callbacks and asks the
 * API layer for the option's logo. A selected row shows the pay button, the phone number and an
 * eligibility state chosen from the option's isEligible value. An unselected row hides all of
 * these and loses its background and side margins.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.BnplOption
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.ViewUtils

internal class QuickPayBNPLViewHolder(view: View) : QuickPayViewHolder(view) {

    private val progressBar = view.findViewById<ProgressBar>(
        IdRes.progressBar
    )

    private val mobNum = view.findViewById<TextView>(IdRes.tv_num)

    private val tvEligibility = view.findViewById<TextView>(
        IdRes.tvEligibility
    )

    private val ivEligible = view.findViewById<ImageView>(
        IdRes.ivEligible
    )

    /**
     * Treats the first optionDetail entry as a BnplOption and reads its eligibility from it.
     */
    private fun handleItemSelection(mode: PaymentMode) {
        btnPay.visibility = View.VISIBLE
        mobNum.visibility = View.VISIBLE
        // A missing phone number shows as empty text.
        mobNum.text = (mode.optionDetail?.get(0)?.phoneNumber.orEmpty())
        val params: ViewGroup.MarginLayoutParams =
            clItemView.layoutParams as ViewGroup.MarginLayoutParams
        // Insets the selected row by 8 pixels on the left and right; handleNoSelection sets these
        // back to 0, because a recycled holder may still carry a previous selection.
        params.setMargins(8, 0, 8, 0)
        clItemView.layoutParams = params
        clItemView.background = clItemView.context.resources.getDrawable(DrawableRes.rectangular_background)

        val eligibility = (mode.optionDetail?.get(0) as BnplOption).isEligible
        // A null eligibility is shown as pending, with a spinner and the pay button disabled. True
        // shows the tick icon and enables pay. False shows the not-eligible label on its
        // background and keeps pay disabled.
        if (eligibility == null) {
            progressBar.visibility = View.VISIBLE
            ViewUtils.disableView(btnPay)
            tvEligibility.visibility = View.GONE
            ivEligible.visibility = View.GONE
        } else {
            if (eligibility) {
                progressBar.visibility = View.GONE
                ViewUtils.enableView(btnPay)
                tvEligibility.visibility = View.GONE
                ivEligible.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
                ViewUtils.disableView(btnPay)
                tvEligibility.visibility = View.VISIBLE
                ivEligible.visibility = View.GONE
                tvEligibility.text = itemView.context.getString(StringResourceIds.payu_not_eligible)
                tvEligibility.background = itemView.context.getDrawable(DrawableRes.ic_bnpl_no_eligibility)
            }
        }
    }

    /**
     * Reverses every visible change made by handleItemSelection, including the background and
     * margins.
     */
    private fun handleNoSelection() {
        btnPay.visibility = View.GONE
        progressBar.visibility = View.GONE
        mobNum.visibility = View.GONE
        tvEligibility.visibility = View.GONE
        ivEligible.visibility = View.GONE
        clItemView.background = null
        val params: ViewGroup.MarginLayoutParams =
            clItemView.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, 0, 0, 0)
        clItemView.layoutParams = params
    }

    /**
     * Private and separate from the base class method of the same name, which is not open, so the
     * BNPL handlers run instead of the base ones.
     */
    private fun updateSelectedItem(mode: PaymentMode, position: Int) {
        if (position == absoluteAdapterPosition) {
            handleItemSelection(mode)
        } else {
            mode.isOfferValid = false
            handleNoSelection()
        }
    }

    override fun bind(mode: PaymentMode, position: Int) {
        val paymentOption = mode.optionDetail?.get(0)

        tvTitle.text = paymentOption?.bankName

        // Selection styling is applied before updateBgColorView runs.
        updateSelectedItem(mode, position)

        updateBgColorView()

        clItemView.setOnClickListener {
            // Passes the holder's position at click time, not the position given to bind.
            onItemClickListener?.invoke(mode, this.position)
        }

        // Does nothing when the mode has no option detail.
        btnPay.setOnClickListener {
            paymentOption?.also {
                makePayment?.invoke(it, absoluteAdapterPosition)
            }
        }

        paymentOption?.let {
            val imageParam = ImageParam(it, false, DrawableRes.payu_bnpl)
            SdkUiInitializer.apiLayer?.getImageForPaymentOption(imageParam, object : OnFetchImageListener {
                override fun onImageGenerated(imageDetails: ImageDetails) {
                    ImageViewUtils.setImage(bankLogo, imageDetails)
                }
            })
        }
    }
}
