/*
 * Shows order details as key and value rows, one inflated item layout per entry in
 * orderDetailsList. Binding copies each entry's key and value into the row's two TextViews.
 * Because each view type is the position, rows never share recycled holders.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.payu.base.models.OrderDetails
import com.payu.ui.R

/**
 * The list is a public var, but replacing it sends no notify call, so rows already drawn keep
 * their old text until they are bound again.
 */
class OrderDetailsListAdapter(
    var orderDetailsList: ArrayList<OrderDetails>
) : RecyclerView.Adapter<OrderDetailsListAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvOrderKey: TextView = view.findViewById(R.id.tvOrderKey)
        val tvOrderValue: TextView = view.findViewById(R.id.tvOrderValue)
    }

    /**
     * Each item id equals its position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A distinct view type per position stops RecyclerView from reusing a holder across rows.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return orderDetailsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_layout_order_detail, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvOrderKey.text = orderDetailsList[position].key
        holder.tvOrderValue.text = orderDetailsList[position].value
    }
}
