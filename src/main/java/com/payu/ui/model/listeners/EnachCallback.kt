/*
 * Signalled once an ENACH flow completes, carrying no result data.
 */
package com.payu.ui.model.listeners

interface EnachCallback {
    fun onCompleted()
}
