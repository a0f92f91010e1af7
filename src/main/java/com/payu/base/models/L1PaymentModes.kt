/*
 * Groups payment modes into a quick list and a more list, either nullable.
 */
package com.payu.base.models

data class L1PaymentModes(val quickOptionsList: ArrayList<PaymentMode>?, val moreOptionsList: ArrayList<PaymentMode>?)
