/*
 * Receives EMI payment options, along with the error and progress calls of BaseApiListener.
 */
package com.payu.base.listeners

import com.payu.base.models.PaymentOption

interface OnEmiDetailsListener : BaseApiListener {
    fun emiDetailsReceived(emiList: ArrayList<PaymentOption>)
}
