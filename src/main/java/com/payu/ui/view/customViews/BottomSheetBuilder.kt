package com.payu.ui.view.customViews

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import java.util.regex.Pattern

/**
 * Builds a plain confirmation sheet: an icon, a title, an optional input field and a confirm and a
 * decline button. build() returns the sheet, ready to show under the given tag.
 */
class BottomSheetBuilder(private val fragmentManager: FragmentManager, private val tag: String) {

    var title: String? = null
    var cancelable: Boolean = true
    var positiveButtonText: String? = null
    var negativeButtonText: String? = null
    var showCloseIcon: Boolean = false
    var iconDrawable: Drawable? = null
    var onConfirmListener: View.OnClickListener? = null
    var onDeclineListener: View.OnClickListener? = null
    var onDismissListener: View.OnClickListener? = null

    // Read by InputValidationWatcher and the image listeners of this package
    @JvmField var inputField: EditText? = null
    @JvmField var actionView: View? = null
    @JvmField var inputPattern: Pattern = Pattern.compile(".+@.+\\..+")
    @JvmField var useAltValue: Boolean = false
    @JvmField var altText: String? = null
    @JvmField var text: String? = null
    @JvmField var logoView: ImageView? = null

    /** withInput adds the input field; the confirm button then waits for InputValidationWatcher. */
    fun build(withInput: Boolean): BottomSheetShower {
        val sheet = RoundedCornerBottomSheet.newInstance(PayUUiLayoutIds.bottomsheet_quick_pay)
        sheet.isCancelable = cancelable
        sheet.setListener(object : RoundedCornerBottomSheet.OnBottomSheetListener {
            override fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet) {
                val context = view.context
                val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
                if (showCloseIcon) {
                    content.addView(Button(context).apply {
                        setText("×")
                        setOnClickListener {
                            bottomSheet.dismiss()
                            onDismissListener?.onClick(it)
                        }
                    })
                }
                iconDrawable?.let { icon ->
                    logoView = ImageView(context).apply { setImageDrawable(icon) }
                    content.addView(logoView)
                }
                content.addView(TextView(context).apply { setText(title) })
                val confirm = Button(context).apply {
                    setText(positiveButtonText)
                    setOnClickListener {
                        bottomSheet.dismiss()
                        onConfirmListener?.onClick(it)
                    }
                }
                actionView = confirm
                if (withInput) {
                    inputField = EditText(context).also { field ->
                        field.addTextChangedListener(InputValidationWatcher(this@BottomSheetBuilder))
                        content.addView(field)
                    }
                    confirm.isEnabled = false
                }
                content.addView(confirm)
                negativeButtonText?.let { decline ->
                    content.addView(Button(context).apply {
                        setText(decline)
                        setOnClickListener {
                            bottomSheet.dismiss()
                            onDeclineListener?.onClick(it)
                        }
                    })
                }
                (view as? ViewGroup)?.addView(content)
            }

            override fun handleBottomSheetClose() {
                onDismissListener?.onClick(null)
            }

            override fun bottomSheetAttach() {
            }

            override fun bottomSheetDetach() {
            }
        })
        return BottomSheetShower(fragmentManager, tag, sheet)
    }
}
