/*
 * Holds a mutable list of exception entries; toString prints them labelled Exception.
 */
package com.payu.crashlogger.request

data class ExceptionList(
    val values: MutableList<ExceptionEntry>
) {
    override fun toString(): String {
        return "Exception(values=$values)"
    }
}
