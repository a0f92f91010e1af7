/*
 * The two kinds of beneficiary bank account: current or savings.
 */
package com.payu.base.models

enum class PayUBeneficiaryAccountType { CURRENT, SAVINGS }
