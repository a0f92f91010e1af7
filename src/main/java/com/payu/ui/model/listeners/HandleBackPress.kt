/*
 * Lets an implementer take over handling of a back-press event.
 */
package com.payu.ui.model.listeners

interface HandleBackPress {
    fun onBackPressed()
}
