package com.payu.crashlogger.request

/** One stack frame; module is the frame's class name, packageName the SDK package it belongs to. */
class Frame(
    val module: String?,
    val function: String?,
    val filename: String?,
    val lineno: Int?,
    val native: Boolean,
    val inApp: Boolean
) {
    var packageName: String? = null
}
