/*
 * Binds one SKU offer row: it shows the SKU name, the description and the total price, then a
 * discount line. The discount amount comes from the global no-cost EMI totals or from the offer's
 * own discount. It is labelled as cashback for CASHBACK and REWARD offers and as an off discount
 * otherwise. getDiscountText switches to a formatted string resource when the plain text is too
 * long for the screen width.
 */
package com.payu.ui.model.adapters.viewholders

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.ui.AttrRes
import com.payu.ui.IdRes
import com.payu.ui.StringResourceIds
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

class SKUOfferListViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val tvOfferName: TextView = view.findViewById(IdRes.tvOfferName)
    private val tvOfferDetails: TextView = view.findViewById(IdRes.tvOfferDetails)
    private val tvSKUAmount: TextView = view.findViewById(IdRes.tvSKUAmount)
    private val tvSkuDiscount: TextView = view.findViewById(IdRes.tvSkuDiscount)

    // Helper function to generate the discount text using a common method
    private fun getDiscountText(
        context: Context,
        amount: Double,
        @StringRes stringResId: Int
    ): String {
        val formattedAmount = Utils.getFormattedAmount(amount, context, StringResourceIds.payu_amount_text)
        val discountText = "$formattedAmount ${context.getString(stringResId)}"
        // The length limit scales with screen width: at 1080 pixels it is 12.96, so a discount
        // text of 13 or more characters uses the payu_sku_discount_string format.
        val widthPixels = (Resources.getSystem().displayMetrics.widthPixels * 0.012)

        return if (discountText.length > widthPixels) {
            context.getString(
                StringResourceIds.payu_sku_discount_string,
                formattedAmount,
                context.getString(stringResId)
            )
        } else {
            discountText
        }
    }

    fun bind(item: OfferInfo?) {
        // Set offer name
        tvOfferName.text = item?.sku?.skuName?.trim()

        // Set offer details
        tvOfferDetails.apply {
            visibility = View.VISIBLE
            text = item?.description?.trim()
        }

        // Calculate and set SKU amount
        val skuAmount = item?.sku?.skuAmount?.toDouble() ?: 0.0
        val quantity = item?.sku?.quantity?.toDouble() ?: 0.0
        // A missing amount or quantity counts as zero. For example, amount 250 and quantity 2 give
        // 500, but a null quantity gives 0.
        val totalSkuAmount = skuAmount * quantity
        val formattedSkuAmount = Utils.getFormattedAmount(totalSkuAmount , itemView.context)

        tvSKUAmount.apply {
            visibility = View.VISIBLE
            text = formattedSkuAmount
        }

        // Determine discount amount and set discount text
        val discountAmount: Double? = if (item?.isNoCostEmi == true) {
            // For no-cost EMI the discount is the shared total from InternalConfig, not the
            // offer's own value, so rows bound under the same config show the same figure.
            InternalConfig.emiOfferInfo?.nceDiscount?.total
        } else {
            item?.discountDetailsOfOffers?.discount
        }

        // With no discount, tvSkuDiscount is hidden so it shows no earlier text, which
        // matters for recycled holders.
        discountAmount?.let { discount ->
            tvSkuDiscount.apply {
                visibility = View.VISIBLE
                // The offer type match is exact and case-sensitive; any other or null type gets
                // the off label.
                text = when (item?.offerType) {
                    "CASHBACK", "REWARD" -> getDiscountText(
                        itemView.context,
                        discount,
                        StringResourceIds.payu_cashback
                    )
                    else -> getDiscountText(itemView.context, discount, StringResourceIds.payu_off_text)
                }
            }
        } ?: run { tvSkuDiscount.visibility = View.GONE }

        // Update discount background color
        val indicatorColor = ContextCompat.getColor(
            itemView.context,
            AttrRes.payu_color_34A853
        )
        // The resolved colour int is passed as its decimal string, with the same attribute given
        // alongside.
        ViewUtils.updateBackgroundColor(
            itemView.context,
            tvSkuDiscount,
            indicatorColor.toString(),
            AttrRes.payu_color_34A853
        )
    }
}
