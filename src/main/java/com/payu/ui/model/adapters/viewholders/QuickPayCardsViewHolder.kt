/*
 * Quick-pay row for a saved card. bind builds the title from bank name, card type and the first
 * nine characters of the formatted card number, applies selection styling, loads the card logo and
 * attaches a CVV watcher. A selected row shows an empty CVV field and a dimmed, disabled pay
 * button. The watcher enables the button and stores the CVV on the saved card option only when the
 * typed length equals the length expected for the card scheme. Title and logo taps report the row
 * to the inherited item listener, and the pay button passes the saved card to the inherited
 * makePayment callback.
 */
package com.payu.ui.model.adapters.viewholders

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.SavedCardOption
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.Utils

internal class QuickPayCardsViewHolder(view: View) : QuickPayViewHolder(view) {

    private val cvvLable: TextView = view.findViewById(IdRes.tv_cv)

    private val cvvValue: TextView = view.findViewById(IdRes.et_cvv)

    /**
     * Kept so that each bind can remove the previous watcher before adding its own; otherwise a
     * recycled holder would keep watchers for earlier cards.
     */
    private var cvvWatcher: TextWatcher? = null

    /**
     * Each selection clears the CVV and puts the button back to disabled at half alpha, so a CVV
     * typed before does not stay usable.
     */
    private fun handleItemSelection() {
        btnPay.isEnabled = false
        btnPay.alpha = 0.5f
        cvvValue.setText("")
        btnPay.visibility = View.VISIBLE
        cvvLable.visibility = View.VISIBLE
        cvvValue.visibility = View.VISIBLE
        val params: ViewGroup.MarginLayoutParams =
            clItemView.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(8, 0, 8, 0)
        clItemView.layoutParams = params
        clItemView.background = clItemView.context.resources.getDrawable(DrawableRes.rectangular_background)
    }

    private fun handleNoSelection() {
        btnPay.visibility = View.GONE
        cvvLable.visibility = View.GONE
        cvvValue.visibility = View.GONE
        clItemView.background = null
        val params: ViewGroup.MarginLayoutParams =
            clItemView.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(0, 0, 0, 0)
        clItemView.layoutParams = params
    }

    private fun updateSelectedItem(mode: PaymentMode, position: Int) {
        if (position == absoluteAdapterPosition) {
            handleItemSelection()
        } else {
            mode.isOfferValid = false
            handleNoSelection()
        }
    }

    override fun bind(mode: PaymentMode, position: Int) {
        val paymentOption = mode.optionDetail?.get(0)

        // Any option that is not a SavedCardOption leaves this null, so the logo request, CVV
        // storage and pay click do nothing.
        val savedCardOption = paymentOption as? SavedCardOption
        // take(9) keeps only the first nine characters of the formatted number.
        tvTitle.text = "${savedCardOption?.bankName} " +
            "${savedCardOption?.cardBinInfo?.cardType?.typeName} " +
            "${
                Utils.getFormattedString(
                    savedCardOption?.cardNumber,
                    savedCardOption?.cardBinInfo?.cardScheme
                )?.take(9)
            }"

        updateSelectedItem(mode, position)

        updateBgColorView()

        savedCardOption?.also {
            val imageParam = ImageParam(it, true, DrawableRes.payu_cards_placeholder)
            SdkUiInitializer.apiLayer?.getImageForPaymentOption(imageParam, object : OnFetchImageListener {
                override fun onImageGenerated(imageDetails: ImageDetails) {
                    ImageViewUtils.setImage(bankLogo, imageDetails)
                }
            })
        }

        // If this returns 3 for the scheme, typing "12" keeps pay disabled and typing "123"
        // enables it and stores "123".
        val cvvLength = Utils.getCvvInputLength(savedCardOption?.cardBinInfo?.cardScheme)
        // Must run before the new watcher is added, so only one watcher stays attached to the
        // field.
        cvvWatcher?.let { cvvValue.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Checks the field's current text length against the scheme length on every edit.
                if (cvvValue.text.length == cvvLength) {
                    btnPay.isEnabled = true
                    btnPay.alpha = 1f
                    savedCardOption?.cvv = cvvValue.text.toString()
                } else {
                    btnPay.isEnabled = false
                    btnPay.alpha = 0.5f
                }
            }
        }
        cvvWatcher = watcher
        cvvValue.addTextChangedListener(watcher)

        // Only the title and the logo report taps; the BNPL row listens on the whole row instead.
        tvTitle.setOnClickListener {
            onItemClickListener?.invoke(mode, this.position)
        }

        bankLogo.setOnClickListener {
            onItemClickListener?.invoke(mode, this.position)
        }

        // The saved card, with any CVV stored by the watcher, goes to the callback together with
        // the holder's current adapter position.
        btnPay.setOnClickListener {
            savedCardOption?.also {
                makePayment?.invoke(it, absoluteAdapterPosition)
            }
        }
    }
}
