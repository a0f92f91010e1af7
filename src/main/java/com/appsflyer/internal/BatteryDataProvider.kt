package com.appsflyer.internal

import android.content.Context

internal interface BatteryDataProvider {

    /**
     * Returns the battery data including charging status and level.
     */
    fun batteryData(context: Context): BatteryData

    /**
     * Charging status may be null, so callers must handle its absence.
     */
    data class BatteryData(val level: Float, val charging: String?)
}
