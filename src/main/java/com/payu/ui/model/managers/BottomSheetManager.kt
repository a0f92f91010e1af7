/*
 * Base for bottom-sheet controllers: getInflatedView stores the inflated view and owning sheet,
 * then calls init, so subclasses must not read either lateinit field before init.
 */
package com.payu.ui.model.managers

import android.view.View
import com.payu.ui.model.widgets.RoundedCornerBottomSheet

abstract class BottomSheetManager() : RoundedCornerBottomSheet.OnBottomSheetListener {

    lateinit var roundedCornerBottomSheet: RoundedCornerBottomSheet
    lateinit var view: View

    override fun getInflatedView(view: View, thisClass: RoundedCornerBottomSheet) {
        this.view = view
        this.roundedCornerBottomSheet = thisClass
        init()
    }

    abstract override fun handleBottomSheetClose()

    abstract fun init()
}
