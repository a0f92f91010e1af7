/*
 * Extends CardOption with the mutable isTokenTxn flag and three strings that default to empty.
 */
package com.payu.base.models

open class SavedCardOption : CardOption() {
    var isTokenTxn: Boolean = false
    var cardToken :String = ""
    var networkToken :String = ""
    var userCredential :String = ""
}
