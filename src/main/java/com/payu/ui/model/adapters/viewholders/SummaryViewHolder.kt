/*
 * Binds a summary section into a list row by showing the title layout and writing the section's
 * title into its text view.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.payu.ui.IdRes
import com.payu.ui.model.models.AdapterViewSections

class SummaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val tvSISummary: TextView? = view.findViewById(IdRes.tv_si_summary_title)
    private val tv_si_summary_title_layout: ConstraintLayout? =  view.findViewById(IdRes.tv_si_summary_title_layout)

    fun bind(summary: AdapterViewSections.Summary) {
        // This is set visible on every bind and never hidden here, so it stays shown once bound.
        tv_si_summary_title_layout?.visibility = View.VISIBLE
        tvSISummary?.text = summary.title
    }
}
