/*
 * Binds a quick-option row for wallet-style payment modes such as closed loop wallets and Sodexo
 * cards, on top of QuickOptionViewHolder. bind resets the error, low-balance and CVV views and
 * re-enables the row, sets the icon and the selection, and picks a bank-down, offer or default
 * layout. It then shows balance text that depends on the option's fetchedStatus. The balance check
 * compares the wallet balance with the amount in the SDK's payment params, then changes the pay
 * button label or greys out the row. A tap on the row forwards whether the balance is fetched, and
 * the pay button starts a payment with the option.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SodexoCardOption
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

class ClosedLoopWalletViewHolder(view: View) : QuickOptionViewHolder(view) {
    private val tvWalletBalance: TextView = view.findViewById(IdRes.tvWalletBalance)
    private val tvErrorButton: TextView = view.findViewById(IdRes.tvErrorButton)
    private val tvLowBalance: TextView = view.findViewById(IdRes.tvLowBalance)
    private val tvCvvText: TextView = view.findViewById(IdRes.tv_cvv_text)


    /**
     * Greys out the row, the icon and the name as well as showing the low-balance label; the next
     * bind re-enables them.
     */
    private fun lowBalanceView() {
        tvLowBalance.visibility = View.VISIBLE
        val disabledViews = listOf(rlQuickOptions, ivPaymentOptionIcon, tvPaymentOptionName)
        ViewUtils.disableViews(disabledViews)
    }

    /**
     * An encoded logo in InternalConfig wins and is fetched asynchronously. Without it, the
     * merchant logo resource from the SDK config is drawn directly. With neither, the icon is left
     * as it was.
     */
    private fun setPaymentIcon() {
        val encodedImageUrl = InternalConfig.logo
        if (!encodedImageUrl.isNullOrEmpty()) {
            SdkUiInitializer.apiLayer?.getBitmapImageFormURL(encodedImageUrl, object : OnFetchImageListener {
                override fun onImageGenerated(imageDetails: ImageDetails) {
                    ImageViewUtils.setImage(ivPaymentOptionIcon, imageDetails)
                }
            })
        }else {
            val icon = SdkUiInitializer.apiLayer?.config?.merchantLogo
            icon?.let {
                ivPaymentOptionIcon.context?.let { context ->
                    ivPaymentOptionIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            it
                        )
                    )
                }
            }
        }
    }

    /**
     * Unlike the low-balance case, only the icon and the pay button are disabled, and the row
     * itself stays tappable.
     */
    private fun showBankDownViewForClosedLoopWallet() {
        val disabledViews =
            listOf(ivPaymentOptionIcon, btnProceedToPay)
        ViewUtils.disableViews(disabledViews)
    }

    /**
     * Called from the row's click before the listener runs, so the balance line reads as fetching
     * as soon as an unfetched row is tapped.
     */
    private fun showFetchingTextForClw(tvWalletBalance: TextView) {
        tvWalletBalance.setTextColor(
            ContextCompat.getColor(
                tvWalletBalance.context,
                com.payu.ui.AttrRes.payu_color_7b7b7b
            )
        )
        tvWalletBalance.text =
            tvWalletBalance.context?.getString(com.payu.ui.StringResourceIds.payu_fetching_details)
    }

    /**
     * A missing amount or an unreadable balance becomes 0.00, so an unreadable balance counts as
     * too low. A balance equal to the amount is enough: 500.0 against 500.0 does not take the low
     * branch. Closed loop wallets then show the error button and the recharge-and-pay label. Other
     * types grey out the row.
     */
    private fun updateBalanceView(walletOption: SodexoCardOption) {
        val payableAmount =
            SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble() ?: 0.00
        val walletBalance = walletOption.balance.toDoubleOrNull() ?: 0.00

        if (walletOption.paymentType == PaymentType.CLOSED_LOOP_WALLET) {
            if (walletBalance < payableAmount) {
                tvErrorButton.visibility = View.VISIBLE
                btnProceedToPay.text =
                    btnProceedToPay.context?.getString(StringResourceIds.payu_recharge_and_pay)
            } else {
                btnProceedToPay.text =
                    btnProceedToPay.context?.getString(StringResourceIds.payu_pay_now)
            }
        } else {
            if (walletBalance < payableAmount) {
                lowBalanceView()
            }
        }

        tvWalletBalance.text =
            tvWalletBalance.context.getString(
                StringResourceIds.payu_balance, walletBalance)
    }

    /**
     * The line is made visible in grey first, so a reused row starts from the same look whatever
     * status it showed before.
     */
    private fun updateFetchStatusBasedText(error: Int, sodexoCardOption: SodexoCardOption) {
        tvWalletBalance.visibility = View.VISIBLE
        tvWalletBalance.setTextColor(ContextCompat.getColor(tvWalletBalance.context, com.payu.ui.AttrRes.payu_color_7b7b7b))

        // -1: still fetching, 0: fetch failed, anything else: balance is available
        when(error) {
            -1 -> { tvWalletBalance.text =
                tvWalletBalance.context.getString(StringResourceIds.payu_fetching_details)
            }
            0 -> {tvWalletBalance.text =
                tvWalletBalance.context?.getString(StringResourceIds.payu_tap_to_try_again_clw)}
            else -> { updateBalanceView(sodexoCardOption) }
        }
    }


    override fun bind(paymentMode: PaymentMode, position: Int) {
        // Only the first entry of optionDetail is read. A null list gives a null option, and the
        // safe cast below also turns any option that is not a SodexoCardOption into null.
        val otherOption: PaymentOption? = paymentMode.optionDetail?.let { it[0] }   // calling  0th index every time.
        val clwOption: SodexoCardOption? = otherOption as? SodexoCardOption

        tvPaymentOptionName.text = paymentMode.name
        // Holders are reused, so these resets stop a row from keeping the low-balance label or the
        // error button of an earlier bind.
        tvCvvText.visibility = View.GONE
        tvErrorButton.visibility = View.GONE
        tvLowBalance.visibility = View.GONE
        ViewUtils.enableViews(listOf(rlQuickOptions, ivPaymentOptionIcon, tvPaymentOptionName))

        setPaymentIcon()
        updateSelectedItem(paymentMode, position)

        // With no option, the map passed here is null. In the chain below, bank down beats offers,
        // a valid offer with a selected offer beats a bank-code offer, and the default view comes
        // last.
        val bankCode = Utils.getValueFromPaymentOption("bankCode", clwOption?.otherParams as? HashMap<Any, Any>) as String?

        if (paymentMode.isBankDown) showBankDownViewForClosedLoopWallet()
        else if (paymentMode.isOfferValid && InternalConfig.selectedOfferInfo != null) showOfferView(true)
        else if (bankCode != null && paymentMode.type?.let { Utils.isOfferAvailable(bankCode, it) } == true
            && InternalConfig.selectedOfferInfo != null) showOfferView()
        else showDefaultView()

        // This runs only when the first option is a SodexoCardOption. For SODEXO types, the icon
        // from setPaymentIcon is then replaced by the card image fetched for the option, with a
        // placeholder passed in ImageParam.
        clwOption?.apply {
            updateFetchStatusBasedText(this.fetchedStatus, this)

            if (paymentMode.type == PaymentType.SODEXO) {
                val imageParams =
                    ImageParam(this, false,  DrawableRes.payu_cards_placeholder)
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(imageParams,
                    object : OnFetchImageListener {
                        override fun onImageGenerated(imageDetails: ImageDetails) {
                            ImageViewUtils.setImage(ivPaymentOptionIcon, imageDetails)
                        }
                    })
            }
        }

        // Only fetchedStatus 1 counts as fetched. Status 0 or -1 shows the fetching text and
        // passes false, while status 1 leaves the text as it is and passes true.
        rlQuickOptions.setOnClickListener {
            if (clwOption?.fetchedStatus != 1) {
                showFetchingTextForClw(tvWalletBalance)
            }
            onItemClickListener?.invoke(paymentMode, absoluteAdapterPosition, clwOption?.fetchedStatus == 1)
        }

        // With no SodexoCardOption the tap does nothing.
        btnProceedToPay.setOnClickListener {
            clwOption?.let { sodexoOption ->
                makePayment(btnProceedToPay.context, sodexoOption) }

        }
    }
}
