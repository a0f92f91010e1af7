/*
 * Receives the IFSC details of a lookup, with the error and progress calls of BaseApiListener.
 */
package com.payu.base.listeners

import com.payu.base.models.IFSCDetails

interface OnIFSCDetailsListener : BaseApiListener {
    fun onIFSCDetailsReceived(data: IFSCDetails)
}
