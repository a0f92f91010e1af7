/*
 * Defines the contract a payment back end implements for the checkout UI: payment options, offers,
 * fees, EMI and BIN lookups, saved options, wallets and payment-flow state. Nearly every operation
 * returns nothing and reports its outcome through a listener or a Kotlin callback; only the state
 * getters and getRetryCount return a value. Implementations share the mutable payUPaymentParams
 * and config given to the constructor.
 */
package com.payu.base.models

import android.app.Activity
import androidx.fragment.app.Fragment
import com.payu.base.listeners.BaseApiListener
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.listeners.EmiCalculationListener
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.listeners.OnEmiDetailsListener
import com.payu.base.listeners.OnFetchGaidListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnGVQuickPayListener
import com.payu.base.listeners.OnIFSCDetailsListener
import com.payu.base.listeners.OnLookupApiListener
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.listeners.PaymentVerificationListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import org.json.JSONException

/**
 * Both properties are var, so a holder of the layer can swap in new parameters or configuration
 * after construction, and implementations see whatever is current at call time.
 */
abstract class BaseApiLayer(var payUPaymentParams: PayUPaymentParams, var config: BaseConfig) {
    /**
     * The callback's list is nullable, so receivers must handle a null result as well as an empty
     * list.
     */
    abstract fun fetchPaymentOptions(listener: BaseApiListener, callback: (ArrayList<PaymentMode>?)->Unit)
    abstract fun fetchConfig()
    abstract fun connectListener(activity: Activity, listener: BaseTransactionListener)
    /**
     * Default arguments on abstract members carry over to every override, which in Kotlin may not
     * redeclare them; callers may omit the toolbar and pass null.
     */
    abstract fun updatePaymentState(model: PaymentModel, toolbar: PayuToolbar? = null)
    abstract fun getPaymentState(model: PaymentModel): PaymentFlowState?
    abstract fun getEnforcedState(): PaymentState?
    abstract fun verifyEligibilityAPI(paymentOption: PaymentOption, listener: VerifyServiceListener)
    abstract fun callDeviceInfoApi(key: String, value: String)
    abstract fun verifyPayment(listener: PaymentVerificationListener)
    abstract fun callLookupApi(cardOption: CardOption, listener: OnLookupApiListener)
    abstract fun getImageForPaymentOption(imageParam: ImageParam, listener: OnFetchImageListener)
    abstract fun getBitmapImageFormURL(url: String, listener: OnFetchImageListener)
    abstract fun fetchGaid(listener: OnFetchGaidListener)
    abstract fun deleteSavedOption(paymentOption: PaymentOption, listener: OnDeleteSavedOptionListener)
    abstract fun emiDetails(listener: OnEmiDetailsListener?)
    /**
     * validateOffer defaults to false but sits before required parameters, so a caller relying on
     * that default must pass the later arguments by name.
     */
    abstract fun calculateEmiApi(
        merchantKey: String,
        transactionId: String?,
        currency: String?,
        mobileNumber: String?,
        cardBin: String?,
        validateOffer: Boolean = false,
        calculateEmiRequest: CalculateEmiRequest,
        listener: OnValidateOfferListener,
        emiCalculationListener: EmiCalculationListener
    )
    abstract fun validateOfferDetails(
        offerKey: String,
        calculateEmiRequest: String?,
        emiDetailsResponse: String?,
        offerCurrencyCode: String?,
        bankCode: String?,
        listener: OnValidateOfferListener
    )

    abstract fun getRetryCount(): Int
    abstract fun setRetryCount(count: Int)

    abstract fun onBackPressed(fragment: Fragment)
    /**
     * Open with an empty body, so a subclass that does not override it inherits a no-op.
     */
    open fun reset() {

    }
    abstract fun resetApiResponseRepo()
    abstract fun fetchQuickPay(
        command: GlobalVaultAPIsCommand,
        params: HashMap<String, String>,
        listener: OnGVQuickPayListener
    )
    abstract fun cancelQuickPayTask()
    abstract fun fetchIFSCDetails(code: String, listener: OnIFSCDetailsListener)

    /**
     * encryptedPayload defaults to false, and the callback may receive null.
     */
    abstract fun fetchGvQuickPay(
        params: HashMap<String, String>,
        encryptedPayload: Boolean = false,
        callback: (QuickOptionsModel?) -> Unit,
    )

    /**
     * Unlike most flags here, isRetryPayment defaults to true; the BinBaseDetails passed to the
     * callback is non-null, though each of its fields may be null.
     */
    abstract fun fetchBinBaseDetails(
        cardBin: String,
        merchantKey: String?,
        userCredential: String?,
        salt: String?,
        isRetryPayment: Boolean = true,
        callback: (BinBaseDetails) -> Unit
    )

    /**
     * Quick-pay options and payment modes come back through two separate callbacks, each of which
     * may be given null.
     */
    abstract fun fetchRetryOptions(
        quickPayCallback: (QuickOptionsModel?) -> Unit,
        paymentModes:  (ArrayList<PaymentMode>?) -> Unit
    )

    abstract fun fetchOfferDetails(
        isPaymentOptionAvailable: Boolean? = false,
        paymentOption: String? = null,
        callback: (FetchOfferDetails?) -> Unit
    )

    /**
     * The callback receives the fee and charges result and the selected-offer info as two
     * independently nullable values.
     */
    abstract fun fetchConvenienceFee(
        totalAmount: String,
        productId: String?,
        orderId: String?,
        firstname: String?,
        email: String?,
        isPaymentOptionAvailable: Boolean = false,
        hash: String,
        providerList: ArrayList<VariableDynamics>,
        callback: (CFandAdditionalCharges?, SelectedOfferInfo?) -> Unit
    )

    /**
     * Kotlin has no checked exceptions; this annotation only tells Java callers that an
     * implementation may throw JSONException, which they must handle.
     */
    @Throws(JSONException::class)
    abstract fun fetchBalanceForOlw(
        olwPaymentOption: OlwPaymentOption?,
        sdkVersion: String,
        mobileNumber: String,
        callback: (OlwPaymentOption) -> Unit
    )

    abstract fun sendOlwOtp(
        mobileNumber: String,
        sdkVersion: String,
        paymentId: String,
        callback: (OlwAPIResponse?) -> Unit
    )
    abstract fun verifyMPin(
        mobileNumber: String,
        sdkVersion: String,
        paymentId: String,
        mPin: String,
        callback: (OlwAPIResponse?) -> Unit
    )
    abstract fun setMPin(
        password: String,
        oldMPin: String,
        newMPin: String,
        token: String,
        paymentId: String,
        encryptedData: String,
        callback: (SetMPinResponse?) -> Unit
    )

    abstract fun getBalanceFromSodexo(callback: (QuickOptionsModel?) -> Unit)
    abstract fun getBalanceForClosedLoopWallet(
        paymentOptionName: String?,
        additionalParams: String,
        callback: (QuickOptionsModel?) -> Unit
    )
}
