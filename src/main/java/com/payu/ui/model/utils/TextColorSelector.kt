/*
 * Picks black or white text for a background color by its relative luminance: a luminance above
 * 0.5 gives "#000000", otherwise "#ffffff". One method first resolves a color resource through the
 * context; the other parses a color string directly.
 */
package com.payu.ui.model.utils

import android.content.Context
import android.graphics.Color

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import java.util.Locale

object TextColorSelector {

    fun getTextColorFromBackgroundColor(@ColorRes colorRes: Int, context: Context): String {
        // The ARGB int is formatted as eight hex digits so that alpha is kept for parseColor, so
        // opaque red, 0xFFFF0000, becomes "FFFF0000".
        val colorIntValue: String = String.format(Locale.US, "%08X",
            ContextCompat.getColor(
                context,
                colorRes
            )
        ).uppercase(Locale.getDefault())

        return if (ColorUtils.calculateLuminance(Color.parseColor("#$colorIntValue")) > 0.5) {
            "#000000"
        } else {
            "#ffffff"
        }
    }

    /**
     * stringColor must be a form that Color.parseColor accepts, such as "#RRGGBB"; otherwise
     * parseColor throws IllegalArgumentException.
     */
    fun getTextColorFromBackgroundColorString(stringColor: String, context: Context): String {
        return if (ColorUtils.calculateLuminance(Color.parseColor(stringColor)) > 0.5) {
            "#000000"
        } else {
            "#ffffff"
        }
    }

}
