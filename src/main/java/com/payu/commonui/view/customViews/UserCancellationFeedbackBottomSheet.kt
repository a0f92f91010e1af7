/*
 * Shows a bottom sheet where the user picks a cancellation reason from radio buttons, can type a
 * reason of their own for the last option, and then submits or skips. The Builder collects
 * colours, reasons and a feedback listener, and build creates a RoundedCornerBottomSheet2 with the
 * feedback layout and registers the Builder as its listener. The wrapper's show adds the sheet to
 * the FragmentManager. When the sheet's view is inflated, the Builder finds its views, adds one
 * radio button per reason, wires the click and text listeners and starts with Submit disabled. The
 * selection state lives in Builder fields that these listeners read and write.
 */
package com.payu.commonui.view.customViews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.payu.commonui.Colors
import com.payu.commonui.DrawableResources
import com.payu.commonui.Ids
import com.payu.commonui.Layouts
import com.payu.commonui.MiscResources
import com.payu.commonui.model.listeners.OnUserCancellationFeedbackListener
import com.payu.commonui.model.widgets.RoundedCornerBottomSheet2
import com.payu.commonui.utils.CommonUIViewUtils

/**
 * Pairs a built sheet with the FragmentManager and tag used to show it.
 */
class UserCancellationFeedbackBottomSheet(
    private val fragmentManager: FragmentManager,
    val tag: String,
    private val roundedCornerBottomSheet: RoundedCornerBottomSheet2,
) {

    fun show() {
        roundedCornerBottomSheet.show(fragmentManager, tag)
    }

    /**
     * className becomes the fragment tag of the built sheet.
     */
    class Builder(
        private val context: Context,
        private val fragmentManager: FragmentManager,
        val className: String,
    ) :
        RoundedCornerBottomSheet2.BottomSheetListener {
        private var feedbackListener: OnUserCancellationFeedbackListener? = null
        private var primaryColor: String? = null
        private var baseTextColor: String? = null
        private var roundedCornerBottomSheet: RoundedCornerBottomSheet2? = null
        /**
         * Starts as an empty list so that the default reasons can be appended to it; passing a
         * custom list replaces it, possibly with null.
         */
        private var reasonsList: ArrayList<String>? = arrayListOf()
        private var radioGroup: RadioGroup? = null
        private var btnSubmit: Button? = null
        private var tvSkip: TextView? = null
        private var etCancellationDetails: EditText? = null
        /**
         * The id of the last radio button; -1 means no list was set, so no checked id ever matches
         * it.
         */
        private var feebackListSize = -1
        private var isOtherSelected = false
        private var selectedReason: String? = null

        fun setDefaultFeedbacksList(
            reasonsList: ArrayList<String>? = null,
            shouldUseDefaultList: Boolean = false
        ): Builder {
            // The default branch appends the resource array to the current list, and the size
            // counts every entry already in it.
            if (shouldUseDefaultList) {
                val defaultFeedbackList =
                    context.resources.getStringArray(MiscResources.userCancellationFeedback)
                this.reasonsList?.addAll(defaultFeedbackList)
                feebackListSize = this.reasonsList?.size ?: 0
            } else {
                this.reasonsList = reasonsList
                feebackListSize = reasonsList?.size ?: -1
            }
            return this
        }

        /**
         * Each call creates a new fragment and points the roundedCornerBottomSheet field at it, so
         * the click handlers act on the sheet from the latest build.
         */
        fun build(): UserCancellationFeedbackBottomSheet {
            roundedCornerBottomSheet = RoundedCornerBottomSheet2.newInstance(
                Layouts.user_cancellation_feedback_bottomsheet
            )
            roundedCornerBottomSheet?.setListener(this)
            return UserCancellationFeedbackBottomSheet(
                fragmentManager = fragmentManager,
                tag = className,
                roundedCornerBottomSheet = roundedCornerBottomSheet!!
            )
        }

        /**
         * Runs from the sheet's onViewCreated, so the views exist; the radio buttons and listeners
         * are set up before Submit is disabled, because no reason is selected yet.
         */
        override fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet2) {
            btnSubmit = view.findViewById(Ids.btnSubmit)
            tvSkip = view.findViewById(Ids.tvSkip)
            radioGroup = view.findViewById(Ids.rgUserCancelReasons)
            etCancellationDetails = view.findViewById(Ids.etCancellationDetails)

            populateUserCancellationAdapter()
            addListeners()
            CommonUIViewUtils.disableView(btnSubmit)
            CommonUIViewUtils.updateBackgroundColor(
                context,
                btnSubmit,
                primaryColor,
                Colors.one_payu_colorPrimary
            )
            CommonUIViewUtils.updateTextColor(
                context,
                btnSubmit,
                baseTextColor,
                Colors.one_payu_baseTextColor
            )
        }

        /**
         * A cancel, such as the back press, reports through the overload without a reason, unlike
         * Submit and Skip.
         */
        override fun handleBottomSheetClose() {
            feedbackListener?.onUserCancellationFeedbackReceived()
        }

        fun setPrimaryColor(primaryColor: String?): Builder {
            this.primaryColor = primaryColor
            return this
        }

        fun setBaseTextColor(baseTextColor: String?): Builder {
            this.baseTextColor = baseTextColor
            return this
        }

        fun setFeedbackListener(feedbackListener: OnUserCancellationFeedbackListener): Builder {
            this.feedbackListener = feedbackListener
            return this
        }

        private fun populateUserCancellationAdapter() {
            // With no reasons, no buttons are added and no checked-change listener is set.
            if (reasonsList.isNullOrEmpty()) return
            reasonsList?.forEachIndexed { index, reason ->
                val radioButton = RadioButton(context).apply {
                    buttonDrawable =
                        ContextCompat.getDrawable(context, DrawableResources.custom_radio_button)

                    // The first matching state set wins, so the checked state comes first and the
                    // empty set, which matches any state, supplies the gray for all other states.
                    buttonTintList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf()
                        ),
                        intArrayOf(
                            if (primaryColor.isNullOrEmpty()) ContextCompat.getColor(
                                context,
                                Colors.one_payu_colorPrimary
                            ) else runCatching { Color.parseColor(
                                primaryColor!!
                            ) }.getOrElse { ContextCompat.getColor(context, Colors.one_payu_colorPrimary) },
                            ContextCompat.getColorStateList(context, Colors.payu_color_7B7B7B)?.defaultColor!!
                        )
                    )

                    text = reason
                    setTextColor(ContextCompat.getColorStateList(context, Colors.payu_color_7B7B7B))
                    val lp = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // The margins and the padding are raw pixel values, not dp.
                        setMargins(
                            0,
                            28,
                            0,
                            28
                        )
                    }
                    setPadding(15, 0, 0, 0)
                    // Ids run from 1 to n; for reasons A, B and Other, the ids are 1, 2 and 3, and
                    // feebackListSize is 3, so checking id 3 shows the text field.
                    id = index + 1
                    layoutParams = lp
                    isSingleLine = false
                }
                radioGroup!!.addView(radioButton)
            }

            radioGroup!!.setOnCheckedChangeListener { radioGroup, i ->
                // The last reason lets the user type a reason of their own
                if (i == feebackListSize) {
                    // Spaces and newlines are stripped before the check, so text such as two
                    // spaces and a newline counts as empty and keeps Submit disabled.
                    if (etCancellationDetails!!.text.toString().replace(" ", "").replace("\n", "").isEmpty()) CommonUIViewUtils.disableView(btnSubmit) else CommonUIViewUtils.enableView(btnSubmit)
                    isOtherSelected = true
                    etCancellationDetails!!.visibility = View.VISIBLE
                } else {
                    CommonUIViewUtils.enableView(btnSubmit)
                    isOtherSelected = false
                    etCancellationDetails!!.visibility = View.GONE
                }
                // Turns the 1-based button id back into a list index, so id 2 selects
                // reasonsList[1].
                selectedReason = reasonsList!!.get(i - 1)
            }
        }

        private fun addListeners() {
            btnSubmit!!.setOnClickListener {
                // Allowing state loss keeps the dismissal from throwing if the host has already
                // saved its state.
                roundedCornerBottomSheet!!.dismissAllowingStateLoss()
                if (isOtherSelected) {
                    // For the typed option, the raw text replaces the radio label as the reason
                    // sent, without trimming.
                    selectedReason = etCancellationDetails!!.text!!.toString()
                }
                feedbackListener?.onUserCancellationFeedbackReceived(selectedReason ?: "")
                radioGroup!!.removeAllViews()
            }

            tvSkip!!.setOnClickListener {
                roundedCornerBottomSheet!!.dismissAllowingStateLoss()
                // A fixed marker string tells the listener the user skipped rather than picked a
                // reason.
                feedbackListener?.onUserCancellationFeedbackReceived("PayU - Skipped")
                radioGroup!!.removeAllViews()
            }

            etCancellationDetails!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Runs on every edit and enables Submit only when the text has a character other
                // than a space or a newline.
                override fun afterTextChanged(s: Editable?) {
                    val cancellationReason =
                        s.toString().replace(" ", "").replace("\n", "")
                    if (s.isNullOrEmpty() || cancellationReason.isEmpty()) {
                        CommonUIViewUtils.disableView(btnSubmit)
                    } else {
                        CommonUIViewUtils.enableView(btnSubmit)
                    }
                }
            })
        }
    }
}
