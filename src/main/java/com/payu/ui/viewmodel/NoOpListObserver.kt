/*
 * Observer that accepts a payment mode list and ignores it.
 */
package com.payu.ui.viewmodel

import com.payu.base.models.PaymentMode

object NoOpListObserver : (ArrayList<PaymentMode>?) -> Unit {
    override fun invoke(res: ArrayList<PaymentMode>?) {
    }
}
