/*
 * Told when a saved option is deleted; errors and progress come through BaseApiListener.
 */
package com.payu.base.listeners

interface OnDeleteSavedOptionListener : BaseApiListener {
    fun onDeletedSuccessfully()
}
