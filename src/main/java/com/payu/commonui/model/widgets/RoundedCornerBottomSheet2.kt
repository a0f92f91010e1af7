/*
 * A bottom-sheet dialog fragment that inflates a layout resource passed in its arguments and hands
 * the inflated view to a listener. newInstance stores the layout id in the arguments bundle,
 * onCreate reads it back, onCreateView inflates it, and onViewCreated passes the view and the
 * fragment to getInflatedView. The listener comes from setListener or, if none was set, from the
 * hosting context in onAttach. Cancelling the dialog calls handleBottomSheetClose, and the dialog
 * cannot be closed by an outside touch or by dragging.
 */
package com.payu.commonui.model.widgets

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.commonui.Styles

class RoundedCornerBottomSheet2 : BottomSheetDialogFragment() {
    /**
     * Stays null until onCreate finds arguments; if arguments exist without the key, getInt yields
     * 0 instead.
     */
    private var layoutId: Int? = null

    interface BottomSheetListener {
        fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet2)
        fun handleBottomSheetClose()
    }

    /**
     * Kept only in memory and not in the arguments, so a fragment the system recreates gets a
     * listener only from onAttach's host check.
     */
    private var listener: BottomSheetListener? = null

    fun setListener(listener: BottomSheetListener) {
        this.listener = listener
    }

    override fun getTheme(): Int {
        return Styles.PayU_BottomSheetDialogTheme
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener set explicitly before attach takes priority over the host activity.
        if (listener == null && context is BottomSheetListener) {
            listener = context
        }
    }

    /**
     * onCancel runs for cancellations such as the back press, not for dismiss calls, so only a
     * cancel reports a close to the listener.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.handleBottomSheetClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { layoutId = it.getInt(LAYOUT_ID) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        bottomSheetDialog.behavior.isDraggable = false
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Throws if onCreate found no arguments, so the fragment must be created through
        // newInstance.
        return inflater.inflate(layoutId!!, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment itself is passed so the listener can work with the sheet that inflated the
        // view.
        listener?.getInflatedView(view, this)
    }

    companion object {
        private const val LAYOUT_ID = "layoutId"
        fun newInstance(layoutId: Int): RoundedCornerBottomSheet2 {
            val fragment = RoundedCornerBottomSheet2()
            val args = Bundle().apply {
                putInt(LAYOUT_ID, layoutId)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
