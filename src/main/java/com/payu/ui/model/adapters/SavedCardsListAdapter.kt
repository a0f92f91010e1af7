/*
 * Renders a list of saved payment cards and Sodexo meal cards as RecyclerView rows and forwards
 * taps on them to a SavedOptionsListener. Each row reads the first entry of its PaymentMode's
 * optionDetail. onCreateViewHolder inflates the row and the ViewHolder's init wires click
 * handlers. bind then sets the text, the icon and one visual state (delete, bank down, offer, low
 * balance or normal), and it replaces the row's click handler. The showDeleteIcon and
 * mLastClickTime fields are shared by every row, and the issuer icon loads asynchronously behind a
 * tag check so that recycled views stay correct.
 */
package com.payu.ui.model.adapters

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.CardOption
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/**
 * Rows are drawn from each PaymentMode's own isBankDown flag. The adapter-level isBankDown is only
 * set to true, by showBankDownView, once any row is drawn as bank down.
 */
internal class SavedCardsListAdapter(
    val savedOptionsListener: SavedOptionsListener,
    var savedCardsList: ArrayList<PaymentMode>,
    var isBankDown: Boolean = false
) :
    RecyclerView.Adapter<SavedCardsListAdapter.ViewHolder>() {

    /**
     * Holds the elapsed-realtime timestamp of the last accepted delete-arrow tap. It is shared
     * across all rows, so a tap on any row's arrow within 1000 ms of the previous accepted tap is
     * ignored.
     */
    private var mLastClickTime: Long = 0
    /**
     * Read both when a row is bound and when its arrow is clicked. Changing it affects the click
     * behaviour of rows already on screen at once, but their look changes only after they are
     * rebound.
     */
    var showDeleteIcon: Boolean = false

    override fun getItemCount() = savedCardsList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(
            PayUUiLayoutIds.payu_saved_card_item,
            parent,
            false
        )
        return ViewHolder(v)
    }

    /**
     * The position itself serves as the stable id, so ids shift whenever items are inserted or
     * removed before a row.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position gets its own view type, for example 0, 1 and 2 for three items. RecyclerView
     * therefore reuses a holder only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The decoration comes from tvCardNumber's current text, so the card number must already be
     * set before this runs. The row is disabled so that tapping it does nothing.
     */
    private fun showBankDownView(holder: ViewHolder, position: Int) {
        holder.tvBankDown.visibility = View.GONE
        isBankDown = true

        ViewUtils.showSpanView(
            holder.itemView.context,
            holder.tvCardNumber.text.toString(),
            DrawableRes.ic_frame,
            holder.tvCardNumber
        )

        holder.tvOfferText.visibility = View.GONE
        holder.rlOtherOption.isEnabled = false
        ViewUtils.disableView(holder.ivCardIssuerIcon)
        ViewUtils.disableView(holder.tvBankName)
        ViewUtils.disableView(holder.tvCardScheme)
        ViewUtils.disableView(holder.ivRightArrow)
    }

    /**
     * The row body is disabled so that only the arrow, now showing the delete drawable, reacts to
     * taps. bind restores the arrow drawable on every call.
     */
    private fun showDeleteCardView(holder: ViewHolder) {
        holder.tvBankDown.visibility = View.GONE
        holder.tvOfferText.visibility = View.GONE
        holder.rlOtherOption.isEnabled = false
        holder.ivRightArrow.setImageResource(DrawableRes.payu_delete)
        ViewUtils.enableView(holder.ivCardIssuerIcon)
        ViewUtils.enableView(holder.tvBankName)
        ViewUtils.enableView(holder.tvCardScheme)
        ViewUtils.enableView(holder.ivRightArrow)
    }

    /**
     * Shows the low-balance label and disables the row, so a Sodexo card whose balance is below
     * the payment amount cannot be chosen.
     */
    private fun showLowBalanceSodexo(holder: ViewHolder) {
        holder.tvLowBalance.visibility = View.VISIBLE // sodexo low balance
        holder.tvBankDown.visibility = View.GONE
        holder.tvOfferText.visibility = View.GONE
        holder.rlOtherOption.isEnabled = false
        ViewUtils.disableView(holder.ivCardIssuerIcon)
        ViewUtils.disableView(holder.tvBankName)
        ViewUtils.disableView(holder.tvCardScheme)
        ViewUtils.disableView(holder.ivRightArrow)
    }


    /**
     * Re-enables everything, because a holder rebound at the same position may still carry a
     * disabled state from an earlier bind.
     */
    private fun showNormalView(holder: ViewHolder) {
        holder.tvBankDown.visibility = View.GONE
        holder.tvOfferText.visibility = View.GONE
        holder.rlOtherOption.isEnabled = true
        ViewUtils.enableView(holder.ivCardIssuerIcon)
        ViewUtils.enableView(holder.tvBankName)
        ViewUtils.enableView(holder.tvCardScheme)
        ViewUtils.enableView(holder.ivRightArrow)
    }

    /**
     * Same as the normal view, except that the offer label is shown.
     */
    private fun showOfferView(holder: ViewHolder, position: Int) {
        holder.tvBankDown.visibility = View.GONE
        holder.tvOfferText.visibility = View.VISIBLE
        holder.rlOtherOption.isEnabled = true
        ViewUtils.enableView(holder.ivCardIssuerIcon)
        ViewUtils.enableView(holder.tvBankName)
        ViewUtils.enableView(holder.tvCardScheme);
        ViewUtils.enableView(holder.ivRightArrow)

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCardIssuerIcon: ImageView = view.findViewById(IdRes.ivCardIssuerIcon)
        val tvBankName: TextView = view.findViewById(IdRes.tvBankName)
        val tvOfferText: TextView = view.findViewById(IdRes.tvOfferText)
        val tvCardNumber: TextView = view.findViewById(IdRes.tvCardNumber)
        val tvCardScheme: TextView = view.findViewById(IdRes.tvCardScheme)
        val rlOtherOption: ConstraintLayout = view.findViewById(IdRes.clOtherOption)
        val ivRightArrow: ImageView = view.findViewById(IdRes.ivRightArrow)
        val tvBankDown: TextView = view.findViewById(IdRes.tvBankDown)
        val tvLowBalance: TextView = view.findViewById(IdRes.tvLowBalance)
        val progressBar: ProgressBar = view.findViewById(IdRes.progressBar)
        /**
         * Read once when the holder is created. It is null when the api layer, the payment params
         * or the amount is absent.
         */
        val amount: Double? =
            SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()

        init {
            // The arrow acts only in delete mode, and it casts the row's first option to
            // SavedCardOption.
            ivRightArrow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // preventing multiple clicks
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return
                    }
                    mLastClickTime = SystemClock.elapsedRealtime()
                    if (showDeleteIcon) {
                        savedOptionsListener.onDeleteClicked(
                            adapterPosition,
                            savedCardsList[adapterPosition].optionDetail?.get(0) as SavedCardOption
                        )
                    }
                }
            })

            // bind always installs its own row click handler, which replaces this one.
            rlOtherOption.setOnClickListener {
                savedOptionsListener.quickOptionSelected(savedCardsList[adapterPosition])
            }
        }

        fun bind(position: Int) {
            // first() throws if optionDetail is an empty list, while a null optionDetail gives a
            // null option.
            val option: PaymentOption? = savedCardsList[position].optionDetail?.first()
            // These resets undo any delete or disabled state left from an earlier bind of this
            // holder.
            ivRightArrow.setImageResource(DrawableRes.payu_arrow_right)
            rlOtherOption.isEnabled = true
            // The handler captures the position passed to bind, not adapterPosition.
            rlOtherOption.setOnClickListener {
                val paymentOption: PaymentOption? = savedCardsList[position].optionDetail?.get(0)

                // Offers are validated on tap only for options that are not plain cards, such as
                // Sodexo.
                if (paymentOption != null && option?.paymentType != PaymentType.CARD) {
                    savedOptionsListener.validateOffer(paymentOption)
                }
                if (savedCardsList[position].type == PaymentType.SODEXO) {
                    it.context?.let {
                        AnalyticsUtils.logCardsL2ClickEvents(
                            it,
                            "Saved Sodexo Card",
                            savedCardsList[position].isOfferValid
                        )
                    }
                    val sodexoOption = savedCardsList[position].optionDetail?.get(0)
                    // A fetchedStatus of 1 means the details are already loaded, so the bottom
                    // sheet opens at once. Any other status shows the progress bar and the
                    // fetching text, then asks the listener to fetch the balance.
                    if ((sodexoOption as SodexoCardOption).fetchedStatus == 1) {
                        savedOptionsListener.showBottomSheet(
                            savedCardsList[position].type,
                            savedCardsList[position].optionDetail?.get(0)
                        )
                        return@setOnClickListener
                    }
                    progressBar.visibility = View.VISIBLE
                    tvCardNumber.text =
                        it.context?.getString(StringResourceIds.payu_fetching_card_number_and_balance)
                    savedOptionsListener.fetchSodexoBalance()
                } else {
                    it.context?.let {
                        AnalyticsUtils.logCardsL2ClickEvents(
                            it,
                            "Saved Card",
                            savedCardsList[position].isOfferValid
                        )
                    }
                    savedOptionsListener.showBottomSheet(
                        savedCardsList[position].type,
                        savedCardsList[position].optionDetail?.get(0)
                    )
                }

            }
            // The progress bar is hidden by default; the Sodexo status -1 branch turns it back on.
            progressBar.visibility = View.GONE

            // The placeholder drawable is used until the image arrives. A null option falls back
            // to a default PaymentOption.
            val imageParam = ImageParam(option ?: PaymentOption(), true, DrawableRes.payu_cards_placeholder)
            // The callback applies the image only if the tag is still this exact instance (an
            // identity check). A late result from an earlier bind therefore cannot overwrite the
            // icon of a rebound view.
            ivCardIssuerIcon.tag = imageParam
            SdkUiInitializer.apiLayer
                ?.getImageForPaymentOption(imageParam, object : OnFetchImageListener {
                    override fun onImageGenerated(imageDetails: ImageDetails) {
                        if (ivCardIssuerIcon.tag === imageParam) ImageViewUtils.setImage(ivCardIssuerIcon, imageDetails)
                    }
                })

            when (savedCardsList[position].type) {
                PaymentType.CARD -> {
                    val cardOption = option as CardOption

                    tvCardNumber.text = Utils.getFormattedString(
                        cardOption.cardNumber,
                        cardOption.cardBinInfo?.cardScheme
                    )

                    tvLowBalance.visibility = View.GONE
                    // A bank name that is null, empty or the literal "null" (ignoring case and
                    // surrounding spaces) hides the label.
                    if (cardOption.bankName.isNullOrEmpty() || cardOption.bankName.trim()
                            .equals("null", ignoreCase = true)
                    ) {
                        tvBankName.visibility = View.GONE
                    } else {
                        tvBankName.text = cardOption.bankName
                    }
                    tvCardScheme.text = cardOption.cardBinInfo?.cardType?.typeName
                    tvCardScheme.visibility = View.VISIBLE
                    // The checks run in priority order: delete mode, then bank down, then offer,
                    // then normal. For example, a bank-down card in delete mode is drawn with the
                    // delete view. If the scheme name is null, the let yields null, which is not
                    // true, so the row falls to the normal view.
                    when {

                        showDeleteIcon -> showDeleteCardView(this)

                        savedCardsList[position].isBankDown -> showBankDownView(this, position)

                        (Utils.isOfferSelected() &&
                            cardOption.cardBinInfo?.cardScheme?.name?.let {
                                Utils.isOfferAvailableForCards(
                                    cardOption.cardBinInfo?.issuingBank,
                                    it,
                                    cardOption.cardBinInfo?.cardType
                                )
                            } == true) -> showOfferView(this, position)

                        else -> showNormalView(this)
                    }
                }
                PaymentType.SODEXO -> {
                    tvOfferText.visibility = View.GONE
                    val sodexoOption = option as SodexoCardOption
                    // A bank name that is blank after trimming hides the label.
                    if (sodexoOption.bankName.trim().isNotEmpty().not()) {
                        tvBankName.visibility = View.GONE
                    } else {
                        tvBankName.text = sodexoOption.bankName
                    }
                    // The early return skips the fetched-status rendering below.
                    if (savedCardsList[position].isBankDown) {
                        showBankDownView(this, position)
                        return
                    }
                    // The status -1 shows the fetching text with a spinner, 0 shows the
                    // could-not-fetch text, and any other value shows the fetched details.
                    when (sodexoOption.fetchedStatus) {
                        -1 -> {
                            tvBankName.visibility = View.GONE
                            tvCardNumber.text =
                                itemView.context?.getString(StringResourceIds.payu_fetching_card_number_and_balance)
                            progressBar.visibility = View.VISIBLE
                        }

                        0 -> {
                            tvBankName.visibility = View.GONE
                            tvCardNumber.text =
                                itemView.context?.getString(StringResourceIds.payu_couldnt_fetch_details)
                        }

                        else -> {
                            tvBankName.visibility = View.VISIBLE
                            tvOfferText.visibility = View.GONE
                            // When the card number is blank, the bank name and card number keep
                            // whatever text they had before.
                            if (sodexoOption.cardNumber.isNullOrBlank().not()) {
                                tvBankName.text =
                                    "${sodexoOption.bankName} ${sodexoOption.cardNumber.takeLast(8)}"
                                tvCardNumber.text = "Balance: ₹${sodexoOption.balance}"

                                // For example, a balance of 150 against an amount of 200.0 shows
                                // the low-balance view. This line relies on amount being non-null.
                                if ((sodexoOption.balance.toDouble()) < amount!!) {
                                    showLowBalanceSodexo(this)
                                }

                            }
                        }
                    }
                }
                else -> {
                    // Other payment types hide the card scheme label and keep the default enabled
                    // state.
                    tvCardScheme.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Callbacks from the rows. showBottomSheet and validateOffer come from the row tap,
     * onDeleteClicked comes from the arrow in delete mode, and fetchSodexoBalance comes from a
     * Sodexo tap when the details are not yet loaded.
     */
    interface SavedOptionsListener {
        fun showBottomSheet(payUPaymentType: PaymentType?, paymentOption: PaymentOption?)

        fun validateOffer(paymentOption: PaymentOption)

        fun onDeleteClicked(position: Int, savedCardOption: SavedCardOption)

        fun quickOptionSelected(paymentMode: PaymentMode)

        fun fetchSodexoBalance()
    }
}
