/*
 * Told only that the lookup call was made; no result is passed.
 */
package com.payu.base.listeners

interface OnLookupApiListener : BaseApiListener {
    fun onLookupApiCalled()
}
