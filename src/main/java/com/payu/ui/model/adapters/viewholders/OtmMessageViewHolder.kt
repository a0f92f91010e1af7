/*
 * Shows a title and a subtitle taken from an OTMMessageView section inside one RecyclerView row.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.IdRes
import com.payu.ui.model.models.AdapterViewSections

internal class OtmMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The safe calls in bind skip a text view the layout lacks, because findViewById returns null
     * for a missing id.
     */
    private val tvOtmTitle = itemView.findViewById<TextView>(IdRes.tv_otm_title)
    private val tvOtmSubtitle = itemView.findViewById<TextView>(IdRes.tv_otm_subtitle)

    fun bind(otmView: AdapterViewSections.OTMMessageView) {
        with(otmView) {
            tvOtmTitle?.text = title
            tvOtmSubtitle?.text = subTitle
        }
    }

}
