/*
 * Defines four fixed command constants as an enum with no extra data.
 */
package com.payu.base.models

enum class GlobalVaultAPIsCommand{
    SEND_OTP,
    RESEND_OTP,
    VERIFY_OTP,
    GLOBAL_VAULT_LIST
}
