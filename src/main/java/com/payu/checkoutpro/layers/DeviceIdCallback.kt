package com.payu.checkoutpro.layers

import com.payu.base.models.InternalConfig
import com.payu.checkoutpro.models.VerifyMapinRequest

/**
 * Forwards the received device id, with the stored credentials and apiLayer's params, as a
 * VerifyMapinRequest; callback travels on as addToWalletCallback.
 */
internal class DeviceIdCallback(
    private val merchantKey: String,
    private val transactionId: String,
    private val userCredentials: String,
    private val salt: String,
    private val apiLayer: RalreRelApiLayer,
    private val callback: Function1<*, Unit>
) : Function1<String?, Unit> {
    override fun invoke(deviceId: String?) {
        // The null id goes to InternalConfig as received; only the request swaps null for an empty
        // string.
        InternalConfig.deviceId = deviceId
        // verifyMPin hands (cardToken, mPin, otp, token) in as (merchantKey, transactionId,
        // userCredentials, salt): the request carries the user token and the MPIN, the wallet and
        // its issuer (card token) as headers, and the customer's phone.
        val verifyMapinRequest = VerifyMapinRequest(
            salt,
            transactionId,
            InternalConfig.walletIdentifier,
            merchantKey,
            apiLayer.payuBizparams.phone,
            apiLayer.payuBizparams,
            apiLayer.payUPaymentParams,
            callback
        )
        apiLayer.submitRequest(verifyMapinRequest)
    }
}
