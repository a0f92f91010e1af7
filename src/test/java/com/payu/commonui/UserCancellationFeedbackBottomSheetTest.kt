/*
 * Shows UserCancellationFeedbackBottomSheet with its default reasons and checks which reason text
 * reaches the listener and when submit is enabled. show builds a fresh activity on each call and
 * idles the main looper so the dialog fragment is added. It then returns that fragment's view,
 * found by the "feedback" tag. reasons collects every reason the listener gets, in order, across
 * all shows within one test.
 */
package com.payu.commonui

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import com.payu.commonui.model.listeners.OnUserCancellationFeedbackListener
import com.payu.commonui.view.customViews.UserCancellationFeedbackBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserCancellationFeedbackBottomSheetTest {
    /**
     * A new list for each test, since JUnit makes a new instance per test method.
     */
    private val reasons = mutableListOf<String?>()
    private val listener = object : OnUserCancellationFeedbackListener {
        override fun onUserCancellationFeedbackReceived(reason: String?) { reasons += reason }
    }

    private fun show(): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UserCancellationFeedbackBottomSheet.Builder(activity, activity.supportFragmentManager, "feedback")
            .setDefaultFeedbacksList(shouldUseDefaultList = true)
            .setFeedbackListener(listener)
            .build().show()
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag("feedback") as androidx.fragment.app.DialogFragment).requireView()
    }

    @Test fun theLastReasonTakesTypedTextAndSubmitSendsIt() {
        val sheet = show()
        val submit = sheet.findViewById<View>(Ids.btnSubmit)
        val group = sheet.findViewById<RadioGroup>(Ids.rgUserCancelReasons)
        // The default list has four choices, and submit starts disabled until one is picked.
        assertEquals(4, group.childCount)
        assertFalse(submit.isEnabled)
        group.check(4)
        val details = sheet.findViewById<EditText>(Ids.etCancellationDetails)
        // Picking reason 4 reveals the details field.
        assertEquals(View.VISIBLE, details.visibility)
        // Text of only whitespace keeps submit disabled, while real text enables it.
        details.setText("  \n ")
        assertFalse(submit.isEnabled)
        details.setText("took too long")
        assertTrue(submit.isEnabled)
        submit.performClick()
        assertEquals(listOf<String?>("took too long"), reasons)
    }

    @Test fun typedTextStillSubmitsAfterPickingAnotherReasonAndComingBack() {
        val sheet = show()
        val submit = sheet.findViewById<View>(Ids.btnSubmit)
        val group = sheet.findViewById<RadioGroup>(Ids.rgUserCancelReasons)
        group.check(4)
        sheet.findViewById<EditText>(Ids.etCancellationDetails).setText("took too long")
        // Switching to another reason and back keeps the typed text, so submit is enabled again
        // without retyping.
        group.check(1)
        group.check(4)
        assertTrue(submit.isEnabled)
        submit.performClick()
        assertEquals(listOf<String?>("took too long"), reasons)
    }

    @Test fun aListedReasonIsSentAsItIsAndSkipSendsItsMarker() {
        val sheet = show()
        sheet.findViewById<RadioGroup>(Ids.rgUserCancelReasons).check(1)
        sheet.findViewById<View>(Ids.btnSubmit).performClick()
        // A second sheet, shown on a new activity, is skipped. The listed reason arrives as its
        // own text, and the skip arrives as the marker "PayU - Skipped".
        show().findViewById<View>(Ids.tvSkip).performClick()
        assertEquals(listOf<String?>("I changed my mind", "PayU - Skipped"), reasons)
    }
}
