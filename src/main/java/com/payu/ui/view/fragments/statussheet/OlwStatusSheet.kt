package com.payu.ui.view.fragments.statussheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.ui.PayUUiLayoutIds

/** The loader sheet shown while the wallet balance of a logged-in user is fetched. */
class OlwStatusSheet : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(PayUUiLayoutIds.payu_bottomsheet_loader, container, false)
}
