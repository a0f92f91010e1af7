/*
 * Shows each string as a recharge button label. A tap turns the tapped label into a number and
 * sends it to onMoneyAdded, so the labels double as the amount data.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.payu.ui.R

class LoadMoneyAdapter(
    private val items: ArrayList<String>,
    private val onMoneyAdded: (moneyAdded: Double) -> Unit
) : RecyclerView.Adapter<LoadMoneyAdapter.ViewHolder>() {
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var btnRecharge: Button = itemView.findViewById(R.id.btnRecharge)

        init {
            btnRecharge.setOnClickListener {
                // Items carry a leading currency symbol before the amount
                val amount = items[bindingAdapterPosition].substring(1).toDouble()
                onMoneyAdded(amount)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The button text is the raw item, symbol included; only the click path strips the first
        // character.
        holder.btnRecharge.text = items[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.load_money_items, parent, false)
        return ViewHolder(view)
    }
}
