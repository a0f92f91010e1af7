/*
 * Shows the load-and-pay layout in the rounded bottom sheet on a bare activity, driven by a
 * ClwBottomSheetHandler given a wallet name, a balance and an amount. It checks the texts filled
 * in, taps the first quick-add button and Proceed, then checks the amount sent to the handler's
 * callback and that the sheet went away.
 */
package com.payu.ui.model.widgets

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.R
import com.payu.ui.model.managers.ClwBottomSheetHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The checkout's rounded sheet, as the payment options screen opens it for a closed-loop wallet's load and pay. */
@RunWith(RobolectricTestRunner::class)
class LoadAndPaySheetTest {
    @Test fun theSheetShowsTheWalletAndReportsTheAmountToLoad() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val loads = mutableListOf<Double>()
        val sheet = RoundedCornerBottomSheet.newInstance(R.layout.load_and_pay_bottom_sheet,
            ClwBottomSheetHandler(activity, { loads += it }, "Pluxee", "150", "420.0"))
        sheet.show(activity.supportFragmentManager, "bottomSheetFragment")
        // Running the main looper commits the show transaction, so requireView below has a view.
        shadowOf(Looper.getMainLooper()).idle()
        val view = sheet.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("Pluxee", "Balance: ₹150.0", "300"), listOf(text(R.id.tvWalletName), text(R.id.tvWalletBalance), text(R.id.etEnterAmount)))
        val buttons = view.findViewById<RecyclerView>(R.id.rvAddMoneyButton)
        // Without a measure and layout pass the RecyclerView binds no rows, and getChildAt(0)
        // would return null.
        buttons.measure(0, 0); buttons.layout(0, 0, 1000, 200)
        val plus200 = buttons.getChildAt(0).findViewById<TextView>(R.id.btnRecharge)
        assertEquals("+200", plus200.text.toString())
        plus200.performClick()
        view.findViewById<TextView>(R.id.btnProceedToPay).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The field's 300 plus the +200 tap gives the 500.0 reported, once.
        assertEquals(listOf(500.0), loads)
        assertFalse(sheet.isAdded)
    }
}
