/*
 * A CrashEvent's tags as a name-to-value map, null until set.
 */
package com.payu.crashlogger.request

class Tags {
    var values: HashMap<String, String>? = null
}
