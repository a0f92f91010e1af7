package com.payu.checkoutpro.parser

import android.app.Activity
import com.payu.base.models.ErrorResponse
import com.payu.checkoutpro.parser.constants.PayUHybridKeys
import com.payu.checkoutpro.parser.constants.PayUHybridValues.Error
import com.payu.checkoutpro.utils.PayUCheckoutProConstants
import com.payu.ui.model.listeners.PayUHashGenerationListener

class CheckoutProCallbackToJSONParser {

    /**
     * Set by generateHash and read by hashGenerated, one listener per hash name: several requests
     * wait for their hashes at once (checkout details, offers, SDK configuration, quick pay). While
     * none waits for a name, hashGenerated still reports success, but no listener receives the hashes.
     */
    private val hashGenerationListeners = HashMap<String?, PayUHashGenerationListener>()

    /**
     * Keeps the listener for the generated hashes and returns the hash values unchanged.
     */
    fun generateHash(
        hashValues: HashMap<String, String>,
        hashGenerationListener: PayUHashGenerationListener,
    ): HashMap<String, String> {
        hashGenerationListeners[hashValues[PayUCheckoutProConstants.CP_HASH_NAME]] = hashGenerationListener
        return hashValues
    }

    /**
     * Passes the generated hashes to the listener on the UI thread, or reports an error.
     */
    fun hashGenerated(activity: Activity?, response: Any?, function: (ErrorResponse?) -> Unit) {
        // Any response that is not a HashMap becomes null here. The key and value types are not
        // checked at runtime.
        val hashMap = response as? HashMap<String, String>

        // Checked before the hashes, so a finishing or destroyed activity gets the context error
        // even when the hashes are missing.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            function(ErrorResponse().apply {
                this.errorMessage = Error.ACTIVITY_OR_CONTEXT_NULL
                this.errorCode = Error.NULL_CONTEXT_ERROR_CODE
            })
            return
        }

        if (hashMap == null || hashMap.isEmpty()) {
            function(ErrorResponse().apply {
                this.errorCode = Error.HASH_NOT_GENERATED_ERROR_CODE
                this.errorMessage = Error.HASH_NOT_GENERATED_ERROR
            })
        } else {
            // Called off the UI thread, this method may return before the listener and
            // function(null) run.
            activity.runOnUiThread {
                hashMap.keys.mapNotNull { hashGenerationListeners.remove(it) }.forEach { it.onHashGenerated(hashMap) }
                function(null)
            }
        }
    }

    /**
     * onPaymentSuccess callback.
     */
    fun onPaymentSuccess(result: Any) = result

    /**
     * onPaymentFailure callback.
     */
    fun onPaymentFailure(response: Any) = response

    /**
     * onError callback.
     */
    fun onError(errorResponse: ErrorResponse): Any {
        val map = hashMapOf<String, Any?>()
        // A null or empty message is replaced by the generic text. The error code is copied as
        // given.
        val errorMsg =
            if (errorResponse.errorMessage.isNullOrEmpty().not()) errorResponse.errorMessage.toString() else Error.SOME_ERROR_OCCURRED
        map[PayUHybridKeys.Others.errorCode] = errorResponse.errorCode
        map[PayUHybridKeys.Others.errorMsg] = errorMsg
        return map
    }

    /**
     * onPaymentCancel callback.
     */
    fun onPaymentCancel(isTxnInitiated: Boolean): Any {
        val map = hashMapOf<String, Any>()
        map[PayUHybridKeys.Others.isTxnInitiated] = isTxnInitiated
        return map
    }

}
