package com.obromex.android.sdk.common.callVerification

import android.content.Context
import android.telephony.TelephonyManager

/**
 * Ends the current call by reflectively invoking the hidden ITelephony methods,
 * falling back to the multi-SIM service when the single-SIM one fails.
 */
class TelephonyCallTerminator(context: Context) : CallTerminator {

    /**
     * Null if the service is unavailable; endCall then throws in both branches and returns false.
     */
    private val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    private fun Any.invokeNoArgMethod(methodName: String): Any? {
        return this::class.java.getDeclaredMethod(methodName).run {
            isAccessible = true
            invoke(this@invokeNoArgMethod)
        }
    }

    private fun Any.invokeMethod(methodName: String, vararg args: Any?): Any? {
        return this::class.java.getDeclaredMethod(methodName, *args.map { it!!::class.javaPrimitiveType ?: it::class.java }.toTypedArray())
            .run {
                isAccessible = true
                invoke(this@invokeMethod, *args)
            }
    }

    override fun endCall(): Boolean {
        try {
            val ended = telephonyManager!!.invokeNoArgMethod("getITelephony")?.let {
                it.invokeNoArgMethod("endCall")
            }
            // Returns true only when endCall reports that a call was ended.
            return ended == true
        } catch (error: Exception) {
            // single sim fail, try multi sim
            try {

                telephonyManager!!.invokeNoArgMethod("getITelephonyMSim")?.let {
                    // Slot 1 is tried only when slot 0 returns exactly false, not null.
                    if (it.invokeMethod("endCall", 0) == false) {
                        // multiSIM failed trying second
                        return it.invokeMethod("endCall", 1) == true
                    }
                    return true
                }
            } catch (e: Exception) {
            }
        }
        // Reached only if both lookups throw, or getITelephonyMSim yields null.
        return false
    }
}
