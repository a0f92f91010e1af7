/*
 * Declares two internal severity levels, High and Low, carrying no data.
 */
package com.payu.ui.model.utils

internal enum class EventSeverity {
    High,
    Low
}
