/*
 * Holds the saved cards passed in extras and republishes them after each successful deletion,
 * setting noCardsLeft once the list is empty. Errors and progress are forwarded to inherited
 * LiveData.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode

internal class SavedCardsViewModel2(application: Application, extras:Map<String, Any?>) : OfferViewModel(application),
    OnDeleteSavedOptionListener {

    val savedCards = MutableLiveData<Any>()
    val noCardsLeft = MutableLiveData<Boolean>()
    val cards : ArrayList<PaymentMode>
    var selectedIndex: Int

    init {
        cards = extras["PayUSavedCards"] as ArrayList<PaymentMode>
        selectedIndex = -1
        savedCards.value = cards
    }

    override fun onDeletedSuccessfully() {
        // selectedIndex must have been set by the caller to a valid position; its initial -1 would
        // throw.
        cards.remove(cards[selectedIndex])
        if (cards.isEmpty()) {
            noCardsLeft.value = true
        } else
            savedCards.value = cards
    }

    override fun onError(errorResponse: ErrorResponse) {
            dismissLive.value = errorResponse
    }

    override fun showProgressDialog(show: Boolean) {
        // postValue lets the listener call this from a background thread.
        progressLive.postValue(Event(show))
    }
}
