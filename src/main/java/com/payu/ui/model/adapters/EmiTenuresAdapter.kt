/*
 * Shows a list of EMI tenures, one row per payment option, with the monthly amount, an interest
 * line, the total payable and a no-cost badge. The rows share selectedPosition: the click handler
 * writes it and bind reads it to pick the filled or empty circle. A tap marks the new row, redraws
 * the old one and sends the option plus the amount texts already shown in that row to
 * onTenureSelectedListener. setList swaps the list and redraws every row.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.payu.base.models.EMIOption
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

import java.util.Locale

class EmiTenuresAdapter(
    var emiTenureList: ArrayList<PaymentOption>?,
    val onTenureSelectedListener: (emiOption: EMIOption?, payEmiAmount: String, totalAmount: String) -> Unit,
) : RecyclerView.Adapter<EmiTenuresAdapter.ViewHolder>() {
    /**
     * -1 means no row is selected; otherwise it holds an index into emiTenureList. setList leaves
     * it unchanged, so it keeps pointing at the same index in a new list.
     */
    var selectedPosition = -1

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPayEmiAmount: TextView = view.findViewById(R.id.tvPayEmiAmount)
        val ivEmiCircle: ImageView = view.findViewById(R.id.ivEmiCircle)
        val tvInterestCharged: TextView = view.findViewById(R.id.tvInterestCharged)
        val tvTotalAmount: TextView = view.findViewById(R.id.tvTotalAmount)
        val tvNoCostEmi: TextView = view.findViewById(R.id.tvNoCostEmi)

        init {
            view.setOnClickListener {
                val previousPosition = selectedPosition
                // The position is read at click time rather than kept from bind, so the index
                // still matches the row after items move.
                selectedPosition = bindingAdapterPosition
                // the row selected before is drawn again, unselected
                if (previousPosition != -1 && previousPosition != selectedPosition) notifyItemChanged(previousPosition)
                // The new row's circle is set here directly; no notifyItemChanged is sent for the
                // clicked position.
                ivEmiCircle.setImageResource(R.drawable.payu_circle_selected)
                // The amounts passed on are the strings bind wrote into the TextViews, so a row
                // that is not an EMIOption passes a null option and whatever text those views
                // already hold.
                onTenureSelectedListener(
                    emiTenureList?.get(bindingAdapterPosition) as? EMIOption,
                    tvPayEmiAmount.text.toString(),
                    tvTotalAmount.text.toString()
                )
            }
        }

        /**
         * Sets the circle first for every item; the text fields change only when the item is an
         * EMIOption, and are otherwise left as they were.
         */
        fun bind(position: Int) {
            if(selectedPosition == position) {
                ivEmiCircle.setImageResource(R.drawable.payu_circle_selected)
            } else {
                ivEmiCircle.setImageResource(R.drawable.payu_circle_unselected)
            }

            val emiOption: EMIOption? = emiTenureList?.get(position) as? EMIOption
            emiOption?.let{
                val totalInterestAmount =  itemView.context?.getString(
                    R.string.payu_total_interest_charged,
                    Utils.formatAmount("%.2f".format(Locale.ROOT, emiOption.interestCharged))
                )

                // Locale.ROOT keeps a dot as the decimal separator on any device locale, so an
                // emiValue of 1041.6667 becomes "1041.67".
                val monthlyEmiAmount = java.lang.String.format(
                    Locale.ROOT, "%.2f",
                    emiOption.emiValue
                )
                val payEmiAmountWithInterest = itemView.context?.getString(
                    R.string.payu_pay_emi_amount,
                    Utils.formatAmount(monthlyEmiAmount),
                    emiOption.months.toString()
                )
                val payEmiAmountWithoutInterest =
                    itemView.context?.getString(
                        R.string.payu_pay_emi_amount_without_interest,
                        Utils.formatAmount(monthlyEmiAmount),
                        emiOption.months.toString()
                    )

                // A null total and a total of 0.0 both count as having no no-cost discount; a
                // total of 150.0 shows the badge, the no-interest text and the amount string
                // without interest.
                if (emiOption.nceDiscount?.total != null && emiOption.nceDiscount?.total != 0.0) {
                    tvNoCostEmi.visibility = View.VISIBLE
                    itemView.context?.let {
                        ViewUtils.updateBackgroundColor(
                            it,
                            tvNoCostEmi,
                            SdkUiInitializer.apiLayer?.config?.primaryColor,
                            R.color.one_payu_colorPrimary
                        )
                    }
                    tvInterestCharged.text =
                        itemView.context?.getString(R.string.payu_no_interest_charged)
                    tvPayEmiAmount.text = payEmiAmountWithoutInterest
                } else {
                    tvNoCostEmi.visibility = View.GONE
                    tvPayEmiAmount.text = payEmiAmountWithInterest
                    tvInterestCharged.text = totalInterestAmount
                }

                // A total payable that converts to integer 0 is treated as absent, and the total
                // is rebuilt as interest plus the payment amount, or plus 0.0 when that amount is
                // missing. For example, interest 120.5 and amount "5000" give "5120.50".
                if (emiOption.totalPayableAmount.toInt() == 0) {
                    val amount =
                        SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()
                            ?: 0.0
                    val totalAmount = java.lang.String.format(
                        Locale.ROOT, "%.2f",
                        (emiOption.interestCharged + amount)
                    )
                    tvTotalAmount.text =
                        itemView.context?.getString(
                            R.string.payu_pay_amount,
                            Utils.formatAmount(totalAmount.toString())
                        )
                } else {
                    tvTotalAmount.text =
                        itemView.context?.getString(
                            R.string.payu_pay_amount,
                            Utils.formatAmount(emiOption.totalPayableAmount.toString())
                        )
                }
            }
        }
    }

    /**
     * Each item id equals its position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returning the position gives every row its own view type, so a holder is never reused for
     * another position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return emiTenureList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_emi_tenures_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    fun setList(emiTenureList: ArrayList<PaymentOption>) {
        this.emiTenureList = emiTenureList
        notifyDataSetChanged()
    }


}
