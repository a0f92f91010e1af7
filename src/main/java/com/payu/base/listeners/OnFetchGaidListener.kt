/*
 * Receives the GAID string once it has been fetched.
 */
package com.payu.base.listeners

interface OnFetchGaidListener {
    fun onFetchGaidResponse(gaid: String)
}
