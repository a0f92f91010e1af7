/*
 * Inflates one account-info tile per TilesData entry and hands that entry to
 * TpvAccountInfoViewHolder.bind. All drawing of a tile is left to the holder, and the list is
 * fixed when the adapter is built.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.payu.ui.R
import com.payu.ui.model.adapters.viewholders.TpvAccountInfoViewHolder
import com.payu.ui.model.models.TilesData

class HorizontalTilesAdapter(private val tilesDataList: ArrayList< TilesData>) :
    RecyclerView.Adapter<TpvAccountInfoViewHolder>() {
    override fun getItemCount(): Int {
        return tilesDataList.size
    }

    override fun onBindViewHolder(holder: TpvAccountInfoViewHolder, position: Int) {
        // Positions map one to one onto tilesDataList indexes.
        holder.bind(tilesDataList[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TpvAccountInfoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.payu_tpv_account_info, parent, false)
        return TpvAccountInfoViewHolder(view)
    }
}
