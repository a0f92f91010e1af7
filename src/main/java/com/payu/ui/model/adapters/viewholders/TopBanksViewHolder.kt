/*
 * Shows the top-banks section of a list as a nested three-column grid. Each bind shows or hides
 * the header and the grid together, then builds a new TopBankAdapter from the section's payment
 * type, bank list, payment state, fragment manager and listeners.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.payu.ui.IdRes
import com.payu.ui.model.adapters.TopBankAdapter
import com.payu.ui.model.models.AdapterViewSections

class TopBanksViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val rvTopBanks: RecyclerView? = view.findViewById(IdRes.rvTopBanks)
    private val rlTopBankView: TextView? = view.findViewById(IdRes.rlTopBankView)

    fun bind(topBanks: AdapterViewSections.TopBanks, show : Boolean?) {
        // Set layout manager if needed
        if (rvTopBanks?.layoutManager == null) {
            rvTopBanks?.layoutManager = GridLayoutManager(itemView.context, 3)
        }

        // Handle top bank view visibility
        if (show == true) {
            rlTopBankView?.visibility = View.VISIBLE
            rvTopBanks?.visibility = View.VISIBLE
        }
        else {
            // A null show flag lands here too, so it hides both views just as false does.
            rlTopBankView?.visibility = View.GONE
            rvTopBanks?.visibility = View.GONE
        }
        // Configure top banks adapter
        val topBankAdapter = TopBankAdapter(
            topBanks.paymentType,
            topBanks.topBankList,
            topBanks.paymentState,
            topBanks.childFragmentManager,
            topBanks.offerApplyListener,
            topBanks.onBankAdapterListener
        )

        // Apply adapter to recycler view
        rvTopBanks?.adapter = topBankAdapter
    }
}
