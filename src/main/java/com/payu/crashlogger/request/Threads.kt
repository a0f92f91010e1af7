/*
 * The thread list of a CrashEvent, null until set.
 */
package com.payu.crashlogger.request

class Threads {
    var values: MutableList<ThreadInfo>? = null
}
