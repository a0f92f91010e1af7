/*
 * Lets a component be told when a back button is clicked.
 */
package com.payu.otpassist.listeners

interface OnBackButtonListener {
    fun onBackButtonClicked()
}
