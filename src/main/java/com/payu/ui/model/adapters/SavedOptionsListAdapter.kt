/*
 * A RecyclerView adapter that shows saved payment modes, one row each, with a name, a detail line,
 * an icon that loads asynchronously and a delete icon. onCreateViewHolder inflates the row layout,
 * and onBindViewHolder passes the entry at that position to ViewHolder.bind. bind fills the texts
 * according to the payment type and asks SdkUiInitializer.apiLayer for the icon. A click on the
 * delete icon reports the row position and the first option detail to SavedOptionsListener. The
 * shown code only reads savedCardsList and never changes it.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.BnplOption
import com.payu.base.models.CardOption
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.utils.ImageViewUtils

/**
 * Adapter listing saved payment options (cards, UPI, netbanking, wallets, BNPL).
 * SavedOptionsListener is notified when an option's delete icon is clicked.
 */
internal class SavedOptionsListAdapter(
    private var savedCardsList: ArrayList<PaymentMode>,
    private val savedOptionListener: SavedOptionsListener
) : RecyclerView.Adapter<SavedOptionsListAdapter.ViewHolder>() {

    /**
     * There is one row for each PaymentMode in the list.
     */
    override fun getItemCount(): Int {
        return savedCardsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                PayUUiLayoutIds.saved_options_list,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(savedCardsList[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPaymentOptionIcon: ImageView = itemView.findViewById(IdRes.ivPaymentOptionIcon)
        private val tvPaymentOptionName: TextView = itemView.findViewById(IdRes.tvPaymentOptionName)
        private val tvPaymentOptionDetail: TextView = itemView.findViewById(IdRes.tvPaymentOptionDetail)
        private val ivRightArrow: ImageView = itemView.findViewById(IdRes.ivRightArrow)
        /**
         * Holds the entry most recently bound, so a late image callback can tell whether this
         * holder has since been rebound.
         */
        private var boundPaymentMode: PaymentMode? = null

        init {
            ivRightArrow.setOnClickListener {
                // The position is NO_POSITION while the holder is detached or its removal is
                // pending, and using it as an index would fail.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The list is read at click time. Only the first optionDetail element is reported,
                // and a null or empty optionDetail sends no callback.
                savedCardsList[bindingAdapterPosition].optionDetail?.firstOrNull()?.let { model ->
                    savedOptionListener.onDeleteClicked(
                        bindingAdapterPosition,
                        model
                    )
                }
            }
        }

        fun bind(paymentMode: PaymentMode) {
            boundPaymentMode = paymentMode
            // This is null when optionDetail is null or empty.
            var mode = paymentMode.optionDetail?.firstOrNull()
            val action : ImageParam?
            ivRightArrow.setImageResource(DrawableRes.payu_delete)
            when (paymentMode.type) {
                PaymentType.CARD -> {
                    // The name is skipped only when it is the literal text "null" in any case, so
                    // "NULL" is skipped too.
                    if (!paymentMode.name.equals("null", ignoreCase = true)) {
                        tvPaymentOptionName.text =
                            "${(mode as CardOption).bankName} ${(mode).cardBinInfo?.cardType?.typeName}"
                    }
                    tvPaymentOptionDetail.text = (mode as CardOption).cardNumber
                    // CARD is the only branch that passes true as the second ImageParam argument.
                    action = ImageParam(mode, true, DrawableRes.payu_cards_placeholder)
                }
                PaymentType.UPI_INTENT, PaymentType.UPI -> {
                    // These casts throw if the first detail is null or is not a UPIOption, and the
                    // same applies to the CARD and BNPL casts.
                    tvPaymentOptionDetail.text = (mode as UPIOption).vpa
                    tvPaymentOptionName.text = (mode).bankName
                    action = ImageParam(mode, false, DrawableRes.payu_upi)
                }
                PaymentType.NB -> {
                    tvPaymentOptionDetail.text = tvPaymentOptionDetail.context?.getString(StringResourceIds.payu_pay_using_nb_text)
                    tvPaymentOptionName.text = "${mode?.bankName} " + tvPaymentOptionName.context.getString(
                                            StringResourceIds.payu_netbanking)
                    // NB and WALLET use safe calls, so a null mode leaves action null and no icon
                    // is requested.
                    action = mode?.let { ImageParam(it, false, DrawableRes.payu_netbanking) }
                }
                PaymentType.WALLET -> {
                    tvPaymentOptionDetail.text = tvPaymentOptionDetail.context?.getString(StringResourceIds.pay_using_wallet_text)
                    tvPaymentOptionName.text = "${mode?.bankName} " + tvPaymentOptionName.context.getString(
                                            StringResourceIds.payu_wallet)
                    action = mode?.let { ImageParam(it, false, DrawableRes.payu_wallet) }
                }
                PaymentType.BNPL -> {
                    tvPaymentOptionDetail.text = (mode as BnplOption).phoneNumber
                    tvPaymentOptionName.text = mode.bankName
                    // BNPL uses the wallet drawable as its placeholder.
                    action = ImageParam(mode, false, DrawableRes.payu_wallet)
                }
                else -> {
                    // Other types leave both texts as they were and request no icon.
                    action=null
                }
            }

            if (action!=null){
                // When apiLayer is null, no icon is requested.
                SdkUiInitializer.apiLayer
                    ?.getImageForPaymentOption(
                        action,
                        object : OnFetchImageListener {
                            override fun onImageGenerated(imageDetails: ImageDetails) {
                                // This identity check drops an image that arrives after the holder
                                // has been rebound to a different entry.
                                if (boundPaymentMode === paymentMode) {
                                    ImageViewUtils.setImage(ivPaymentOptionIcon, imageDetails)
                                }
                            }
                        })
            }
        }
    }

    /**
     * The owner implements this to handle delete clicks.
     */
    interface SavedOptionsListener {
        fun onDeleteClicked(position: Int, paymentOptions: PaymentOption)
    }
}
