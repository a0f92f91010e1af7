package com.payu.ui.view.activities

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.InternalConfig
import com.payu.base.models.PayUBillingCycle
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.OrderDetailsListAdapter
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.CheckoutViewModel
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList

class CheckoutActivity :
    AppCompatActivity(),
    RoundedCornerBottomSheet.OnBottomSheetListener,
    View.OnClickListener,
    View.OnFocusChangeListener {
    @JvmField
    var viewModel: CheckoutViewModel? = null
    @JvmField
    var cardList: ArrayList<Any>? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var iconView: ImageView

    /**
     * Populates order details view with required data
     * @param v Root [View] of the order details bottom sheet
     */
    fun populateOrderDetails(v: View?) {
        // The base amount depends on whether eNACH is selected. A null viewModel makes this null,
        // and the sums that use it with let stay null.
        val transactionAmount = viewModel?.let { it.getTransactionAmount(it.isEnachPaymentSelected()) }
        val txnIdTv = v?.findViewById<TextView>(R.id.tvTxn)

        txnIdTv?.text = String.format(
            getString(R.string.payu_txn_id_s),
            SdkUiInitializer.apiLayer?.payUPaymentParams?.transactionId
        )

        val tvSubTotalAmount = v?.findViewById<TextView>(R.id.tvSubtotalAmount)
        val tvSubTotalAmountValue = v?.findViewById<TextView>(R.id.tvSubtotalAmountValue)
        val tvConvenienceFeesAmount = v?.findViewById<TextView>(R.id.tvConvenienceFeeValue)
        val tvGSTAmount = v?.findViewById<TextView>(R.id.tvGSTValue)
        val tvGstView = v?.findViewById<Group>(R.id.tvGstView)
        val tvConvenienceFeeView = v?.findViewById<Group>(R.id.tvConvenienceFeeView)
        val tvOfferDiscountValue = v?.findViewById<TextView>(R.id.tvOfferDiscountValue)
        val tvOfferCashBackValue = v?.findViewById<TextView>(R.id.tvOfferCashBackValue)
        val lvOfferCashBackView = v?.findViewById<ConstraintLayout>(R.id.lvOfferCashBackView)
        val lvTotalAmtView = v?.findViewById<Group>(R.id.lvTotalamtView)
        val tvTotalAmtValue = v?.findViewById<TextView>(R.id.tvTotalAmtValue)
        val tvTotalAmtText = v?.findViewById<TextView>(R.id.tvTotalAmt)
        val lvInterestView = v?.findViewById<Group>(R.id.lvInterestView)
        val tvInterestChargedValue = v?.findViewById<TextView>(R.id.tvInterestChargedValue)
        val lvNoCostDiscountView = v?.findViewById<Group>(R.id.lvNoCostDiscountView)
        val tvNoCostDiscountText = v?.findViewById<TextView>(R.id.tvNoCostDiscount)
        val tvNoCostDiscountValue = v?.findViewById<TextView>(R.id.tvNoCostDiscountValue)
        val lvNoCostCashBackView = v?.findViewById<Group>(R.id.lvNoCostCashBackView)
        val tvNoCostCashBackValue = v?.findViewById<TextView>(R.id.tvNoCostCashBackValue)
        val lvOfferDiscountView = v?.findViewById<ConstraintLayout>(R.id.lvOfferDiscountView)

        var subTotalWithInterest = transactionAmount
        // A null or non-numeric total amount string becomes 0.0, so the sums below never see null
        // from here.
        val totalAmt: Double =
            viewModel?.getTotalAmount()?.toDoubleOrNull() ?: 0.0

        tvSubTotalAmountValue?.text = getString(
            R.string.payu_amount_with_rupee_symbol,
            Utils.formatInr(subTotalWithInterest)
        )

        val discountAmount = viewModel?.getDiscountAmount()
        if (!(discountAmount == "0.0" || discountAmount == null)) {
            tvConvenienceFeesAmount?.text = getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(discountAmount.toDouble())
            )
        } else {
            tvConvenienceFeeView?.visibility = View.GONE
        }

        val payableAmount = viewModel?.getPayableAmount()
        if (payableAmount == "0.0" || payableAmount == null) {
            tvGstView?.visibility = View.GONE
        } else {
            tvGSTAmount?.text = getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(viewModel?.getPayableAmount()?.toDouble())
            )
        }
        // The total row starts hidden. Each branch below shows it again only when it has a total
        // to display.
        lvTotalAmtView?.visibility = View.GONE

        with(InternalConfig) {
            // The amounts below are read only from selectedOfferInfo. With only
            // userSelectedOfferInfo set, they fall back to 0.0 and just the subtotal flows into
            // the total.
            if (this.userSelectedOfferInfo != null || this.selectedOfferInfo?.isValid() == true) {
                var offerDiscountAmt: Double? = 0.0
                var offerCashBackAmt: Double? = 0.0
                var payableAmountCard: Double? = 0.0

                lvOfferDiscountView?.visibility = View.GONE
                lvOfferCashBackView?.visibility = View.GONE

                lvInterestView?.visibility = View.GONE
                lvNoCostDiscountView?.visibility = View.GONE
                lvNoCostCashBackView?.visibility = View.GONE

                lvTotalAmtView?.visibility = View.VISIBLE
                tvTotalAmtText?.text = getString(R.string.payu_total_amount)
                tvSubTotalAmountValue?.text = getString(
                    R.string.payu_amount_with_rupee_symbol,
                    Utils.formatInr(subTotalWithInterest)
                )

                // Cashback is not subtracted, because it does not lower what is charged now.
                // Example: subtotal 1000, instant discount 100, interest 50, totalAmt 20 gives
                // 970. A null subtotal leaves this null.
                payableAmountCard = subTotalWithInterest?.let {
                    it - (this.selectedOfferInfo?.totalInstantDiscount ?: 0.0) +
                        (interestCharged ?: 0.0) + totalAmt
                }

                offerDiscountAmt = this.selectedOfferInfo?.totalInstantDiscount ?: 0.0
                offerCashBackAmt = this.selectedOfferInfo?.totalCashbackDiscount ?: 0.0

                if (offerDiscountAmt != 0.0) {
                    lvTotalAmtView?.visibility = View.VISIBLE
                    lvOfferDiscountView?.visibility = View.VISIBLE

                    tvOfferDiscountValue?.text = getString(
                        R.string.payu_amount_with_rupee_symbol,
                        Utils.formatInr(this.selectedOfferInfo?.totalInstantDiscount)
                    )
                }

                // Cashback is formatted with %.2f rather than formatInr, so it has no digit
                // grouping.
                if (offerCashBackAmt != 0.0) {
                    lvTotalAmtView?.visibility = View.VISIBLE
                    lvOfferCashBackView?.visibility = View.VISIBLE
                    tvOfferCashBackValue?.text = getString(
                        R.string.payu_amount_with_rupee_symbol,
                        java.lang.String.format(
                            "%.2f",
                            this.selectedOfferInfo?.totalCashbackDiscount
                        )
                    )
                }

                if (this.interestCharged != null && this.interestCharged != 0.0) {
                    lvInterestView?.visibility = View.VISIBLE
                    tvInterestChargedValue?.text = getString(
                        R.string.payu_amount_with_plus_rupee_symbol,
                        java.lang.String.format("%.2f", this.interestCharged)
                    )
                    // When interest is added, the subtotal label changes to payable now, because
                    // the total row then carries the larger figure.
                    tvSubTotalAmount?.text = getString(R.string.payu_payable_now)
                }

                tvTotalAmtValue?.text = getString(
                    R.string.payu_amount_with_rupee_symbol,
                    Utils.formatInr(payableAmountCard)
                )
            }

            // This runs after the offer branch and hides every discount, interest and no-cost row
            // again. When emiOfferInfo is set, its values replace whatever the offer branch
            // showed, except the total row, which is set again below.
            if (this.emiOfferInfo != null) {
                var offerDiscountAmt: Double
                var offerCashBackAmt: Double

                lvNoCostDiscountView?.visibility = View.GONE
                lvNoCostCashBackView?.visibility = View.GONE
                lvOfferDiscountView?.visibility = View.GONE
                lvOfferCashBackView?.visibility = View.GONE
                lvInterestView?.visibility = View.GONE

                val nceDiscount = this.emiOfferInfo?.nceDiscount
                val offerDiscount = this.emiOfferInfo?.offerDiscount

                // adding offer and no cost discount amounts to get the instant and cash back amount
                val instantAmount = (nceDiscount?.instant ?: 0.0) + (offerDiscount?.instant ?: 0.0)
                val cashBackAmount =
                    (nceDiscount?.cashback ?: 0.0) + (offerDiscount?.cashback ?: 0.0)

                tvSubTotalAmount?.text = getString(R.string.payu_payable_now)
                tvSubTotalAmountValue?.text = getString(
                    R.string.payu_amount_with_rupee_symbol,
                    Utils.formatInr(this.emiOfferInfo?.revisedPrincipalAmount)
                )
                tvTotalAmtText?.text = getString(R.string.payu_total_payable_cost_to_bank)
                tvTotalAmtValue?.text = getString(
                    R.string.payu_amount_with_rupee_symbol,
                    Utils.formatInr(this.emiOfferInfo?.totalPayableAmount)
                )

                // zero discount amounts are cleared to null so they are not displayed
                if (nceDiscount?.instant == 0.0) {
                    // These null assignments change the nceDiscount and offerDiscount objects
                    // reached through InternalConfig.emiOfferInfo, so later reads see null rather
                    // than 0.0. They must run before the row checks below, which hide a row by
                    // finding null.
                    nceDiscount.instant = null
                }
                if (nceDiscount?.cashback == 0.0) {
                    nceDiscount.cashback = null
                }
                if (offerDiscount?.instant == 0.0) {
                    offerDiscount.instant = null
                }
                if (offerDiscount?.cashback == 0.0) {
                    offerDiscount.cashback = null
                }

                // A null totalPayableAmount is not equal to 0.0, so the total row stays visible
                // with a null amount passed to formatInr.
                if (this.emiOfferInfo?.totalPayableAmount != 0.0) {
                    lvTotalAmtView?.visibility = View.VISIBLE
                } else {
                    lvTotalAmtView?.visibility = View.GONE
                    lvInterestView?.visibility = View.GONE
                }

                // The summed amount gates the whole block. Inside it, each row is shown only for a
                // part that is still non-null after the zero-to-null step.
                if (instantAmount != 0.0) {
                    offerDiscount?.instant?.let {
                        offerDiscountAmt = it.toDouble()
                        lvOfferDiscountView?.visibility = View.VISIBLE
                        tvOfferDiscountValue?.text = getString(
                            R.string.payu_amount_with_minus_rupee_symbol,
                            offerDiscountAmt.let { amount -> java.lang.String.format("%.2f", amount) }
                        )
                    }

                    if (nceDiscount?.instant != null) {
                        // no cost discount instant amount displayed here
                        tvNoCostDiscountValue?.text = getString(
                            R.string.payu_amount_with_minus_rupee_symbol,
                            java.lang.String.format(
                                "%.2f",
                                nceDiscount.instant?.let { it }
                            )
                        )
                        lvNoCostDiscountView?.visibility = View.VISIBLE
                    }
                    // The label is set even when no no-cost instant amount exists, because the
                    // row's visibility is decided separately.
                    tvNoCostDiscountText?.text =
                        if (InternalConfig.isInsuranceMerchant == true &&
                            !InternalConfig.merchantDisplayName.isNullOrEmpty()
                        ) {
                            getString(
                                R.string.payu_no_cost_discount_by,
                                InternalConfig.merchantDisplayName
                            )
                        } else {
                            getString(R.string.payu_no_cost_discount)
                        }
                }

                if (cashBackAmount != 0.0) {
                    // Displaying the offer cashback amount
                    offerDiscount?.cashback?.let {
                        offerCashBackAmt = it.toDouble()
                        lvOfferCashBackView?.visibility = View.VISIBLE
                        tvOfferCashBackValue?.text = getString(
                            R.string.payu_amount_with_minus_rupee_symbol,
                            offerCashBackAmt.let { amount -> java.lang.String.format("%.2f", amount) }
                        )
                    }

                    if (nceDiscount?.cashback != null) {
                        lvNoCostCashBackView?.visibility = View.VISIBLE
                        tvNoCostCashBackValue?.text = getString(
                            R.string.payu_amount_with_minus_rupee_symbol,
                            java.lang.String.format(
                                "%.2f",
                                nceDiscount.cashback?.let { it }
                            )
                        )
                    }

                    // When both the instant and cashback sums are non-zero, this replaces the
                    // label set in the instant branch, so the no-cost row text always shows the
                    // cashback wording.
                    tvNoCostDiscountText?.text =
                        if (InternalConfig.isInsuranceMerchant == true &&
                            !InternalConfig.merchantDisplayName.isNullOrEmpty()
                        ) {
                            getString(
                                R.string.payu_no_cost_emi_cashback_by,
                                InternalConfig.merchantDisplayName
                            )
                        } else {
                            getString(R.string.payu_no_cost_emi_cashback)
                        }
                }

                // The interest row appears only when interestCharged is non-null and its integer
                // part is non-zero. toInt() truncates, so 0.5 is hidden here, while the offer
                // branch above hides only an exact 0.0.
                if ((this.interestCharged != null).not() || this.interestCharged!!.toInt() != 0) {
                    if (this.interestCharged != null) {
                        lvInterestView?.visibility = View.VISIBLE
                        tvInterestChargedValue?.text = getString(
                            R.string.payu_amount_with_plus_rupee_symbol,
                            java.lang.String.format("%.2f", this.interestCharged)
                        )
                        lvTotalAmtView?.visibility = View.VISIBLE
                    }
                }
            } else {
                // This runs when there is no EMI offer. Here the total adds interest and totalAmt
                // to the transaction amount. Example: 1000 + 50 + 20 = 1070.
                if ((this.interestCharged != null).not() || this.interestCharged!!.toInt() != 0) {
                    if (this.interestCharged != null) {
                        lvInterestView?.visibility = View.VISIBLE
                        tvSubTotalAmount?.text = getString(R.string.payu_payable_now)
                        tvInterestChargedValue?.text = getString(
                            R.string.payu_amount_with_plus_rupee_symbol,
                            java.lang.String.format("%.2f", this.interestCharged)
                        )
                        lvTotalAmtView?.visibility = View.VISIBLE
                        tvTotalAmtText?.text = getString(R.string.payu_total_payable_cost_to_bank)
                        tvTotalAmtValue?.text = getString(
                            R.string.payu_amount_with_rupee_symbol,
                            Utils.formatInr(transactionAmount?.let { it + (this.interestCharged ?: 0.0) + totalAmt })
                        )
                    }
                }
            }

            // The SI block runs after the offer, EMI and interest handling, so its subtotal label
            // and total row override theirs.
            val payUSIParams = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams
            if (payUSIParams != null) {
                tvSubTotalAmount?.text = getString(R.string.payu_upfront_amount)

                val llSiOrderDetails = v?.findViewById<Group>(R.id.llSiOrderDetails)
                val tvSiPlanText = v?.findViewById<TextView>(R.id.tv_si_plan_txt)
                val tvSiPlanValue = v?.findViewById<TextView>(R.id.tv_si_plan_value)
                val tvSiFrequencyText = v?.findViewById<TextView>(R.id.tv_si_frequency_txt)
                val tvSiFrequencyValue = v?.findViewById<TextView>(R.id.tv_si_frequency_value)
                val tvAmountText = v?.findViewById<TextView>(R.id.tv_amount_txt)
                val tvAmountValue = v?.findViewById<TextView>(R.id.tv_amount_value)
                val tvStartDateValue = v?.findViewById<TextView>(R.id.tv_start_date_value)
                val tvEndDateValue = v?.findViewById<TextView>(R.id.tv_end_date_value)
                val tvSubscriptionDetails = v?.findViewById<TextView>(R.id.tv_subscription_details_txt)
                val layoutSiMandateNote = v?.findViewById<LinearLayout>(R.id.layout_si_mandate_note)
                val tvSiMandateNote = v?.findViewById<TextView>(R.id.tvSiMandateNote)
                val tvProductServiceDetails = v?.findViewById<TextView>(R.id.tv_product_or_service_details)

                with(payUSIParams) {
                    // Pre-auth mandates hide the amount, plan and frequency rows
                    if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.isPreAuthTxn == true) {
                        tvSubscriptionDetails?.text = getString(R.string.payu_mandate_details)
                        tvAmountText?.visibility = View.GONE
                        tvAmountValue?.visibility = View.GONE
                        tvSiPlanText?.visibility = View.GONE
                        tvSiPlanValue?.visibility = View.GONE
                        tvSiFrequencyText?.visibility = View.GONE
                        tvSiFrequencyValue?.visibility = View.GONE
                    } else {
                        tvAmountText?.text = getString(R.string.payu_max_mandate_amount)
                        tvSiFrequencyText?.visibility = View.VISIBLE
                        tvSiFrequencyValue?.visibility = View.VISIBLE
                        tvAmountText?.visibility = View.VISIBLE
                        tvAmountValue?.visibility = View.VISIBLE
                        // ADHOC has no fixed interval, so a fixed text is shown instead. Other
                        // cycles show the enum constant name, and a null cycle shows null.
                        tvSiFrequencyValue?.text = if (billingCycle == PayUBillingCycle.ADHOC) {
                            getString(R.string.payu_as_presented)
                        } else {
                            billingCycle?.name
                        }
                    }

                    llSiOrderDetails?.visibility = View.VISIBLE

                    val feeCombination = (
                        viewModel?.getFeeCombinations()
                            ?: viewModel?.getPaymentOption()?.feeCombinationsSI
                    )
                    val cFandTaxAmount = CFManager.getCFandTaxAmountFromFeeComb(feeCombination)

                    // billingAmount is parsed as a decimal string, and a non-numeric value throws
                    // NumberFormatException. BigDecimal.valueOf goes through the double's shortest
                    // string form, so 0.1 stays 0.1. Example: "499.00" + 10.0 + 1.8 = 510.80 after
                    // HALF_UP to 2 places.
                    val siPayableAmountCard = BigDecimal(billingAmount ?: "0.00")
                        .add(BigDecimal.valueOf(cFandTaxAmount?.first ?: 0.0))
                        .add(BigDecimal.valueOf(cFandTaxAmount?.second ?: 0.0))
                        .setScale(2, RoundingMode.HALF_UP)
                    tvAmountValue?.text = getString(
                        R.string.payu_amount_with_rupee_symbol,
                        Utils.formatInr(siPayableAmountCard)
                    )

                    val sdf = "yyyy-MM-dd"
                    val destinationFormat = "dd MMM yyyy"

                    // The dates are expected in yyyy-MM-dd and are shown as dd MMM yyyy.
                    tvStartDateValue?.text =
                        Utils.formatDate(paymentStartDate, sdf, destinationFormat)
                    tvEndDateValue?.text =
                        Utils.formatDate(paymentEndDate, sdf, destinationFormat)

                    // SI mandate limit note: bold "NOTE:" label and a clickable "Know More" link
                    layoutSiMandateNote?.visibility = View.VISIBLE
                    val noteText = getString(R.string.payu_si_mandate_limit_note_text)
                    val spannable = SpannableString(noteText)
                    val prefix = "NOTE:"
                    val knowMore = "Know More"
                    // indexOf returns -1 when the localised note lacks the literal text, and then
                    // no span is applied. Each span covers exactly the literal's length.
                    val startPrefix = noteText.indexOf(prefix)
                    if (startPrefix >= 0) {
                        val endPrefix = startPrefix + prefix.length
                        spannable.setSpan(
                            StyleSpan(Typeface.BOLD),
                            startPrefix,
                            endPrefix,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannable.setSpan(
                            ForegroundColorSpan(Color.parseColor("#333333")),
                            startPrefix,
                            endPrefix,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    val startKnow = noteText.indexOf(knowMore)
                    if (startKnow >= 0) {
                        spannable.setSpan(
                            MandateDetailsSpan(this@CheckoutActivity),
                            startKnow,
                            startKnow + knowMore.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    tvSiMandateNote?.text = spannable
                    // Without LinkMovementMethod the clickable span gets no taps. A highlight
                    // colour of 0 is transparent, so tapping leaves no tint.
                    tvSiMandateNote?.movementMethod = LinkMovementMethod.getInstance()
                    tvSiMandateNote?.highlightColor = 0

                    // For SI flows the total is the transaction amount plus the parsed total
                    // amount, leaving out interest and offers. Example: 1000 + 20 shows 1,020 if
                    // formatInr groups digits.
                    if (totalAmt != 0.0) {
                        lvTotalAmtView?.visibility = View.VISIBLE
                        tvTotalAmtText?.text = getString(R.string.payu_total_amount)
                        tvTotalAmtValue?.text = getString(
                            R.string.payu_amount_with_rupee_symbol,
                            Utils.formatInr(transactionAmount?.let { it + totalAmt })
                        )
                    }

                    // Product / Service info is applicable for all SI flows
                    tvProductServiceDetails?.visibility =
                        if (SdkUiInitializer.apiLayer?.payUPaymentParams?.productInfo.isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                    // A null productInfo becomes an empty string. The row is already hidden in
                    // that case.
                    tvProductServiceDetails?.text =
                        SdkUiInitializer.apiLayer?.payUPaymentParams?.productInfo ?: ""
                }
            }
        }

        val tvSaveCardText = v?.findViewById<TextView>(R.id.tvSavedCardTxt)
        val rcvCardDetails = v?.findViewById<RecyclerView>(R.id.rcvCardDetails)

        // A null or empty cardList hides both the list and its heading.
        if (cardList.isNullOrEmpty()) {
            rcvCardDetails?.visibility = View.GONE
            tvSaveCardText?.visibility = View.GONE
        } else {
            rcvCardDetails?.visibility = View.VISIBLE
            tvSaveCardText?.visibility = View.VISIBLE
            rcvCardDetails?.layoutManager = LinearLayoutManager(this)
            val orderDetailsListAdapter = OrderDetailsListAdapter(cardList)
            rcvCardDetails?.adapter = orderDetailsListAdapter
        }

        // This runs last, so for eNACH the upfront label and getTransactionAmount(true) override
        // any subtotal set above, including the SI and offer ones.
        if (viewModel?.isEnachPaymentSelected() == true) {
            val transactionAmount = viewModel?.getTransactionAmount(true)
            tvSubTotalAmount?.text = getString(R.string.payu_upfront_amount)
            tvSubTotalAmountValue?.text = getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(transactionAmount)
            )
        }

        v?.findViewById<ImageView>(R.id.ivCloseIcon)?.setOnClickListener(::onCancelSodexoClick)
    }
}
