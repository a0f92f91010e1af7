/*
 * Three constants with no properties, told apart only by identity.
 */
package com.payu.base.models

enum class LoadMoney {
    PAY200,
    PAY500,
    PAY1000
}
