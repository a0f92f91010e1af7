/*
 * Declares a public two-value enum, Info and Error, carrying no data.
 */
package com.payu.ui.model.utils

enum class EventType {
    Info, 
    Error
}
