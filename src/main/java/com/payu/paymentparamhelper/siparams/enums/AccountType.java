/*
 * Names the two account kinds, which BeneficiaryDetails parcels by constant name.
 */
package com.payu.paymentparamhelper.siparams.enums;

public enum AccountType {

    CURRENT,
    SAVINGS;

}
