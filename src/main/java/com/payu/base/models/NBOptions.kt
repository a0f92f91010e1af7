/*
 * PaymentOption with a nullable beneficiary detail; clone casts super.clone to NBOptions.
 */
package com.payu.base.models

class NBOptions : PaymentOption(), Cloneable {

    public override fun clone(): Any {
        return super.clone() as NBOptions
    }

    var beneficiaryDetails : PayUBeneficiaryDetail? = null
}
