/*
 * Checks whether a chosen payment option can be used and reports the outcome to a
 * VerifyServiceListener. The constructor picks a command name from the payment type, and
 * sendRequest reads its hash from the supplied map under that same name. Wallet and UPI checks go
 * to the OlaMoney and UPI SDKs, with OlaCallbackAdapter and VpaValidationCallback getting the
 * replies. EMI and BNPL first store their option list and then call fetchCheckoutDetails. The
 * checkout-details answer reaches configListener, which passes the stored list to
 * PaymentModeBuilder.updateBnplEligibility and sends either the resulting options or a
 * not-eligible error to eligibilityDetails.
 */
package com.payu.checkoutpro.models

import android.app.Activity
import android.util.Log
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.EMIOption
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.checkoutpro.StringResourceIds
import com.payu.checkoutpro.layers.RalreRelApiLayer
import com.payu.checkoutpro.utils.CheckoutUtils
import com.payu.checkoutpro.utils.PaymentModeBuilder
import com.payu.india.Model.MerchantWebService
import com.payu.india.Model.PayuResponse
import com.payu.olamoney.OlaMoney
import com.payu.olamoney.utils.PayUOlaMoneyParams
import com.payu.paymentparamhelper.PostData
import com.payu.upisdk.Upi
import org.json.JSONObject

internal class EmiEligibilityApiObject(
    private val paymentOption: PaymentOption,
    private val apiLayer: RalreRelApiLayer,
    private val userCredentials: String?,
    listener: Any?
) : HashGenerationModel(apiLayer.payuBizparams) {

    /**
     * Set in init from the payment type and used both as the API name and as the key for the hash
     * in sendRequest; it stays null for any type other than WALLET, UPI, EMI and BNPL.
     */
    var command: String? = null

    override fun getApiName(): String = command ?: ""
    /**
     * Must be assigned before sendRequest for WALLET and UPI, because the OlaMoney and UPI calls
     * receive it.
     */
    var activity: Activity? = null
    val commandResponseListener: VpaValidationCallback

    /**
     * Stored by sendRequest before fetchCheckoutDetails runs, so configListener has a list to
     * update when the answer arrives: emiOptions serves EMI and bnplOptions serves BNPL.
     */
    var emiOptions: ArrayList<PaymentOption>? = null
    var bnplOptions: ArrayList<PaymentOption>? = null
    @JvmField
    val verifyListener: VerifyServiceListener?
    val configListener: com.payu.india.Interfaces.BankResponseCallback

    init {
        Log.d("WebServiceApiObject", "PaymentType =" + paymentOption.paymentType)
        // The listener argument must be a non-null VerifyServiceListener, or this cast throws
        // during construction.
        verifyListener = listener as VerifyServiceListener
        command = when (paymentOption.paymentType) {
            PaymentType.WALLET -> "get_eligible_payment_options"
            PaymentType.UPI -> "validateVPA"
            PaymentType.EMI -> "get_checkout_details"
            PaymentType.BNPL -> "get_checkout_details"
            else -> null
        }
        commandResponseListener = VpaValidationCallback(this)
        // Every path ends in exactly one eligibilityDetails call: the updated list on success,
        // otherwise status false with the shared not-eligible message.
        configListener = com.payu.india.Interfaces.BankResponseCallback { bankResponse: PayuResponse? ->
            val status: String? = bankResponse?.postData?.getStatus()
            // The comparison ignores case, so "success" also counts; a null response or status
            // goes to the failure branch.
            if ("SUCCESS".equals(status, true)) {
                val updatedOptions: ArrayList<PaymentOption>?
                if (paymentOption.paymentType == PaymentType.BNPL) {
                    updatedOptions = PaymentModeBuilder.updateBnplEligibility(bankResponse, bnplOptions)
                } else {
                    // Non-BNPL types use the same update function, fed with emiOptions instead of
                    // bnplOptions.
                    updatedOptions = PaymentModeBuilder.updateBnplEligibility(bankResponse, emiOptions)
                }
                // A null or empty result is reported as not eligible, the same way as a failed
                // status.
                if (!updatedOptions.isNullOrEmpty()) {
                    verifyListener?.let { listener ->
                        listener.eligibilityDetails(ApiResponse().apply {
                            this.setPaymentOptionList(updatedOptions)
                        })
                    }
                } else {
                    val errorMessage = apiLayer.context.getString(StringResourceIds.payu_emi_not_eligible_error)
                    verifyListener?.let { listener ->
                        listener.eligibilityDetails(ApiResponse().apply {
                            this.setStatus(false)
                            this.setErrorMessage(errorMessage)
                        })
                    }
                }
            } else {
                val errorMessage = apiLayer.context.getString(StringResourceIds.payu_emi_not_eligible_error)
                verifyListener?.let { listener ->
                    listener.eligibilityDetails(ApiResponse().apply {
                        this.setStatus(false)
                        this.setErrorMessage(errorMessage)
                    })
                }
            }
        }
    }

    override fun sendRequest(hashes: HashMap<String, String>) {
        // EMI and BNPL both look up "get_checkout_details", which is also the command
        // fetchCheckoutDetails sends, so the hash matches the request.
        val hash = hashes[command] as String?

        when (paymentOption.paymentType) {
            PaymentType.WALLET -> {
                command = "get_eligible_payment_options"
                val wallet = paymentOption as WalletOption
                val cbOLAMoney = OlaMoney()
                val cbWalletCOD = OlaCallbackAdapter(this)
                val olaMoneyParams = PayUOlaMoneyParams()
                olaMoneyParams.mobile = wallet.phoneNumber
                olaMoneyParams.firstName = paymentParams.firstName
                olaMoneyParams.txnId = paymentParams.txnId
                olaMoneyParams.merchantKey = paymentParams.key
                olaMoneyParams.hash = hash
                olaMoneyParams.amount = paymentParams.amount
                cbOLAMoney.checkForPaymentAvailability(
                    activity,
                    cbWalletCOD,
                    olaMoneyParams
                )
            }
            PaymentType.UPI -> {
                val upiOption = paymentOption as UPIOption
                // Builds a form-style string whose var2 is the JSON text
                // {"validateautopayvpa":"1"}, e.g.
                // key=K&var1=name@bank&var2={"validateautopayvpa":"1"}&command=validateVPA&hash=H.
                val fileParam = "key=" + paymentParams.key + "&var1=" + upiOption.vpa + "&var2=" +
                        JSONObject(mapOf("validateautopayvpa" to "1")) + "&command=validateVPA&hash=" + hash
                val upi = Upi.getInstance()
                upi.getCommandResponse(activity, fileParam, PaymentModeBuilder.enabled, commandResponseListener)
            }
            PaymentType.EMI -> {
                emiOptions = CheckoutUtils.getEmiBankOptions(paymentOption as EMIOption)
                fetchCheckoutDetails(hash)
            }
            PaymentType.BNPL -> {
                bnplOptions = PaymentModeBuilder.bnplOptions
                fetchCheckoutDetails(hash)
            }
            else -> {}
        }
    }

    /**
     * Builds a get_checkout_details request from the key, userCredentials and hash, then runs it
     * in the background with configListener as the receiver of the answer.
     */
    fun fetchCheckoutDetails(hash: String?) {
        val merchantWebService = MerchantWebService()
        merchantWebService.setKey(paymentParams.key)
        merchantWebService.setCommand("get_checkout_details")
        merchantWebService.setVar1(userCredentials)
        merchantWebService.setHash(hash)
        val postParams = com.payu.india.PostParams.WebServicePostParams(merchantWebService)
        val postData: PostData = postParams.postData
        // Only a code of 0 sends the request; any other code reports the same not-eligible error
        // without contacting the server.
        if (postData.getCode() == 0) {
            payuConfig.setRequestString(postData.getResult())
            val configs = arrayOf(payuConfig)
            com.payu.india.Tasks.FetchPaymentOptionsTask(configListener).execute(*configs)
        } else {
            val errorMessage = apiLayer.context.getString(StringResourceIds.payu_emi_not_eligible_error)
            verifyListener?.let { listener ->
                listener.eligibilityDetails(ApiResponse().apply {
                    this.setStatus(false)
                    this.setErrorMessage(errorMessage)
                })
            }
        }
    }
}
