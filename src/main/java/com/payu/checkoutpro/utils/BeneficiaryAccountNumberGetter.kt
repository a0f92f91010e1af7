package com.payu.checkoutpro.utils

import com.payu.base.models.UserAccountInfo

public object BeneficiaryAccountNumberGetter : (UserAccountInfo) -> String {
    /**
     * Returns "" when account details or the number are missing.
     */
    public override fun invoke(accountInfo: UserAccountInfo): String = accountInfo.accountDetails?.beneficiaryAccountNumber ?: ""

}
