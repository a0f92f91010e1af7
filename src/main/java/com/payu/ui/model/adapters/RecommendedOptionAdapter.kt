/*
 * Adapter that turns a list of PaymentMode into recommendation rows. getItemViewType sends a mode
 * to the verified layout only when it is BNPL and its first option detail is an eligible
 * BnplOption; every other mode gets the non-verified layout. onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder gives it the adapter's click listener before calling its
 * bind.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.BnplOption
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer

class RecommendedOptionAdapter(private val quickOptionList: ArrayList<PaymentMode>) :
    RecyclerView.Adapter<RecommendationRecyclerViewHolder>() {

    var onItemClickListener: ((View, PaymentMode, Int) -> Unit)? = null
    var phone: String? = null

    companion object {
        /**
         * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
         */
        private const val TYPE_MOBILE_ELIGIBLE: Int = 1
        private const val TYPE_MOBILE_NOT_ELIGIBLE: Int = 2
    }

    init {
         phone = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
    }

    override fun getItemViewType(position: Int): Int {
        val payOpt: PaymentMode = quickOptionList[position]
        if (payOpt.type == PaymentType.BNPL) {
            if (payOpt.optionDetail != null && payOpt.optionDetail?.isNotEmpty() == true) {
                // Precondition: for a BNPL mode the first option detail must be a BnplOption, or
                // this unchecked cast throws.
                val bnplOptionObject : BnplOption = payOpt.optionDetail?.get(0) as BnplOption
                // A null isEligible counts as not eligible. For example, BNPL with isEligible true
                // returns 1; BNPL with false or null, or a card mode, returns 2.
                if(bnplOptionObject.isEligible == true){
                    return TYPE_MOBILE_ELIGIBLE
                }else{
                    return TYPE_MOBILE_NOT_ELIGIBLE

                }
            }else{
                return TYPE_MOBILE_NOT_ELIGIBLE
            }
        } else {
            return TYPE_MOBILE_NOT_ELIGIBLE
        }
    }

    override fun getItemCount(): Int {
        return quickOptionList.size
    }

    override fun onBindViewHolder(holder: RecommendationRecyclerViewHolder, position: Int) {
        val mode = quickOptionList[position]
        // Copied on every bind, so a listener assigned later only reaches a row once it is bound
        // again.
        holder.onItemClickListener = onItemClickListener
        when (holder) {
            is RecommendationRecyclerViewHolder.NonVerifiedPaymentOptionViewHolder -> {
                holder.bind(mode)
            }

            is RecommendationRecyclerViewHolder.VerifiedPaymentOptionViewHolder -> {
                holder.bind(mode)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendationRecyclerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than TYPE_MOBILE_ELIGIBLE falls through to the non-verified holder.
        return when (viewType) {
            TYPE_MOBILE_ELIGIBLE -> RecommendationRecyclerViewHolder.VerifiedPaymentOptionViewHolder(
                inflater.inflate(
                    R.layout.payu_recommended_option_isverified,
                    parent,
                    false
                )
            )

            else -> RecommendationRecyclerViewHolder.NonVerifiedPaymentOptionViewHolder(
                inflater.inflate(R.layout.payu_recommended_not_verified, parent, false)
            )
        }
    }

}
