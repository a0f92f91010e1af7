/*
 * Base holder for quick-pay rows. It looks up the shared row views once at construction and holds
 * the click and payment callbacks that subclasses invoke from bind. It also offers helpers that
 * toggle the offer label and tint the pay button from the SDK config.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.ui.AttrRes
import com.payu.ui.IdRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.ViewUtils

abstract class QuickPayViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(mode: PaymentMode, position: Int)

    var onItemClickListener: ((paymentMode: PaymentMode, position: Int) -> Unit)? = null
    var makePayment: ((paymentOption: PaymentOption, position: Int) -> Unit)? = null
    /**
     * Each id must exist in the inflated layout; views are resolved once and reused on every bind.
     */
    internal val bankLogo: ImageView = view.findViewById(IdRes.iv_bank)
    internal val tvTitle: TextView = view.findViewById(IdRes.tv_title)
    internal val tvOfferText: TextView = view.findViewById(IdRes.tvOfferText)

    internal val btnPay: Button = view.findViewById(IdRes.btn_pay)
    internal val clItemView: ConstraintLayout = view.findViewById(IdRes.clItemView)

    internal fun showOfferView(isValid : Boolean){
        if(isValid){
            tvOfferText.visibility = View.VISIBLE
        }else{
            tvOfferText.visibility = View.GONE
        }
    }

    internal fun updateBgColorView(){
        // The primary and base text colours are null when apiLayer or its config is absent; the
        // theme attribute is passed alongside.
        ViewUtils.updateBackgroundColor(btnPay.context, btnPay,  SdkUiInitializer.apiLayer?.config?.primaryColor, AttrRes.one_payu_colorPrimary )
        val baseColor = SdkUiInitializer.apiLayer?.config?.baseTextColor
        ViewUtils.updateButtonTextColor(btnPay, baseColor)
    }
}
