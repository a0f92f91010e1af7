/*
 * Compares an old and a new list of payment options for DiffUtil, so a RecyclerView adapter can
 * update only the rows that changed. Items match by bank name, and contents are compared by bank
 * name too, so any matched pair counts as unchanged.
 */
package com.payu.ui.model.callbacks

import androidx.recyclerview.widget.DiffUtil
import com.payu.base.models.PaymentOption

class RecyclerViewDiffUtils(private val oldList: ArrayList<PaymentOption>,
                            newList: List<PaymentOption>
) : DiffUtil.Callback() {

    private val newList : List<PaymentOption> = newList


    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].bankName == newList[newItemPosition].bankName
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Takes the single element at each position; an out-of-range index throws.
        val updatedVersion = newList.subList(newItemPosition, newItemPosition+1).get(0)

        val oldVersion = oldList.subList(oldItemPosition, oldItemPosition+1).get(0)

        return updatedVersion.bankName == oldVersion.bankName

    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any?
            = super.getChangePayload(oldItemPosition, newItemPosition)

}
