/*
 * Carries a payment response, screen data or an error, each optional and null by default.
 */
package payments

data class B2BPGResponseWrapper(
    val b2BPGResponse: B2BPGResponse?=null,
    val screenData: BalanceFetchCallback?=null,
    val error:PaymentError?=null
)
