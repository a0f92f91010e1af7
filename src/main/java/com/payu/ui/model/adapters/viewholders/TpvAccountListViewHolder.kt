/*
 * Shows the TPV account section. One flag fills and reveals a horizontal list of account tiles and
 * the view beside it, and the other reveals an info line. Views are only made visible here, so a
 * false flag leaves them as they were.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.payu.ui.IdRes
import com.payu.ui.StringResourceIds
import com.payu.ui.model.adapters.HorizontalTilesAdapter
import com.payu.ui.model.models.AdapterViewSections

class TpvAccountListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val rvTpvOptions : RecyclerView? = view.findViewById(IdRes.rvrecommendedoptions)
    private val tvTpvInfo : TextView = view.findViewById(IdRes.tvTpvInfo)
    private val emptyTpvBTView: View = view.findViewById(IdRes.emptyTpvBTView)
    fun bind(tpvView: AdapterViewSections.TpvAccountView, showAccountList : Boolean = false, showTpvInfo : Boolean = false) {
        if (showAccountList) {
            // The horizontal layout manager is set once per holder, and later binds reuse it.
            if (rvTpvOptions?.layoutManager == null) {
                rvTpvOptions?.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            }

            // A new adapter over the section's tile list is built on every bind where
            // showAccountList is true.
            val horizontalTilesAdapter = HorizontalTilesAdapter(tpvView.tilesDataList)
            rvTpvOptions?.adapter = horizontalTilesAdapter
            rvTpvOptions?.visibility = View.VISIBLE
            emptyTpvBTView.visibility = View.VISIBLE
        }

        if (showTpvInfo) {
            tvTpvInfo.visibility = View.VISIBLE
            tvTpvInfo.text = itemView.context.getString(StringResourceIds.payu_tpv_info_summary)
        }
    }

}
