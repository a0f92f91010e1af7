/*
 * Three MPIN action kinds as plain constants with no attached data.
 */
package com.payu.base.models

enum class MPinAction {
    SETMPIN,
    FORGOTMPIN,
    TOKENEXPIRED
}
