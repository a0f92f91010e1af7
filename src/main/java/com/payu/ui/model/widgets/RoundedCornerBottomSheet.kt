/*
 * A bottom sheet dialog fragment that inflates a caller-given layout and reports its lifecycle to
 * a listener. newInstance stores the layout id and size flag in the arguments, and onCreate reads
 * them back. The listener comes from the second factory, setListener, or the host context in
 * onAttach. onViewCreated hands the inflated view to the listener, cancelling calls
 * handleBottomSheetClose, and onDestroy notifies the listener and then drops it.
 */
package com.payu.ui.model.widgets

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.ui.IdRes
import com.payu.ui.StyleIds
import com.payu.ui.model.managers.BottomSheetManager

class RoundedCornerBottomSheet : BottomSheetDialogFragment() {

    /**
     * Null until onCreate reads the arguments and again after onDestroy; onCreateView unwraps it
     * with !!, so the fragment must be created through a newInstance factory.
     */
    var layoutId: Int? = null

    private var hasFixedSize = false

    var bottomSheetListener: OnBottomSheetListener? = null

    interface OnBottomSheetListener {
        fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet)
        fun handleBottomSheetClose()
        fun bottomSheetAttach()
        fun bottomSheetDetach()
    }

    companion object {
        @JvmStatic
        fun newInstance(layoutId: Int, hasFixedSize: Boolean = false): RoundedCornerBottomSheet {
            val roundedCornerBottomSheet = RoundedCornerBottomSheet()
            val listviewargs = Bundle()
            listviewargs.putInt("layoutId", layoutId)
            listviewargs.putBoolean("hasFixedSize", hasFixedSize)
            roundedCornerBottomSheet.arguments = listviewargs
            return roundedCornerBottomSheet
        }

        @JvmStatic
        fun newInstance(
            layoutId: Int,
            bottomSheetListener: BottomSheetManager
        ): RoundedCornerBottomSheet {
            val roundedCornerBottomSheet = RoundedCornerBottomSheet()
            val listviewargs = Bundle()
            // This overload stores no size flag, so hasFixedSize reads back as false in onCreate.
            listviewargs.putInt("layoutId", layoutId)
            roundedCornerBottomSheet.arguments = listviewargs
            roundedCornerBottomSheet.apply {
                // The listener is kept only in a field, not in the arguments, so a recreated
                // instance gets one back only through onAttach or setListener.
                roundedCornerBottomSheet.bottomSheetListener = bottomSheetListener
            }
            return roundedCornerBottomSheet
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener already set by a factory or setListener wins; the host context is only a
        // fallback, and only when it implements the interface.
        if (bottomSheetListener == null) {
            if (context is OnBottomSheetListener) {
                bottomSheetListener = context
            }
        }
    }

    override fun onCancel(di: DialogInterface) {
        super.onCancel(di)
        // Runs on cancel, such as a back press or a tap outside the sheet, after the base
        // handling.
        bottomSheetListener?.handleBottomSheetClose()
    }

    override fun getTheme(): Int {
        return StyleIds.PayU_BottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate follows onAttach, so a listener taken from the context is already in place
        // here.
        bottomSheetListener?.bottomSheetAttach()
        if (arguments != null) {
            layoutId = arguments?.getInt("layoutId")
            hasFixedSize = arguments?.getBoolean("hasFixedSize") ?: false
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (hasFixedSize) {
            val view = inflater.inflate(layoutId!!, container, false)
            val offersContainer = view?.findViewById<FrameLayout>(IdRes.offersContainer)
            var offersContainerParams: ViewGroup.LayoutParams? = null
            if (offersContainer != null)
                offersContainerParams = offersContainer.layoutParams
            // Uses the full device screen height rather than the window height; for example, 2400
            // px gives an offers container 2400 * 75 / 100 = 1800 px tall. A layout without that
            // container is returned unchanged.
            val defaultDisplay = Resources.getSystem().displayMetrics.heightPixels
            if (offersContainerParams != null)
                offersContainerParams?.height = defaultDisplay * 75 / 100
            offersContainer?.layoutParams = offersContainerParams
            view
        } else {
            inflater.inflate(layoutId!!, container, false)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        bottomSheetListener?.bottomSheetDetach()
        // Cleared after the detach callback so the fragment no longer holds the listener.
        bottomSheetListener = null
        layoutId = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomSheetListener?.getInflatedView(view, this)
    }

    fun setListener(bottomSheetListener: OnBottomSheetListener) {
        this.bottomSheetListener = bottomSheetListener
    }
}
