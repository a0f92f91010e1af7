/*
 * Holds the messages and numeric codes that CheckoutProCallbackToJSONParser places in an
 * ErrorResponse.
 */
package com.payu.checkoutpro.parser.constants

/**
 * Constant Values for some specific values
 */
object PayUHybridValues {

    object Error {
        const val HASH_NOT_GENERATED_ERROR = "The value of generate Hash is not valid"
        const val ACTIVITY_OR_CONTEXT_NULL = "Current Context cannot run with Activity null"
        const val SOME_ERROR_OCCURRED = "Some error occurred..."
        const val GENERIC_ERROR_CODE = 101
        /**
         * hashGenerated reports 100 for a missing or empty hash map and 200 for an unusable
         * activity.
         */
        const val HASH_NOT_GENERATED_ERROR_CODE = 100
        const val NULL_CONTEXT_ERROR_CODE = 200

    }
}
