/*
 * Fills a MakePaymentApi request's payment params from its payment option according to the payment
 * type, then starts the payment and returns what makePayment, prepareCardPayment or
 * prepareBeneficiaryPayment returns. The hash is looked up in the params map under the request's
 * payment source. Paths that call makePayment directly set the hash themselves, and the other
 * paths pass it to the prepare methods. The EMI, WALLET, UPI, BNPL and OPEN_LOOP_WALLET branches
 * return null when their bank code or option is missing.
 */
package com.payu.checkoutpro.layers

import android.util.Log
import com.payu.base.models.CardOption
import com.payu.base.models.CardScheme
import com.payu.base.models.EMIOption
import com.payu.base.models.OlwPaymentOption
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.models.BasePaymentApi
import com.payu.checkoutpro.models.MakePaymentApi
import com.payu.checkoutpro.utils.CheckoutUtils

class PaymentOptionProcessor(
    private val request: BasePaymentApi,
    private val params: HashMap<Any, Any>,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Shadows the constructor property with a MakePaymentApi view; any other BasePaymentApi
        // subtype throws ClassCastException here.
        val request = (request as MakePaymentApi)
        // Split details are copied only when present and non-empty, so an empty list leaves the
        // payment params unchanged.
        if (request.apiLayer.payUPaymentParams.splitPaymentDetails != null &&
            request.apiLayer.payUPaymentParams.splitPaymentDetails!!.isNotEmpty()
        ) {
            request.paymentParams.setSplitPaymentDetails(request.apiLayer.payUPaymentParams.splitPaymentDetails)
        }
        // Null when the map has no entry for this source, and null is then passed on as the hash;
        // a non-String value makes the cast throw.
        val payUHash = params[request.getPaymentSource()] as String?
        Log.d(request.logTag, "PaymentType =" + request.paymentType)
        when (request.paymentType) {
            // Net banking and NEFT/RTGS both use the beneficiary path, with the option cast to
            // PaymentOption.
            PaymentType.NB, PaymentType.NEFTRTGS ->
                return request.prepareBeneficiaryPayment(request.paymentOption as PaymentOption, payUHash)

            // If bankCode is missing or not a String, the EMI branch does nothing and the method
            // returns null.
            PaymentType.EMI -> {
                // Only options carrying a string bank code are handled here
                val otherParams = request.paymentOption?.otherParams as? HashMap<String, Any?>
                if (otherParams != null &&
                    otherParams.containsKey("bankCode") &&
                    otherParams["bankCode"] is String
                ) {
                    // Example: bankCode "lazypay" matches ignoring case and pays directly with
                    // that code; any other code is handled as a card EMI.
                    if ("LAZYPAY".equals(
                            otherParams["bankCode"].toString(),
                            ignoreCase = true
                        )
                    ) {
                        request.paymentParams.setBankCode(otherParams["bankCode"] as? String)
                        request.paymentParams.setHash(payUHash)
                        return request.makePayment(request.paymentOption!!)
                    } else {
                        // The option must be an EMIOption here or the cast throws; its otherParams
                        // are read and checked again for the same bank code.
                        val emiOption = request.paymentOption as EMIOption
                        val emiParams = emiOption.otherParams as? HashMap<String, Any?>
                        if (emiParams != null) {
                            if (emiParams.containsKey("bankCode") &&
                                emiParams["bankCode"] is String
                            ) {
                                request.paymentParams.setBankCode(emiParams["bankCode"] as? String)
                                // Copies the code back onto the option through the params getter,
                                // so prepareCardPayment sees the bank code that was just set.
                                emiOption.bankCode = request.paymentParams.getBankCode()
                                return request.prepareCardPayment(emiOption, payUHash)
                            }
                        }
                    }
                }
            }

            // Without a String bankCode in otherParams, the branch falls through and returns null.
            PaymentType.WALLET -> {
                val walletOption = request.paymentOption as WalletOption
                val bankCode =
                    CheckoutUtils.getMapValue(
                        "bankCode",
                        walletOption.otherParams as? HashMap<String, Any?>
                    ) as String?
                if (bankCode != null) {
                    request.paymentParams.setBankCode(bankCode)
                    request.paymentParams.setPgAppVersion(walletOption.pgAppVersion)
                    request.paymentParams.setHash(payUHash)
                    // phoneNumber must not be null or the !! throws; an empty number leaves the
                    // phone param unset.
                    if (walletOption.phoneNumber!!.isNotEmpty()) {
                        request.paymentParams.setPhone(walletOption.phoneNumber)
                    }
                    return request.makePayment(walletOption)
                }
            }

            // Card fields, the save flag and the hash are set only for a new card; bank code and
            // hash are then set for every Sodexo payment, so a new card gets the hash twice.
            PaymentType.SODEXO -> {
                val sodexoCardOption = request.paymentOption as SodexoCardOption
                val bankCode =
                    CheckoutUtils.getMapValue(
                        "bankCode",
                        sodexoCardOption.otherParams as? HashMap<String, Any?>
                    ) as String?
                if (sodexoCardOption.isNewCard) {
                    request.paymentParams.setSaveSodexoCard(if (sodexoCardOption.shouldSaveCard) 1 else 0)
                    request.paymentParams.setCardNumber(sodexoCardOption.cardNumber)
                    request.paymentParams.setExpiryMonth(sodexoCardOption.expiryMonth)
                    request.paymentParams.setExpiryYear(sodexoCardOption.expiryYear)
                    request.paymentParams.setCvv(sodexoCardOption.cvv)
                    request.paymentParams.setCardName(sodexoCardOption.nameOnCard)
                    request.paymentParams.setHash(payUHash)
                }
                request.paymentParams.setBankCode(bankCode)
                request.paymentParams.setHash(payUHash)
                if (sodexoCardOption.isNewCard) {
                    // A new card gets an empty source id; for a saved card, the source id is left
                    // as it was.
                    request.paymentParams.setSodexoSourceId("")
                }
                return request.makePayment(sodexoCardOption)
            }

            // Closed-loop wallets reuse SodexoCardOption and add the wallet URN and load amount;
            // bankCode may be null and is set as it is.
            PaymentType.CLOSED_LOOP_WALLET -> {
                val sodexoCardOption = request.paymentOption as SodexoCardOption
                val bankCode =
                    CheckoutUtils.getMapValue(
                        "bankCode",
                        sodexoCardOption.otherParams as? HashMap<String, Any?>
                    ) as String?
                request.paymentParams.setBankCode(bankCode)
                request.paymentParams.setHash(payUHash)
                request.paymentParams.setWalletUrn(sodexoCardOption.walletUrn)
                request.paymentParams.setLoadAmount(sodexoCardOption.loadAmount)
                return request.makePayment(sodexoCardOption)
            }

            // With no bankCode, the branch returns null.
            PaymentType.UPI, PaymentType.UPI_INTENT -> {
                val upiOption = request.paymentOption as UPIOption
                val upiCode =
                    CheckoutUtils.getMapValue(
                        "bankCode",
                        upiOption.otherParams as? HashMap<String, Any?>
                    ) as String?
                if (upiCode != null) {
                    request.paymentParams.setBankCode(upiCode)
                    request.paymentParams.setHash(payUHash)
                    // The VPA is skipped for the TEZOMNI code and set for every other code.
                    if (upiCode != "TEZOMNI") {
                        request.paymentParams.setVpa(upiOption.vpa)
                    }
                    // Standing-instruction params are built and attached only when the layer's
                    // payment params carry them.
                    val payUSIParams = request.apiLayer.payUPaymentParams.payUSIParams
                    if (payUSIParams != null) {
                        request.paymentParams.setSiParams(
                            MakePaymentApi.buildSiParams(payUSIParams)
                        )
                    }
                    return request.makePayment(upiOption)
                }
            }

            PaymentType.CARD -> {
                // Saved cards pay by token through makePayment; any other option goes to
                // prepareCardPayment and must be a CardOption.
                if (request.paymentOption is SavedCardOption) {
                    val cardOption = request.paymentOption as SavedCardOption
                    request.paymentParams.setCardToken(cardOption.cardToken)
                    request.paymentParams.setCardName(cardOption.cardAlias)
                    request.paymentParams.setExpiryYear(cardOption.expiryYear)
                    request.paymentParams.setExpiryMonth(cardOption.expiryMonth)
                    request.paymentParams.setCvv(cardOption.cvv)
                    request.paymentParams.setLookupId(cardOption.lookupId)
                    request.paymentParams.setHash(payUHash)
                    val payUSIParams = request.apiLayer.payUPaymentParams.payUSIParams
                    if (payUSIParams != null) {
                        val siParams = MakePaymentApi.buildSiParams(payUSIParams)
                        // The card type name and the card category go with the SI params, as on
                        // the new-card path (MakePaymentApi.prepareCardPayment).
                        siParams.setCcCardType(cardOption.cardBinInfo?.cardType?.name)

                        // A category from the bin info wins; otherwise the scheme name is used,
                        // and a null or unlisted scheme gives an empty string. Example: scheme
                        // RUPAYCC with no category gives "RUPAYCC".
                        if (cardOption.cardBinInfo?.cardCategory != null) {
                            siParams.setCcCategory(cardOption.cardBinInfo?.cardCategory)
                        } else {
                            val cardCatogary = when (cardOption.cardBinInfo?.cardScheme) {
                                CardScheme.MAST -> "MAST"
                                CardScheme.MAES -> "MAES"
                                CardScheme.SMAE -> "SMAE"
                                CardScheme.VISA -> "VISA"
                                CardScheme.AMEX -> "AMEX"
                                CardScheme.JCB -> "JCB"
                                CardScheme.RUPAY -> "RUPAY"
                                CardScheme.RUPAYCC -> "RUPAYCC"
                                CardScheme.DINR -> "DINR"
                                CardScheme.DISCOVER -> "DISCOVER"
                                else -> ""
                            }
                            siParams.setCcCategory(cardCatogary)
                        }
                        request.paymentParams.setSiParams(siParams)
                    }
                    // The bin is cleared on this token-based path.
                    request.paymentParams.setCardBin(null)
                    // An empty network token leaves the param unset.
                    if (cardOption.networkToken.isNotEmpty()) {
                        request.paymentParams.setNetworkToken(cardOption.networkToken)
                    }
                    return request.makePayment(cardOption)
                }
                return request.prepareCardPayment(request.paymentOption as CardOption, payUHash)
            }

            // Returns null when the option or its bankCode is missing; phoneNumber must be
            // non-null or the !! throws.
            PaymentType.BNPL -> {
                if (request.paymentOption != null) {
                    val rewardsBankCode =
                        CheckoutUtils.getMapValue(
                            "bankCode",
                            request.paymentOption!!.otherParams as? HashMap<String, Any?>
                        ) as String?
                    if (rewardsBankCode != null) {
                        request.paymentParams.setBankCode(rewardsBankCode)
                        request.paymentParams.setHash(payUHash)
                        if (request.paymentOption!!.phoneNumber!!.isNotEmpty()) {
                            request.paymentParams.setPhone(request.paymentOption!!.phoneNumber)
                        }
                        return request.makePayment(request.paymentOption!!)
                    }
                }
            }

            // The load amount is null when the option is not an OlwPaymentOption; the payment
            // still goes through the beneficiary path.
            PaymentType.OPEN_LOOP_WALLET -> {
                if (request.paymentOption != null) {
                    request.paymentParams.setLoadAmount(
                        (request.paymentOption as? OlwPaymentOption)?.loadAmount
                    )
                    return request.prepareBeneficiaryPayment(request.paymentOption!!, payUHash)
                }
            }

            else ->
                return request.prepareCardPayment(request.paymentOption as CardOption, payUHash)
        }
       // Reached only from branches whose option or bank code did not qualify, so no payment
       // method is called.
       return null
    }
}
