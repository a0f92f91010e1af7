/*
 * Shows a horizontal list of UPI apps, each with a name and a logo. A tap on an item either
 * switches to the full UPI payment mode or opens a confirmation bottom sheet that starts an intent
 * payment. Binding fetches each logo asynchronously through the API layer and uses the view tag to
 * drop results meant for a recycled row. A tap must pass a connectivity check and a repeat-click
 * check, then logs analytics, updates the listener's selection and header amount, and shows the
 * sheet. The sheet's pay button dismisses it and pushes a payment state to the API layer.
 */
package com.payu.ui.model.adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.BottomSheetType
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnOtherPaymentOptionsAdapterListener
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.customViews.BottomSheetBuilder
import com.payu.ui.view.customViews.BottomSheetShower

class UpiIntentAdapter(
        val offerApplyListener: OfferApplyListener,
        val bottomSheetValidateApiListener: BottomSheetValidateApiListener?,
        private val upiTopApps: ArrayList<PaymentOption>,
        val onOtherPaymentOptionsAdapterListener: OnOtherPaymentOptionsAdapterListener,
        val paymentMode: PaymentMode,
        private var childFragmentManager: FragmentManager
) : RecyclerView.Adapter<UpiIntentAdapter.HorizontalViewHolder>() {

    /**
     * Passed as the tag to each BottomSheetBuilder created in this class.
     */
    private val TAG = "UpiIntentAdapter"
    /**
     * Holds the most recently shown sheet, so opening another sheet replaces the reference that
     * the pay button later dismisses.
     */
    private var upiIntentBottomSheet: BottomSheetShower?=null
    var bottomSheet: BottomSheetBuilder = BottomSheetBuilder(childFragmentManager, TAG)

    /**
     * Builds a new sheet on every tap rather than reusing one, so each sheet carries the option at
     * the tapped position.
     */
    private fun makePaymentByBottomsheet(view: View, position: Int) {
        val bottomSheet = BottomSheetBuilder(childFragmentManager, TAG)
        // For an app whose bankName is X, the message reads "You will be redirected to X page".
        bottomSheet.message = "You will be redirected to " + upiTopApps[position].bankName + " page"
        bottomSheet.subText = ""
        bottomSheet.imageParam = ImageParam(upiTopApps[position], false, Utils.getDefaultDrawable(upiTopApps[position].paymentType))
        bottomSheet.paymentOption = upiTopApps[position]

        // When the sheet asks for a header update, the same option is sent again with the second
        // argument set to true, unlike the tap handler's call.
        bottomSheet.onUpdateHeaderAmount = { onOtherPaymentOptionsAdapterListener.updateHeaderAmount(upiTopApps[position], true) }
        bottomSheet.onPayClick = View.OnClickListener {
            // The safe calls tolerate a null field, and dismissAllowingStateLoss lets the sheet
            // close even after the host has saved its state.
            upiIntentBottomSheet?.sheet?.dismissAllowingStateLoss()
            makeUpiIntentPayment(view, position)
        }
        bottomSheet.bottomSheetType = BottomSheetType.L1_BOTTOM_SHEET
        bottomSheet.offerApplyListener=offerApplyListener
        bottomSheet.bottomSheetValidateApiListener = bottomSheetValidateApiListener

        upiIntentBottomSheet = bottomSheet.build(true)
        upiIntentBottomSheet?.show()
    }

    /**
     * Clears removeOfferIfNeeded and stamps the option's user agent. It then sends
     * updatePaymentState a model built from the option, plus a toolbar that reflects the option's
     * additional charge. From the pay button paymentState is null, so the flow state's
     * paymentState is null too.
     */
    private fun makeUpiIntentPayment(view: View, position: Int, paymentState: PaymentModel? = null) {
        InternalConfig.removeOfferIfNeeded = false
        // Falls back to an empty user agent when the view has no context.
        upiTopApps[position].userAgent = view.context?.let { Utils.getUpiAnalyticsString(it) } ?: ""
        SdkUiInitializer.apiLayer?.updatePaymentState(Utils.getPaymentModel(upiTopApps[position], PaymentFlowState().apply { this.paymentState = paymentState?.paymentFlowState?.paymentState }), view.context?.let { ViewUtils.getToolbar(it, upiTopApps[position].additionalCharge) })
    }

    override fun getItemCount(): Int {
        return upiTopApps.size
    }

    override fun onBindViewHolder(holder: HorizontalViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalViewHolder {
        // Inflates without attaching to the parent, because RecyclerView attaches rows itself.
        return HorizontalViewHolder(LayoutInflater.from(parent.context).inflate(PayUUiLayoutIds.upi_intent_layout_item, parent, false))
    }

    inner class HorizontalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvIntentAppName: TextView = itemView.findViewById(IdRes.tvIntentAppName)
        val ivIntentLogo: ImageView = itemView.findViewById(IdRes.ivIntentLogo)
        val rlTopUpiAppItem: ConstraintLayout = itemView.findViewById(IdRes.rlTopUpiAppItem)

        fun bind(position: Int) {
            tvIntentAppName.text = upiTopApps[position].bankName

            var imageDrawable: Drawable? = null
            val imageParam = ImageParam(
                    upiTopApps[position],
                    false,
                    Utils.getDefaultDrawable(upiTopApps[position].paymentType)
            )


            // The tag is set before the fetch so the callback can compare by identity. A row
            // rebound meanwhile holds a different ImageParam, so a late result for the old item is
            // ignored.
            ivIntentLogo.tag = imageParam
            //if path is Others do not call fetch image, load the default Others Image
            if (upiTopApps[position].bankName == "Others") {
                imageDrawable = itemView.context?.getDrawable(DrawableRes.payu_upi_lightened)
                ivIntentLogo.setImageDrawable(imageDrawable)

            } else {
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(imageParam,
                        object : OnFetchImageListener {
                            override fun onImageGenerated(imageDetails: ImageDetails) {
                                if (ivIntentLogo.tag === imageParam) ImageViewUtils.setImage(ivIntentLogo, imageDetails)
                            }
                        }
                )
            }

            // Uses the position captured at bind time. If connectivity is missing, only the
            // network error is shown.
            rlTopUpiAppItem.setOnClickListener { view ->
                view.context?.let {

                    if (ViewUtils.isInternetAvailable(it)) {
                        // Drops rapid repeated taps, so one tap cannot open several sheets or log
                        // duplicate events.
                        if (MultipleClickHandler.isSafeOnClickListener()) {
                            AnalyticsUtils.logCheckoutL1CTAClickEvent(it, upiTopApps[position].bankName, "UPI")
                            // "Others" hands the whole payment mode to the listener instead of
                            // opening a confirmation sheet.
                            if (upiTopApps[position].bankName == "Others") {
                                onOtherPaymentOptionsAdapterListener.setSelectedPaymentMode(paymentMode)
                                onOtherPaymentOptionsAdapterListener.otherOptionSelected(paymentMode)
                            } else {

                                onOtherPaymentOptionsAdapterListener.updateSelectedPaymentOption(
                                        upiTopApps[position]
                                )
                                onOtherPaymentOptionsAdapterListener.updateHeaderAmount(upiTopApps[position])
                                // The global selection flag is set before the sheet is shown.
                                InternalConfig.isPaymentOptionSelected = true
                                makePaymentByBottomsheet(view, position)
                            }
                        }
                    } else {
                        ViewUtils.showNetworkError(it)
                    }
                }
            }
        }

    }
}
