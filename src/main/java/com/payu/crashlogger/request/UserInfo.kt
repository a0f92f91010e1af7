/*
 * The user entry of a CrashEvent; it holds only an id.
 */
package com.payu.crashlogger.request

class UserInfo {
    var id: String? = null
}
