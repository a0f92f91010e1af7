/*
 * Shows a RoundedCornerBottomSheet2 holding a given layout in a bare AppCompatActivity. It checks
 * that the listener receives the inflated view once and that cancelling the dialog counts as
 * exactly one close. The main looper is idled after show and after cancel, so the fragment
 * transaction and dialog callbacks have run before the assertions.
 */
package com.payu.commonui

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.payu.commonui.model.widgets.RoundedCornerBottomSheet2
import com.payu.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoundedCornerBottomSheet2Test {
    @Test fun theSheetShowsItsLayoutAndReportsACancelAsAClose() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val shown = mutableListOf<View>()
        var closes = 0
        val sheet = RoundedCornerBottomSheet2.newInstance(R.layout.bank_down_bottom_sheet)
        sheet.setListener(object : RoundedCornerBottomSheet2.BottomSheetListener {
            override fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet2) { shown += view }
            override fun handleBottomSheetClose() { closes++ }
        })
        sheet.show(activity.supportFragmentManager, "sheet")
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless getInflatedView was called exactly once, and the view must hold
        // the layout's close icon.
        assertNotNull(shown.single().findViewById<View>(R.id.ivBankDownClose))
        assertEquals(0, closes)
        // Cancelling the dialog itself, not tapping a button, is what triggers
        // handleBottomSheetClose.
        sheet.requireDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, closes)
    }
}
