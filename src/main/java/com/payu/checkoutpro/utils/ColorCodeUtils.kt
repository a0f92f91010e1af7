package com.payu.checkoutpro.utils

import java.util.regex.Pattern

/**
 * Colour codes that the merchant may give in the config: #RGB, #RRGGBB or #AARRGGBB.
 */
object ColorCodeUtils {
    @JvmField
    val COLOR_CODE_PATTERN: Pattern = Pattern.compile("^#([A-Fa-f0-9]{3}|[A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$")
}
