package com.appsflyer.internal

import android.os.Process
import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import java.lang.reflect.Constructor
import java.lang.reflect.Method

internal class AFb1sSDK(private val AFAdRevenueData: AFh1jSDK) {

    /**
     * Creates an instance of a class loaded through [AFa1jSDK] and passes the SDK to its
     * getMonetizationNetwork method. Reflective lookups are cached by numeric key.
     */
    fun afInfoLog() {
        try {
            val cache = AFa1jSDK.unregisterClient
            // The shared cache means each reflective lookup runs at most once per key, not on
            // every call.
            var constructor = cache[-1660327767]
            if (constructor == null) {
                constructor = (AFa1jSDK.AFAdRevenueData(
                    88 - View.MeasureSpec.getMode(0),
                    (1 - SystemClock.elapsedRealtime().compareTo(0L)).toChar(),
                    35 - Process.getGidForName("")
                ) as Class<*>).getDeclaredConstructor()
                cache[-1660327767] = constructor
            }
            // Only the constructor is cached; every call creates a new instance.
            val instance = (constructor as Constructor<*>).newInstance()
            var method = cache[290011790]
            if (method == null) {
                method = (AFa1jSDK.AFAdRevenueData(
                    ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 87,
                    ExpandableListView.getPackedPositionGroup(0L).toChar(),
                    ViewConfiguration.getScrollFriction().compareTo(0.0f) + 35
                ) as Class<*>).getMethod("getMonetizationNetwork", AFh1jSDK::class.java)
                cache[290011790] = method
            }
            (method as Method).invoke(instance, AFAdRevenueData)
        } catch (e: Throwable) {
            // Reflection wraps the real failure; rethrow its cause when there is one
            throw e.cause ?: e
        }
    }
}
