/*
 * Holds operating system details; the public constructor takes three strings and always sets name
 * to Android.
 */
package com.payu.crashlogger.request

data class Os private constructor(

    val build: String,

    val kernelVersion: String,

    val name: String,

    val version: String
) {
    constructor(build: String, kernelVersion: String, version: String) :
        this(build, kernelVersion, "Android", version)
}
