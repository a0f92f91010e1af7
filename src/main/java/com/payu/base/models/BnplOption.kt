/*
 * A payment option with a nullable eligibility flag and a public clone.
 */
package com.payu.base.models

class BnplOption : PaymentOption(), Cloneable {
    var isEligible : Boolean ?= null

    public override fun clone(): Any {
        return super.clone() as BnplOption
    }
}
