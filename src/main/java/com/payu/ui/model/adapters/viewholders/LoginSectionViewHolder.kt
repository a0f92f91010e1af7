/*
 * Binds the logged-in section of a list: the phone number, a timer text, and a settings icon that
 * appears only when a phone number is present. bind stores the listener and registers the holder
 * itself as the click handler. A tap on either the phone number or the settings icon then calls
 * showLoginSettings.
 */
package com.payu.ui.model.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.IdRes
import com.payu.ui.model.listeners.OnNetBankingAdapterListener
import com.payu.ui.model.models.AdapterViewSections

class LoginSectionViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    private val tvLoggedInPhoneNumber: TextView
    private val ivLoginSettings: ImageView
    private val tvTimer: TextView
    /**
     * Set in bind; it stays null until the first bind, and until then onClick does nothing.
     */
    private var onNetBankingAdapterListener: OnNetBankingAdapterListener? = null

    init {
        tvLoggedInPhoneNumber = view.findViewById(IdRes.tvGlobalVaultPhoneNumber)
        ivLoginSettings = view.findViewById(IdRes.ivGvSettings)
        tvTimer = view.findViewById(IdRes.tvTimer)
    }

    fun bind(
        section: AdapterViewSections.LoginSection,
        onNetBankingAdapterListener: OnNetBankingAdapterListener
    ) {
        tvTimer.text = section.timerString
        this.onNetBankingAdapterListener = onNetBankingAdapterListener
        tvLoggedInPhoneNumber.text = section.phoneNumber
        ivLoginSettings.isVisible = !section.phoneNumber.isNullOrEmpty()
        tvLoggedInPhoneNumber.setOnClickListener(this)
        ivLoginSettings.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Any other view id returns without a callback.
        when(v?.id) {
            IdRes.tvTimer,
            IdRes.tvGlobalVaultPhoneNumber,
            IdRes.ivGvSettings -> onNetBankingAdapterListener?.showLoginSettings()
            else -> return
        }
    }
}
