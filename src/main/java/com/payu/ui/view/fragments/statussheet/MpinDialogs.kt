package com.payu.ui.view.fragments.statussheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.ui.model.models.EnterMPinData
import com.payu.ui.model.models.SetMPinData
import com.payu.ui.model.models.WalletCardData
import com.payu.ui.model.utils.Utils

/** Builds the plain content of the wallet sheets: text lines and one action button. */
private fun sheetContent(inflater: LayoutInflater, lines: List<String?>, action: String?, onAction: () -> Unit): View {
    val context = inflater.context
    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        lines.filterNot { it.isNullOrEmpty() }.forEach { line -> addView(TextView(context).apply { text = line }) }
        addView(Button(context).apply {
            text = action
            setOnClickListener { onAction() }
        })
    }
}

/** Set (or re-verify) the wallet MPIN: the wallet, its balance and the OTP sent to the user. */
class SetMpinDialog : BottomSheetDialogFragment() {
    var data: SetMPinData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val d = data ?: return null
        return sheetContent(inflater, listOf(d.bankName, d.subHeader, Utils.formatInr(d.currentBalance), d.setMPinText), d.actionText) {
            dismiss()
            d.postSuccessNavigation?.invoke()
        }
    }
}

/** Enter the wallet MPIN, with the balance and the top-up the payment still needs. */
class EnterMpinDialog : BottomSheetDialogFragment() {
    var data: EnterMPinData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val d = data ?: return null
        val topUp = if (d.showInsufficientTag) Utils.formatInr(d.topUpAmountNeeded) else null
        return sheetContent(inflater, listOf(d.bankName, Utils.formatInr(d.currentBalance), topUp, d.mPinHint), d.actionText) {
            dismiss()
        }
    }
}

/** The wallet card with its balance and the top-up the payment needs. */
class WalletCardDialog : BottomSheetDialogFragment() {
    var data: WalletCardData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val d = data ?: return null
        val topUp = if (d.showTopUpCard) Utils.formatInr(d.minTopUpAmountNeeded) else null
        return sheetContent(inflater, listOf(d.walletName, Utils.formatInr(d.currentBalance), topUp), d.actionText) {
            dismiss()
        }
    }
}
