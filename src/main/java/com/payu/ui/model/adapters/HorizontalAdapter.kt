/*
 * Shows each string in items as a chip, one inflated layout per item. Each row's ChipGroup reports
 * check changes through handleEntered, so the callback receives the text of whichever chip is now
 * checked in that group.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.payu.ui.R

class HorizontalAdapter(
    private val items: ArrayList<String>,
    private val handleEntered: (String) -> Unit
) : RecyclerView.Adapter<HorizontalAdapter.HorizontalViewHolder>() {

    inner class HorizontalViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var chipItemPayHandles: Chip = view.findViewById(R.id.chip_list_item)
        val chipGroupPayHandlesCollection: ChipGroup = view.findViewById(R.id.chipGroup)

        init {
            // When the check is cleared, no chip is found. chip is then null, and the callback
            // receives an empty string.
            chipGroupPayHandlesCollection.setOnCheckedChangeListener { group, checkedId ->
                val chip = group.findViewById<Chip>(checkedId)
                // This listener is attached once per holder in init, so rebinding a holder to
                // another item adds no second listener.
                handleEntered(chip?.text?.toString().orEmpty())
            }
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: HorizontalAdapter.HorizontalViewHolder, position: Int) {
        // Binding changes only the chip label; the chip's checked state is not reset when a holder
        // is reused.
        holder.chipItemPayHandles.text = items[position]
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HorizontalViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.horizontal_item_layout, parent, false)
        return HorizontalViewHolder(view)
    }

}
