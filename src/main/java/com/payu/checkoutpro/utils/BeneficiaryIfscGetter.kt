package com.payu.checkoutpro.utils

import com.payu.base.models.UserAccountInfo

public object BeneficiaryIfscGetter : (UserAccountInfo) -> String {
    /**
     * Returns "" when account details or the IFSC are missing.
     */
    public override fun invoke(accountInfo: UserAccountInfo): String = accountInfo.accountDetails?.beneficiaryIfsc ?: ""

}
