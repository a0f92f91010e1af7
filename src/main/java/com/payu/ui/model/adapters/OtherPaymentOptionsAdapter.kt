/*
 * Fills a RecyclerView with one row per entry in otherOptionList, showing the entry's name, an
 * icon chosen by its PaymentType, an offer badge and type-specific extras such as a no-cost EMI
 * tag or a nested horizontal list of UPI apps. bind sets each row from otherOptionList[position].
 * The click handler set once in the ViewHolder's init looks the entry up again by
 * bindingAdapterPosition and reports it through OnOtherPaymentOptionsAdapterListener, always
 * calling setSelectedPaymentMode before otherOptionSelected. Because holders are recycled, bind
 * first resets everything a previous row may have changed and only then applies the current row's
 * state.
 */
package com.payu.ui.model.adapters

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnOtherPaymentOptionsAdapterListener
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/**
 * The adapter reads otherOptionList by index in getItemCount, bind and every click, so the list's
 * contents and the count the RecyclerView last saw must agree. The offer, validate-API and
 * fragment-manager arguments are only passed on to the nested UpiIntentAdapter.
 */
class OtherPaymentOptionsAdapter(
    val offerApplyListener: OfferApplyListener,
    val bottomSheetValidateApiListener: BottomSheetValidateApiListener?,
    var otherOptionList: ArrayList<PaymentMode>,
    var childFragmentManager: FragmentManager,
    val onOtherPaymentOptionsAdapterListener: OnOtherPaymentOptionsAdapterListener
) : RecyclerView.Adapter<OtherPaymentOptionsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {

        val mInflater: LayoutInflater = LayoutInflater.from(parent.context)
        System.currentTimeMillis()
        // attachToRoot is false because the RecyclerView attaches the returned row itself; the
        // parent is passed only so the layout params resolve against it.
        val row: View = mInflater.inflate(
            PayUUiLayoutIds.other_option_list_item, parent, false
        )
        return ViewHolder(row)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // All per-row view setup lives in ViewHolder.bind, which works from the position alone.
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return otherOptionList.size
    }

    /**
     *  ViewHolder
     */
    inner class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder and reused across every later bind.
         */
        val ivPaymentOptionIcon = itemView.findViewById<ImageView>(IdRes.ivPaymentOptionIcon)
        val ivRightArrow = itemView.findViewById<ImageView>(IdRes.ivRightArrow)
        val tvPaymentOptionName = itemView.findViewById<TextView>(IdRes.tvPaymentOptionName)
        val tvOfferText = itemView.findViewById<TextView>(IdRes.tvOfferText)
        val tvBankDown = itemView.findViewById<TextView>(IdRes.tvBankDown)
        val clOtherOptions = itemView.findViewById<ConstraintLayout>(IdRes.clOtherOptions)
        val rvTopUpiIntent = itemView.findViewById<RecyclerView>(IdRes.rvTopUpiIntent)
        val tvNoCostEmi = itemView.findViewById<TextView>(IdRes.tvNoCostEmi)
        /**
         * Holds the elapsedRealtime of the last click that got through. Starting at 0 lets the
         * first click pass, since elapsedRealtime counts from boot.
         */
        private var mLastClickTime: Long = 0

        init {
            clOtherOptions.setOnClickListener {
                // Drops clicks within 1000 ms of the last accepted one. For example, an accepted
                // tap at 5000 ms blocks a tap at 5800 ms and allows one at 6000 ms.
                // elapsedRealtime is monotonic, so wall-clock changes do not affect this.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()

                // The position is read at click time, not captured in bind, so the handler follows
                // whichever row the holder currently shows.
                val paymentMode = otherOptionList[bindingAdapterPosition]
                when (paymentMode.type) {

                    PaymentType.UPI -> {

                        // A UPI mode with a null or empty optionDetail cannot pick an app list, so
                        // it only shows a toast.
                        if (paymentMode.optionDetail.isNullOrEmpty()) {
                            Toast.makeText(
                                clOtherOptions.context,
                                clOtherOptions.context.getString(StringResourceIds.payu_no_payment_mode_available),
                                Toast.LENGTH_SHORT
                            ).show()
                            return@setOnClickListener
                        }

                        // The app list's position depends on the list size, as in bind: three
                        // entries use index 2, two use index 1, any other size index 0.
                        val topUpiList =
                            if (paymentMode.optionDetail?.size == 3) paymentMode.optionDetail?.get(2)?.optionList
                            else if (paymentMode.optionDetail?.size == 2) paymentMode.optionDetail?.get(1)?.optionList
                            else paymentMode.optionDetail?.get(0)?.optionList


                        // The row tap selects the mode only when the prepared app list has exactly
                        // one entry. With more than one, bind shows the nested list and wires the
                        // arrow for selection instead. With none, the tap does nothing.
                        if (Utils.prepareTopUpiAppList(topUpiList).size == 1) {
                            onOtherPaymentOptionsAdapterListener.setSelectedPaymentMode(paymentMode)
                            onOtherPaymentOptionsAdapterListener.otherOptionSelected(paymentMode)
                        }
                    }

                    PaymentType.NEFTRTGS -> {
                        onOtherPaymentOptionsAdapterListener.setSelectedPaymentMode(paymentMode)
                        onOtherPaymentOptionsAdapterListener.otherOptionSelected(paymentMode)

                        // When NEFT/RTGS has exactly one option, that option is also pushed as the
                        // selected option and the offer is validated right away. With several
                        // options, the choice is left to the listener.
                        if (paymentMode.optionDetail != null && paymentMode.optionDetail!!.size == 1) {

                            val firstPaymentOption = paymentMode.optionDetail?.firstOrNull() ?: return@setOnClickListener
                            onOtherPaymentOptionsAdapterListener.updateSelectedPaymentOption(firstPaymentOption)
                            onOtherPaymentOptionsAdapterListener.validateOffer()
                        }
                    }
                    else -> {
                        // Every other type is selected directly, with no check of its options.
                        onOtherPaymentOptionsAdapterListener.setSelectedPaymentMode(paymentMode)
                        onOtherPaymentOptionsAdapterListener.otherOptionSelected(paymentMode)
                    }
                }
            }
        }


        fun bind(position: Int) {

            tvPaymentOptionName.text = otherOptionList[position].name

            // Resets a recycled holder that a down row may have disabled. This reset also makes
            // the offer badge visible, so the offer check below must run after it to decide the
            // badge's final visibility.
            showBankActiveView()

            //Apply Branding to offer button
            if (otherOptionList[position].isOfferValid) {
                tvOfferText.visibility = View.VISIBLE
                itemView?.context?.let { context ->
                    ViewUtils.updateBackgroundColor(
                        context,
                        tvOfferText,
                        SdkUiInitializer.apiLayer?.config?.primaryColor,
                        AttrRes.one_payu_colorPrimary,
                    )
                }
            } else {
                tvOfferText.visibility = View.GONE
            }

            // Clears the UPI and EMI extras and the arrow's listener, so a recycled holder does
            // not keep another row's nested list, tag or arrow action.
            rvTopUpiIntent.visibility = View.GONE
            tvNoCostEmi.visibility = View.GONE
            ivRightArrow.setOnClickListener(null)
            ivRightArrow.isClickable = false

            when (otherOptionList[position].type) {

                PaymentType.UPI -> {
                    // This runs after the offer step, so a down UPI mode hides the offer badge
                    // even when its offer is valid.
                    if (otherOptionList[position].isPaymentModeDown) {
                        showPaymentModeDownView(otherOptionList[position])
                    }
                    ivPaymentOptionIcon.setImageResource(DrawableRes.payu_upi)


                    when {

                        // With no option details, the nested app list stays hidden; an empty list
                        // matches neither branch and also leaves it hidden.
                        otherOptionList[position].optionDetail == null -> {
                            // hide one tap upi
                        }
                        otherOptionList[position].optionDetail!!.isNotEmpty() -> {

                            // This must pick the same entry as the click handler, or the row tap
                            // and the nested list would be driven by different app lists.
                            val oneTapOptionDetail =
                                if (otherOptionList[position].optionDetail?.size == 3)
                                    otherOptionList[position].optionDetail?.get(2)
                                else if(otherOptionList[position].optionDetail?.size == 2)
                                    otherOptionList[position].optionDetail?.get(1)
                                else
                                    otherOptionList[position].optionDetail?.get(0)

                            Utils.prepareTopUpiAppList(oneTapOptionDetail?.optionList).let {
                                // Only more than one app justifies the nested list. A new layout
                                // manager and UpiIntentAdapter are created on each bind of such a
                                // row.
                                if (it.size > 1) {
                                    rvTopUpiIntent.visibility = View.VISIBLE

                                    rvTopUpiIntent.layoutManager =
                                        LinearLayoutManager(
                                            itemView.context,
                                            RecyclerView.HORIZONTAL,
                                            false
                                        )
                                    rvTopUpiIntent.adapter =
                                        UpiIntentAdapter(
                                            offerApplyListener,
                                            bottomSheetValidateApiListener,
                                            it,
                                            onOtherPaymentOptionsAdapterListener,
                                            otherOptionList[position],
                                            childFragmentManager
                                        )

                                    // Setting a listener makes the arrow clickable again after the
                                    // reset above, so only rows showing the nested list react to
                                    // the arrow. It reports the mode in the same order as the row
                                    // click.
                                    ivRightArrow.setOnClickListener(View.OnClickListener {
                                        onOtherPaymentOptionsAdapterListener.setSelectedPaymentMode(
                                            otherOptionList[bindingAdapterPosition]
                                        )
                                        onOtherPaymentOptionsAdapterListener.otherOptionSelected(
                                            otherOptionList[bindingAdapterPosition]
                                        )
                                    })
                                }
                            }
                        }
                    }

                }

                PaymentType.CARD -> ivPaymentOptionIcon.setImageResource(DrawableRes.payu_credit_debit_cards)

                PaymentType.NB -> ivPaymentOptionIcon.setImageResource(DrawableRes.payu_netbanking)

                PaymentType.EMI -> {
                    // The tag appears for any EMI row whenever the global InternalConfig.noCostEmi
                    // is neither null nor empty; nothing in the row itself is checked.
                    if (!InternalConfig.noCostEmi.isNullOrEmpty()) {
                        tvNoCostEmi.visibility = View.VISIBLE
                        itemView?.context?.let { context ->
                            ViewUtils.updateBackgroundColor(
                                context,
                                tvNoCostEmi,
                                SdkUiInitializer.apiLayer?.config?.primaryColor,
                                AttrRes.one_payu_colorPrimary,
                            )
                        }
                    }
                    ivPaymentOptionIcon.setImageResource(DrawableRes.payu_emi)
                }

                PaymentType.WALLET -> ivPaymentOptionIcon.setImageResource(DrawableRes.payu_wallet)

                PaymentType.BNPL -> ivPaymentOptionIcon.setImageResource(DrawableRes.payu_bnpl)

                PaymentType.L1_OPTION -> {
                    // The icon comes from the first option detail. With none, the UPI drawable is
                    // used instead.
                    when (val firstOption = otherOptionList[position].optionDetail?.firstOrNull()) {
                        null -> {
                            ivPaymentOptionIcon.setImageResource(DrawableRes.payu_upi)
                        }
                        else -> {
                            // The default drawable for the first option's payment type goes into
                            // the request, and the fetched image is set on the icon through the
                            // callback. If apiLayer is null, no request is made.
                            val imageParam = ImageParam(
                                firstOption,
                                false,
                                Utils.getDefaultDrawable(firstOption.paymentType)
                            )
                            SdkUiInitializer.apiLayer
                                ?.getImageForPaymentOption(imageParam,
                                    object : OnFetchImageListener {
                                        override fun onImageGenerated(imageDetails: ImageDetails) {
                                            ImageViewUtils.setImage(ivPaymentOptionIcon, imageDetails)
                                        }
                                    })

                            // A bank-down flag on the first option disables the whole row and
                            // swaps the offer badge for the down label.
                            if (firstOption.isBankDown == true) {
                                showBankDownView()
                            }
                        }
                    }
                }

                PaymentType.NEFTRTGS -> {
                    ivPaymentOptionIcon.setImageResource(DrawableRes.payu_neft_rtgs)
                }


                else -> {
                    // Types without their own icon fall back to the card drawable.
                    ivPaymentOptionIcon.setImageResource(DrawableRes.payu_credit_debit_cards)
                }
            }
        }

        /**
         * Undoes showBankDownView. Re-enabling clOtherOptions matters because a disabled view does
         * not deliver clicks to its listener.
         */
        private fun showBankActiveView() {
            tvBankDown.visibility = View.GONE
            tvOfferText.visibility = View.VISIBLE
            clOtherOptions.isEnabled = true
            ViewUtils.enableView(ivPaymentOptionIcon)
            ViewUtils.enableView(tvPaymentOptionName)
            ViewUtils.enableView(ivRightArrow)
        }

        private fun showBankDownView() {
            tvBankDown.visibility = View.VISIBLE
            tvOfferText.visibility = View.GONE
            clOtherOptions.isEnabled = false
            ViewUtils.disableView(ivPaymentOptionIcon)
            ViewUtils.disableView(tvPaymentOptionName)
            ViewUtils.disableView(ivRightArrow)
        }

        /**
         * The down label shows the mode's l1OptionSubText before the row is disabled.
         */
        private fun showPaymentModeDownView(paymentModeItem: PaymentMode) {
            tvBankDown.text = paymentModeItem.l1OptionSubText
            showBankDownView()

        }

    }
}
