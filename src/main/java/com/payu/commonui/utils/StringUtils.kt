package com.payu.commonui.utils

import android.graphics.Color

object StringUtils {
    /** True for a code that Color.parseColor reads, such as "#1A73E8" or "red". */
    fun isValidColorCode(colorCode: String): Boolean =
        try {
            Color.parseColor(colorCode)
            true
        } catch (e: IllegalArgumentException) {
            false
        } catch (e: IndexOutOfBoundsException) {
            false
        }
}
