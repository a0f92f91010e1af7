/*
 * Manages the saved cards handed in through the args map. It works out how many card columns fit
 * in a width and publishes that many cards to displayedCards, setting hasMoreCards when some are
 * left out. visibleCards is a copy of savedCards without a leading entry of one special type.
 * After a successful delete, the matching card is removed from savedCards and the shown lists are
 * rebuilt. Errors and progress from deletion go to the parent's dismissLive and pendingLive.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.util.DisplayMetrics
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.ui.DimenRes
import com.payu.ui.StringResourceIds
import kotlin.math.roundToInt

internal class SavedCardsViewModel(
    application: Application,
    args: Map<String, Any?>
) : OfferViewModel(application), OnDeleteSavedOptionListener {

    /**
     * The args map must hold an ArrayList of PaymentMode under this key, or the cast throws during
     * construction. Deletions later remove items from this same list object.
     */
    val savedCards = args["PayUSavedCards"] as ArrayList<PaymentMode>
    val displayedCards = MutableLiveData<ArrayList<PaymentMode>>()
    var visibleCards = ArrayList<PaymentMode>()
    val cardsUpdated = MutableLiveData<Boolean>()

    val hasMoreCards = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    val viewMoreLabel = MutableLiveData<String>()
    val paymentSuccess = MutableLiveData<Boolean>()
    val errorText = MutableLiveData<String>()
    val showCards = MutableLiveData<Boolean>()
    val dismissRequest = MutableLiveData<Boolean>()
    val showFilteredCards = MutableLiveData<Boolean>()
    val emptyState = MutableLiveData<Boolean>()
    val refreshRequired = MutableLiveData<Boolean>()
    val viewMoreVisible = MutableLiveData<Boolean>()
    val deleteError = MutableLiveData<Boolean>()
    val loadFailed = MutableLiveData<Boolean>()

    var columnCount: Int? = null
    var visibleCount: Int? = null
    var selectedCardToken: String? = null
    var selectedCard: SavedCardOption? = null

    /**
     * View more is shown only when totalToAdd is positive and above the integer part of the
     * dimension. visibleCount changes only in that case, while the label is set every time.
     */
    fun updateViewMoreState(totalToAdd: Int) {
        val maxWidth = app.resources.getDimension(DimenRes.payu_dimen_7dp)
        if (totalToAdd > 0 && totalToAdd > maxWidth.toInt()) {
            this.visibleCount = totalToAdd
            this.viewMoreVisible.value = true
        } else {
            this.viewMoreVisible.value = false
        }
        this.viewMoreLabel.value = app.getString(StringResourceIds.payu_view_more_cards)
    }

    /**
     * Both the item dimension and maxWidth are divided by the same xdpi / DENSITY_DEFAULT factor
     * and rounded before integer division. For example, with maxWidth 1000, xdpi 320 (factor 2.0)
     * and a dimension of 20, 500 / 10 gives 10 columns.
     */
    fun updateDisplayedCards(maxWidth: Int, paymentCategory: String?) {
        val itemPadding = (app.resources.getDimension(DimenRes.payu_dimen_7dp)).toInt()
        val density = app.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT
        val itemWidth = (itemPadding / density).roundToInt()
        val totalWidth = (maxWidth / (app.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
        val columns = totalWidth / itemWidth
        columnCount = columns

        val display = displayedCards
        resetVisibleCards()
        // Filtered mode, or the "Cards" category, uses visibleCards, which is rebuilt just above.
        // Any other case uses the full savedCards.
        val source = if (showFilteredCards.value == true || paymentCategory == "Cards") visibleCards else savedCards

        val result: ArrayList<PaymentMode>
        // When the source has more cards than fit, only the first `columns` cards are shown and
        // hasMoreCards is set.
        if (source.size > columns) {
            hasMoreCards.value = true
            result = ArrayList(source.take(columns))
        } else {
            hasMoreCards.value = false
            result = ArrayList(source)
        }
        display.value = result
    }

    /**
     * visibleCards is replaced by a fresh copy each time, and only index 0 is checked for the
     * excluded type, so later entries of that type stay in.
     */
    fun resetVisibleCards() {
        visibleCards.clear()
        visibleCards = ArrayList(savedCards)
        if (savedCards.isNotEmpty() && savedCards[0].type == PaymentType.SODEXO) {
            visibleCards.removeAt(0)
        }
    }

    /**
     * The empty check runs before any removal. Otherwise, the first card that is not of the
     * excluded type and whose first option detail has selectedCardToken is removed. The break
     * after remove stops iteration over the changed list, which would otherwise throw
     * ConcurrentModificationException.
     */
    override fun onDeletedSuccessfully() {
        if (savedCards.isEmpty()) {
            emptyState.value = true
        } else {
            for (card in savedCards) {
                if (card.type != PaymentType.SODEXO && (card.optionDetail?.get(0) as? SavedCardOption)?.cardToken == selectedCardToken) {
                    savedCards.remove(card)
                    break
                }
            }
            val shownCards = displayedCards.value
            // This compares sizes after the removal. For example, with 3 columns, 3 shown and 4
            // saved before the delete, 3 == 3 == columnCount clears hasMoreCards. Any size
            // mismatch sets refreshRequired instead.
            if (shownCards != null && shownCards.size == savedCards.size) {
                if (savedCards.size == columnCount) {
                    hasMoreCards.value = false
                }
            } else {
                refreshRequired.value = true
            }
            // displayedCards now holds the savedCards list itself. Setting showFilteredCards makes
            // the next updateDisplayedCards read visibleCards.
            displayedCards.value = savedCards
            resetVisibleCards()
            showFilteredCards.value = true
        }
    }

    override fun onError(response: ErrorResponse) {
        dismissLive.value = response
    }

    override fun showProgressDialog(show: Boolean) {
        pendingLive.value = show
    }
}
