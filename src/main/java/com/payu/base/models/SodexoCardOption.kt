/*
 * Extends CardOption with mutable balance, status and wallet fields; balance starts as "-1".
 */
package com.payu.base.models

open class SodexoCardOption : CardOption() {
    var balance = "-1"
    var fetchedStatus = -1
    var loadAmount: String? = null
    var walletUrn: String? = null
    var isNewCard = false
}
