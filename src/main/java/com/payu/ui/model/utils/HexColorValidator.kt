package com.payu.ui.model.utils

/** Checks a configured colour before Color.parseColor reads it: "#RRGGBB" or "#AARRGGBB". */
object HexColorValidator {
    private val HEX_COLOR = Regex("^#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})$")

    fun validate(color: String?): Boolean = color != null && HEX_COLOR.matches(color)
}
