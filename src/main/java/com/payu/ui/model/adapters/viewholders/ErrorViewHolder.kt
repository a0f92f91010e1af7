/*
 * Shows the no-results message for a search. bind fills the one text view with a formatted string
 * that embeds the section's errorText, using the item view's context to read the resource.
 */
package com.payu.ui.model.adapters.viewholders

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.IdRes
import com.payu.ui.StringResourceIds
import com.payu.ui.model.models.AdapterViewSections

// Holds error info scenario
class ErrorViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {

    private var tvSearchErrorText: TextView? = null

    init {
        tvSearchErrorText = view.findViewById(IdRes.tvSearchErrorText)
    }

    fun bind(errorSection: AdapterViewSections.ErrorSection) {
        val context: Context = itemView.context
        tvSearchErrorText?.text = context.getString(StringResourceIds.payu_no_results_found_related_to, errorSection.errorText)
    }
}
