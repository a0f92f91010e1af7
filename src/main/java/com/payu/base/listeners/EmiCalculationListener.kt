/*
 * Receives the list of calculated EMI details; the list may be null.
 */
package com.payu.base.listeners

import com.payu.base.models.calculateEmi.EmiDetails

interface EmiCalculationListener {
    fun onEmiCalculated(dataList: ArrayList<EmiDetails>?)
}
