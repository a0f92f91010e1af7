package com.payu.crashlogger.request

/**
 * The primary constructor is private, so name is always Android.
 */
data class Os private constructor(

    val build: String,

    val kernel_version: String,

    val name: String,

    val version: String
) {
    constructor(build: String, kernel_version: String, version: String) :
        this(build, kernel_version, "Android", version)
}
