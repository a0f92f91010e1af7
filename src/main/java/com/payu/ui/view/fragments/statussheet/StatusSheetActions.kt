package com.payu.ui.view.fragments.statussheet

/** Runs when a status sheet has been shown for its time. */
typealias StatusSheetDismissAction = () -> Unit

/** Runs after the wallet accepted a new MPIN. */
typealias OlwSuccessCallback = () -> Unit

/** Runs when the failure sheet of the MPIN flow is dismissed. */
typealias OlwFailureCallback = () -> Unit
