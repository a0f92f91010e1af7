/*
 * Declares two internal outcome values, Success and Failure, carrying no data.
 */
package com.payu.ui.model.utils

internal enum class EventStatus {
    Success,
    Failure
}
