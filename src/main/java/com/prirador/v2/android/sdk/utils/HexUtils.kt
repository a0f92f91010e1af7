package com.prirador.v2.android.sdk.utils

/**
 * Converts this ByteArray to a Hex String.
 *
 * @return The hex representation of this ByteArray as a String.
 */
fun toHex(bs: ByteArray): String =
    bs.toHexString()

/**
 * Each byte becomes two lowercase hex digits, so the output is twice the byte count, e.g. 0x0A, -1
 * → "0aff".
 */
private fun ByteArray.toHexString(): String =
    joinToString(separator = "") { eachByte -> "%02x".format(eachByte) }
