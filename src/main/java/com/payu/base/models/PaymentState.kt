/*
 * Plain constants naming payment states or flows, with no fields, values or methods attached to
 * any of them.
 */
package com.payu.base.models

enum class PaymentState {
    MobileEligibility, MCP, RETRY, CardTenureEligibility,
    CardMobileTenureEligibility, CardnumMobileTenureEligibility,
    CardnumTenureEligibility, FullCard, BankDetails, VPAEligibility,
    INTENT, Mobile, Default, MobilePanTenureEligibility, ClosedLoopWalletLoadAndPay,
    VpaAndMobileEligibility, OLW
}
