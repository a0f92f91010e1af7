/*
 * Fills one account-info row. The label is a formatted string built from the tile's title and
 * sub-text, and the image is fetched from the tile's URL and set when the callback delivers it.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.ui.IdRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.models.TilesData
import com.payu.ui.model.utils.ImageViewUtils

class TpvAccountInfoViewHolder (view: View) : RecyclerView.ViewHolder(view) {
    private val ivImage: ImageView = view.findViewById(IdRes.ivImage)
    private val tvBankName: TextView = view.findViewById(IdRes.pay_using_s)

    fun bind(data: TilesData) {
        tvBankName.text = itemView.context.getString(StringResourceIds.payu_tpv_account_info_text, data.title, data.subText)
        // If imageUrl or apiLayer is null, no request is made and the image view is left
        // unchanged.
        data.imageUrl?.let {
            SdkUiInitializer.apiLayer?.getBitmapImageFormURL(it, object : OnFetchImageListener {
                override fun onImageGenerated(details: ImageDetails) {
                    ImageViewUtils.setImage(ivImage, details)
                }
            })
        }
    }
}
