/*
 * Collects the sheet's texts, icon, buttons and listeners in mutable fields, then build() creates
 * a rounded bottom sheet and returns it wrapped for showing under the tag. build() fixes only
 * cancelable; the other fields are read when the sheet inflates its view, so changes made after
 * build() still show. Confirm either pays straight away or, for a payment, hands the option to the
 * validator first. Close, decline and confirm each dismiss the sheet before calling their
 * listeners.
 */
package com.payu.ui.view.customViews

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.payu.base.models.BottomSheetType
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentOption
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.BottomSheetValidateResultListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import java.util.regex.Pattern

/**
 * Builds a plain confirmation sheet: a logo, a title and message, a confirm and a decline
 * button. Used for the personalised-offers consent and for "you will be
 * redirected to <bank/app>" before an NB or UPI-intent payment. build() returns the sheet, ready
 * to show under the given tag.
 */
class BottomSheetBuilder(private val fragmentManager: FragmentManager, private val tag: String) {

    var title: String? = null
    var header: String? = null
    var message: String? = null
    var subText: String? = null
    var cancelable: Boolean = true
    var positiveButtonText: String? = null
    var negativeButtonText: String? = null
    var showCloseIcon: Boolean = false
    var iconDrawable: Drawable? = null
    var imageParam: ImageParam? = null
    /**
     * Read before currentPaymentOption when the confirm button looks for the option to validate.
     */
    var paymentOption: PaymentOption? = null
    var currentPaymentOption: PaymentOption? = null
    var bottomSheetType: BottomSheetType? = null
    var offerApplyListener: OfferApplyListener? = null
    var bottomSheetValidateApiListener: BottomSheetValidateApiListener? = null
    /**
     * Called first of the three confirm listeners, before ctaClickListener and onPayClick.
     */
    var onConfirmListener: View.OnClickListener? = null
    var onDeclineListener: View.OnClickListener? = null
    /**
     * Called with dismissListener from both the close icon and the sheet's own close callback.
     */
    var onDismissListener: View.OnClickListener? = null
    var onPayClick: View.OnClickListener? = null
    var ctaClickListener: (() -> Unit)? = null
    var dismissListener: (() -> Unit)? = null
    /**
     * Called after the content is built, so it can find the views in place.
     */
    var onUpdateHeaderAmount: (() -> Unit)? = null

    // Read by InputValidationWatcher and the image listeners of this package
    @JvmField var inputField: EditText? = null
    /**
     * Replaced by the new confirm button on each inflation.
     */
    @JvmField var actionView: View? = null
    @JvmField var inputPattern: Pattern = Pattern.compile(".+@.+\\..+")
    @JvmField var useAltValue: Boolean = false
    @JvmField var altText: String? = null
    @JvmField var text: String? = null
    /**
     * Set only when an icon drawable or an image param is given; otherwise it keeps its earlier
     * value.
     */
    @JvmField var logoView: ImageView? = null

    /**
     * The view is null when the sheet closes by itself rather than through the close icon.
     */
    private fun onDismissed(view: View?) {
        onDismissListener?.onClick(view)
        dismissListener?.invoke()
    }

    /**
     * forPayment: the sheet confirms a payment option, so the confirm button first asks
     * bottomSheetValidateApiListener to validate it (offers) and goes on only when it is valid.
     */
    fun build(forPayment: Boolean): BottomSheetShower {
        val sheet = RoundedCornerBottomSheet.newInstance(PayUUiLayoutIds.bottomsheet_quick_pay)
        // Read once here, unlike the fields read at inflation.
        sheet.isCancelable = cancelable
        sheet.setListener(object : RoundedCornerBottomSheet.OnBottomSheetListener {
            override fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet) {
                val context = view.context
                val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
                // The close icon dismisses first, then reports through both dismiss listeners.
                if (showCloseIcon) {
                    content.addView(Button(context).apply {
                        setText("×")
                        setOnClickListener {
                            bottomSheet.dismiss()
                            onDismissed(it)
                        }
                    })
                }
                // The drawable shows at once, and the fetched image for imageParam may replace it
                // later through the listener.
                if (iconDrawable != null || imageParam != null) {
                    logoView = ImageView(context).apply { iconDrawable?.let { setImageDrawable(it) } }
                    content.addView(logoView)
                    imageParam?.let { SdkUiInitializer.apiLayer?.getImageForPaymentOption(it, PrimaryImageListener(this@BottomSheetBuilder)) }
                }
                // Null and empty texts are skipped, and the rest appear in the order title,
                // header, message, subText.
                listOf(title, header, message, subText).filterNot { it.isNullOrEmpty() }.forEach { line ->
                    content.addView(TextView(context).apply { setText(line) })
                }
                val confirm = Button(context).apply {
                    // Falls back to the proceed string when no confirm text is set.
                    if (positiveButtonText != null) setText(positiveButtonText) else setText(StringResourceIds.payu_proceed)
                    setOnClickListener { button ->
                        val option = paymentOption ?: currentPaymentOption
                        val validator = bottomSheetValidateApiListener
                        // Validation runs only for a payment sheet with both an option and a
                        // validator; otherwise confirm acts at once.
                        if (forPayment && option != null && validator != null) {
                            // the validation goes on in the option's own sheet ("Pay by"), which pays: this one is done
                            bottomSheet.dismiss()
                            validator.validate(option, object : BottomSheetValidateResultListener {
                                override fun onValidateResultListener(validate: Boolean) {
                                    // When validation fails nothing more happens, and this sheet
                                    // is already closed.
                                    if (validate) confirmed(bottomSheet, button)
                                }
                            })
                        } else {
                            confirmed(bottomSheet, button)
                        }
                    }
                }
                actionView = confirm
                content.addView(confirm)
                // The decline button exists only when its text is set; it calls onDeclineListener,
                // not the dismiss listeners.
                negativeButtonText?.let { decline ->
                    content.addView(Button(context).apply {
                        setText(decline)
                        setOnClickListener {
                            bottomSheet.dismiss()
                            onDeclineListener?.onClick(it)
                        }
                    })
                }
                (view as? ViewGroup)?.addView(content)
                onUpdateHeaderAmount?.invoke()
            }

            override fun handleBottomSheetClose() {
                onDismissed(null)
            }

            // Attach and detach need no work here.
            override fun bottomSheetAttach() {
            }

            override fun bottomSheetDetach() {
            }
        })
        // The shower holds the manager, tag and sheet; nothing is shown until it is asked to.
        return BottomSheetShower(fragmentManager, tag, sheet)
    }

    /**
     * Dismisses first, then calls all three confirm listeners that are set, in this order.
     */
    private fun confirmed(bottomSheet: RoundedCornerBottomSheet, button: View) {
        bottomSheet.dismiss()
        onConfirmListener?.onClick(button)
        ctaClickListener?.invoke()
        onPayClick?.onClick(button)
    }
}
