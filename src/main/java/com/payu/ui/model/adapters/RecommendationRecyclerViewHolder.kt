/*
 * Defines the RecyclerView row holders for recommended payment modes. The base holder reads the
 * payer phone when it is created, loads option icons through the SDK image callback and holds the
 * click callback that the adapter sets. The verified holder shows one tile with a name, a phone or
 * sub-text line and an offer badge. The non-verified holder's layout holds two tiles under two
 * Groups; each bind shows one of them and points the icon and title fields at that tile's views.
 * Both holders send clicks on their container view to onItemClickListener with the view, the bound
 * mode and the current adapter position.
 */
package com.payu.ui.model.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

open class RecommendationRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Reassigned by the adapter before every bind; while it is null, clicks on the row do nothing.
     */
    internal var onItemClickListener: ((View, PaymentMode, Int) -> Unit)? = null
    internal var phoneNo: String? = null

    init {
        // Read once per holder; it stays null when the API layer or its payment params are not
        // available.
        phoneNo = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
    }

    /**
     * Sets the payment option image for the given payment mode.
     *
     * @param ivImage  the ImageView to set the image on
     * @param mode     the PaymentMode whose first option detail is used for the image
     * @param pureSVGImage a boolean value indicating whether the image is pure SVG
     */
    internal fun setPaymentOptionImage(ivImage: ImageView, mode: PaymentMode, pureSVGImage: Boolean) {
        // Starts as an empty option so the image request still has an option when optionDetail is
        // null or empty; otherwise the first entry is used.
        var impPayOp: PaymentOption? = PaymentOption()
        if (!mode.optionDetail.isNullOrEmpty()) {
            impPayOp = mode.optionDetail?.get(0)
        }
        // The elvis covers a null first entry. The fallback drawable is picked from mode.type, so
        // two modes with the same type share the same default.
        val imageParams = ImageParam(
            impPayOp ?: PaymentOption(), pureSVGImage, Utils.getDefaultDrawable(mode.type)
        )
        // When apiLayer is null no request is made and the ImageView is left as it was.
        SdkUiInitializer.apiLayer?.getImageForPaymentOption(imageParams, object : OnFetchImageListener {

            override fun onImageGenerated(
                imageDetails: ImageDetails,
            ) {
                // The callback writes into the ImageView passed to this call, whenever the image
                // is ready.
                ImageViewUtils.setImage(ivImage, imageDetails)
            }
        })
    }

    /**
     * Holder for the payu_recommended_option_isverified layout; that layout must contain every id
     * looked up in init.
     */
    class VerifiedPaymentOptionViewHolder(view: View) :
        RecommendationRecyclerViewHolder(view) {
        internal var unlockSavedOptionsIcon: ImageView
        internal var tvUnlockSavedOptionsTitle: TextView
        private val phoneNoText: TextView
        private val llVerified: ConstraintLayout
        private val tvOfferText: TextView

        init {
            unlockSavedOptionsIcon = view.findViewById(R.id.ivImage)
            tvUnlockSavedOptionsTitle = view.findViewById(R.id.pay_using_s)
            phoneNoText = view.findViewById(R.id.phoneNo)
            llVerified = view.findViewById(R.id.llVerified)
            tvOfferText = view.findViewById(R.id.tvOfferText)
        }

        /**
         * Updates the offer view based on the payment option details.
         *
         * @param mode The payment option mode.
         * @param tvOfferText The TextView to display the offer text.
         */
        private fun updateOfferView(mode: PaymentMode, tvOfferText: TextView) {
            // The bank code comes from the first option's otherParams; when otherParams is not a
            // HashMap the safe cast gives null instead of throwing.
            val otherParams = mode.optionDetail?.getOrNull(0)?.otherParams
            val net = Utils.getValueFromPaymentOption("bankCode", otherParams as? HashMap<String, Any?>).toString()
            // The badge needs both an offer for this bank code and type and a selected offer;
            // otherwise it is set to GONE, so a recycled row does not keep an earlier badge.
            if (Utils.isOfferAvailable(net, mode.type) && Utils.isOfferSelected()) {
                tvOfferText.visibility = View.VISIBLE
                // Tints the badge with the configured primary colour, passing
                // R.color.one_payu_colorPrimary along as the resource colour.
                ViewUtils.updateBackgroundColor(
                    tvOfferText.context,
                    tvOfferText,
                    SdkUiInitializer.apiLayer?.config?.primaryColor,
                    R.color.one_payu_colorPrimary
                )
            } else {
                tvOfferText.visibility = View.GONE
            }
        }

        /**
         * Binds the payment mode to the UI components.
         *
         * @param mode The payment mode to bind.
         */
        fun bind(mode: PaymentMode) {
            val context = itemView.context
            // Icons are always requested with pureSVGImage set to false here.
            setPaymentOptionImage(unlockSavedOptionsIcon, mode, false)
            tvUnlockSavedOptionsTitle.text = mode.name
            when (mode.type) {
                PaymentType.BNPL -> {
                    // For BNPL, a non-empty stored vault mobile number overrides the phone
                    // from the payment params. The override stays on this holder for later binds.
                    if (Utils.getGlobalVaultStoredUserToken(context).second.isNullOrEmpty().not()) {
                        phoneNo = Utils.getGlobalVaultStoredUserToken(context).second
                    }
                    phoneNoText.text = phoneNo
                    updateOfferView(mode, tvOfferText)
                }

                // Net banking and wallet rows show the mode's sub-text instead of a phone number,
                // but still check for an offer.
                PaymentType.NB, PaymentType.WALLET -> {
                    phoneNoText.text = mode.l1OptionSubText
                    updateOfferView(mode, tvOfferText)
                }

                else -> {
                    // Every other type shows the sub-text and always hides the badge, with no
                    // offer lookup.
                    phoneNoText.text = mode.l1OptionSubText
                    tvOfferText.visibility = View.GONE
                }
            }
            // The listener is set again on each bind so it captures the mode just bound; the
            // position is read only when the click happens.
            llVerified.setOnClickListener {
                onItemClickListener?.invoke(it, mode, bindingAdapterPosition)
            }
        }
    }

    /**
     * Holder for payu_recommended_not_verified, which holds the non-verified tile and the unlock
     * tile; bind decides which one is visible.
     */
    class NonVerifiedPaymentOptionViewHolder(view: View) : RecommendationRecyclerViewHolder(view) {
        //Not Verified
        internal var nonVerifiedTile: ConstraintLayout
        /**
         * Nullable because it is only set during bind, where it points at the title view inside
         * whichever tile is shown.
         */
        internal var tvUnlockSavedOptionsTitle: TextView? = null
        /**
         * Set during bind like the title, so image and drawable calls use the icon of the visible
         * tile.
         */
        internal var unlockSavedOptionsIcon: ImageView? = null

        //Unlock saved options global vault
        internal var unlockTile: ConstraintLayout
        private val tvUnlockVerifiedSubTitle: TextView
        private val tvUnlockUnVerifiedSubTitle: TextView
        private val rlUnlockSavedOptionsGlobalVault: ConstraintLayout
        private val tvOfferText: TextView
        private val unlockTileGp: Group
        private val nonVerifiedRETileGp: Group

        init {
            //Not Verified
            nonVerifiedTile = view.findViewById(R.id.include2)

            //Unlock
            unlockTile = view.findViewById(R.id.unlockTile)
            tvUnlockVerifiedSubTitle = view.findViewById(R.id.view_your_s)
            tvUnlockUnVerifiedSubTitle = view.findViewById(R.id.view_your_unlock_s)
            rlUnlockSavedOptionsGlobalVault = view.findViewById(R.id.rlUnlockSavedOptionsGlobalVault)
            tvOfferText = view.findViewById(R.id.tvOfferText)
            unlockTileGp = view.findViewById(R.id.unlock_tile_gp)
            nonVerifiedRETileGp = view.findViewById(R.id.non_verified_tile)
        }

        /**
         * Binds the payment mode data to the UI for non-verified payment options.
         *
         * @param mode The payment mode data to bind.
         */
        fun bind(mode: PaymentMode) {
            val context = itemView.context
            // For example, unlockOptionsTile true gives the grey gradient background, the unlock
            // group visible, the non-verified group gone, and icon and title taken from
            // unlockTile. False gives the reverse, using the components background.
            if (mode.unlockOptionsTile) {
                itemView.background =
                    ContextCompat.getDrawable(context, R.drawable.grey_gradient_bg)
                unlockSavedOptionsIcon = unlockTile.findViewById(R.id.ivImage)
                tvUnlockSavedOptionsTitle = unlockTile.findViewById(R.id.pay_using_s)
                unlockTileGp.visibility = View.VISIBLE
                nonVerifiedRETileGp.visibility = View.GONE
                // Inside the unlock tile, the unverified subtitle shows only when the sub-text is
                // non-empty. The other branch does not change this view's visibility.
                if (mode.l1OptionSubText.isNullOrEmpty()) {
                    tvUnlockUnVerifiedSubTitle.visibility = View.GONE
                } else {
                    tvUnlockUnVerifiedSubTitle.visibility = View.VISIBLE
                }
            } else {
                itemView.background = ContextCompat.getDrawable(context, R.drawable.components)
                unlockSavedOptionsIcon = nonVerifiedTile.findViewById(R.id.ivImage)
                tvUnlockSavedOptionsTitle = nonVerifiedTile.findViewById(R.id.pay_using_s)
                unlockTileGp.visibility = View.GONE
                nonVerifiedRETileGp.visibility = View.VISIBLE
            }

            // Same bank-code lookup as the verified holder, used below only for the offer check.
            val otherParams = mode.optionDetail?.getOrNull(0)?.otherParams
            val net = Utils.getValueFromPaymentOption("bankCode", otherParams as? HashMap<String, Any?>).toString()

            when (mode.type) {
                PaymentType.CARD,
                PaymentType.WALLET,
                PaymentType.NB,
                PaymentType.BNPL,
                PaymentType.UPI-> {
                    // UPI uses a fixed bundled drawable; the other listed types fetch their icon
                    // asynchronously.
                    if(mode.type == PaymentType.UPI){
                        unlockSavedOptionsIcon?.setImageResource(R.drawable.powered_by_upi)
                    }else{
                        unlockSavedOptionsIcon?.let {
                            setPaymentOptionImage(
                                it,
                                mode,
                                false
                            )
                        }
                    }

                    // Same offer rule as the verified holder: both conditions must hold for the
                    // badge to show.
                    if (Utils.isOfferAvailable(net, mode.type) && Utils.isOfferSelected()) {
                        tvOfferText.visibility = View.VISIBLE
                        ViewUtils.updateBackgroundColor(
                            tvOfferText.context,
                            tvOfferText,
                            SdkUiInitializer.apiLayer?.config?.primaryColor,
                            R.color.one_payu_colorPrimary
                        )
                    } else {
                        tvOfferText.visibility = View.GONE
                    }
                }
                else -> {
                    // For unlisted types the unlock drawable is set as the icon's background, not
                    // its image, and the badge is hidden.
                    tvOfferText.visibility = View.GONE
                    unlockSavedOptionsIcon?.background = ViewUtils.getDrawable(
                        itemView.context,
                        R.drawable.payu_unlock
                    )
                }
            }

            // Writes to whichever title view was chosen above, so this must run after the tile
            // branch.
            this.tvUnlockSavedOptionsTitle?.text = mode.name
            // Both subtitles get the same text; which one is seen depends on the group and
            // visibility settings above.
            tvUnlockVerifiedSubTitle.text = mode.l1OptionSubText
            tvUnlockUnVerifiedSubTitle.text = mode.l1OptionSubText
            // Clicks are taken only from this container, not from the whole item view.
            rlUnlockSavedOptionsGlobalVault.setOnClickListener {
                onItemClickListener?.invoke(it, mode, bindingAdapterPosition)
            }
        }
    }
}
