/*
 * Checks that TelephonyCallTerminator.endCall, given a context whose telephony service is a fake
 * dual-SIM TelephonyManager, moves on to slot 1 when ending the call in slot 0 fails.
 */
package com.obromex.android.sdk.common.callVerification

import android.content.Context
import android.content.ContextWrapper
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TelephonyCallTerminatorTest {
    /** A dual-SIM phone: no single-SIM service, a multi-SIM one whose endCall(int) ends the call in slot 1. */
    class DualSimPhone(context: Context) : TelephonyManager(context) {
        val tried = mutableListOf<Int>()
        /**
         * The returned object records each slot it is asked to end and succeeds only for slot 1.
         */
        fun getITelephonyMSim(): Any = object {
            fun endCall(slot: Int): Boolean {
                tried += slot
                return slot == 1
            }
        }
    }

    @Test
    fun theMultiSimPathTriesTheSecondSlotWhenTheFirstEndsNothing() {
        val app = RuntimeEnvironment.getApplication()
        val phone = DualSimPhone(app)
        val context = object : ContextWrapper(app) {
            override fun getSystemService(name: String): Any? =
                if (name == Context.TELEPHONY_SERVICE) phone else super.getSystemService(name)
        }
        assertTrue(TelephonyCallTerminator(context).endCall())
        // endCall tried slot 0 first and got false, then tried slot 1, which returned true.
        assertEquals(listOf(0, 1), phone.tried)
    }
}
