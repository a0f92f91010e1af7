/*
 * The sdk entry of a CrashEvent: a name and a version, both null until set.
 */
package com.payu.crashlogger.request

class SdkInfo {
    var name: String? = null
    var version: String? = null
}
