/*
 * Drives a RecyclerView list made of a sorted run of header sections, then one data list (bank
 * options, offers or SKU offers), then an optional UPI collect row and an optional empty-result
 * row. Callers pass in data through the set and section methods. Each of those updates the backing
 * lists or flags and sends the matching notify call, so getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder all read the same shared state. A data row's adapter
 * position is its list index plus sections.size, so any change to the section count shifts every
 * data row. The Filter from getFilter narrows the bank or offer list from the search row's text
 * and rewrites the trailing rows when nothing matches, clearing any bank selection.
 */
package com.payu.ui.model.adapters

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.ui.AttrRes
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.model.adapters.viewholders.AddNewCardViewHolder
import com.payu.ui.model.adapters.viewholders.BankItemViewHolder
import com.payu.ui.model.adapters.viewholders.ErrorViewHolder
import com.payu.ui.model.adapters.viewholders.LoginSectionViewHolder
import com.payu.ui.model.adapters.viewholders.OfferListViewHolder
import com.payu.ui.model.adapters.viewholders.OfferViewHolder
import com.payu.ui.model.adapters.viewholders.OtmMessageViewHolder
import com.payu.ui.model.adapters.viewholders.SKUOfferListViewHolder
import com.payu.ui.model.adapters.viewholders.SearchViewHolder
import com.payu.ui.model.adapters.viewholders.SummaryViewHolder
import com.payu.ui.model.adapters.viewholders.TopBanksViewHolder
import com.payu.ui.model.adapters.viewholders.TpvAccountListViewHolder
import com.payu.ui.model.listeners.OnBankAdapterListener
import com.payu.ui.model.listeners.OnNetBankingAdapterListener
import com.payu.ui.model.listeners.OnOfferDetailsListener
import com.payu.ui.model.models.AdapterViewSections
import com.payu.ui.model.models.ListAdapterType
import com.payu.ui.model.models.ListOrder
import com.payu.ui.model.models.TilesData
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.ViewUtils
import java.util.Locale

/**
 * The listeners are handed to view holders during binding. Only onBankAdapterListener is also
 * called directly, to remove the offer when a selection is cleared. paymentState is passed
 * unchanged to every bank row.
 */
class NetBankingAdapter(
    private var paymentState: PaymentState? = null,
    private val onBankAdapterListener: OnBankAdapterListener?,
    private val onNetBankingAdapterListener: OnNetBankingAdapterListener,
    private val onOfferDetailsListener: OnOfferDetailsListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Prefix for the analytics event names this adapter logs.
     */
    private val TAG = "NetBankingAdapter"
    /**
     * Header rows shown above the data list, kept sorted by preferredPosition. Their count is the
     * offset of the first data row.
     */
    private val sections = ArrayList<AdapterViewSections>()
    /**
     * Index into banksFilteredList, not an adapter position, and -1 when nothing is selected. For
     * example, with 3 sections and selectedPosition 2, the selected row is at adapter position 5.
     */
    private var selectedPosition = -1
    /**
     * Full bank list. banksFilteredList holds the current search result and starts as the same
     * list object.
     */
    private var banksList: ArrayList<PaymentOption>
    private var banksFilteredList: ArrayList<PaymentOption>
    private var offersList: ArrayList<OfferInfo>
    /**
     * Starts as an empty list rather than null, so getItemCount counts zero offer rows before any
     * data arrives.
     */
    private var offersFilteredList: ArrayList<OfferInfo>? = ArrayList()
    private var skuOffersList: ArrayList<OfferInfo>
    /**
     * Shared by every offer row: each holder reads it when binding and writes it back through a
     * callback.
     */
    private var previousSkuId: String = ""
    /**
     * Shared across offer rows in the same way as previousSkuId; it stays -1 until a holder sets
     * it.
     */
    private var tncPosition: Int = -1
    private var recyclerView: RecyclerView? = null
    /**
     * Set by the search row through a callback and passed back to that row on each rebind.
     */
    private var isSearchInitDone = false
    private var allBanksText: String? = null
    private var allBanksIcon: Int? = null
    private var displayTopBanks: Boolean? = null
    private var hideSearchView: Boolean? = null
    private var hideHeaderView: Boolean? = null
    private var tilesDataList: ArrayList<TilesData>
    /**
     * When set, adds one row after the data rows, bound with the same holder type as an AddNewCard
     * section.
     */
    private var upiCollectView: AdapterViewSections.AddNewCard? = null
    private var showTezOmniView = false
    private var showTpvAccountView: Boolean = false
    private var showTpvInfo: Boolean = false
    private var showOfferViewInUPICollect: Boolean = false
    private var offerUpdated = false
    /**
     * Empty-result row, used only when a UPI collect row exists. It is then shown as the last row
     * instead of an ErrorSection header.
     */
    private var emptyListView: AdapterViewSections.ErrorSection? = null
    /**
     * Decides which list the filter works on. It is recomputed whenever a data list is replaced.
     */
    private var adapterType: ListAdapterType? = null

    init {
        banksList = ArrayList()
        tilesDataList = ArrayList()
        banksFilteredList = ArrayList()
        offersList = ArrayList()
        skuOffersList = ArrayList()
        // With every list empty this yields SkuOffer, so filtering does nothing until bank or
        // offer data is set.
        generateAdapterType()
    }

    /**
     * Bank is chosen only when banks are the sole non-empty list, and Offer only when offers are.
     * Every other mix, including all lists empty or more than one filled, falls to SkuOffer. The
     * check reads banksList, not the filtered list.
     */
    private fun generateAdapterType() {
        adapterType = if (banksList.isNotEmpty()
            && offersList.isEmpty()
            && skuOffersList.isEmpty()
        )
            ListAdapterType.Bank
        else if (banksList.isEmpty()
            && offersList.isNotEmpty()
            && skuOffersList.isEmpty()
        )
            ListAdapterType.Offer
        else ListAdapterType.SkuOffer
    }

    /**
     * attachToRoot is false because RecyclerView adds the view to the parent itself.
     */
    private fun inflateAndGetView(parent: ViewGroup, layoutId: Int): View {
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }

    /**
     * Does nothing when the callers' sections.find found no section of the wanted type and passed
     * null.
     */
    private fun notifySectionChange(section: AdapterViewSections? = null) {
        val index: Int = section?.let {
            findIndexOfSection(section)
        } ?: return

        // The index is taken now, but the change is posted to the main thread's queue, so the row
        // is notified after the current call returns rather than inside it.
        Handler(Looper.getMainLooper()).post {
            notifyItemChanged(index)
        }
    }

    /**
     * Always clears the global selection flag and asks the listener to remove the offer, even when
     * nothing is selected. Only the row update depends on a selection.
     */
    private fun resetSelection() {
        recyclerView?.context?.let {
            AnalyticsUtils.logEventNameForKibana(
                it,
                "$TAG resetSelection",
                "prevPosition=$selectedPosition sectionsCount=${sections.size}"
            )
        }
        InternalConfig.isPaymentOptionSelected = false
        onBankAdapterListener?.removeOffer()
        if (selectedPosition != -1) {
            // Converts the list index to an adapter position by adding the section count.
            val updatePaymentFlagIndex = selectedPosition + sections.size
            // The visible row's input is cleared before the item is marked invalid and re-bound.
            resetView(updatePaymentFlagIndex)
            banksFilteredList[selectedPosition].isOfferValid = false
            selectedPosition = -1
            notifyItemChanged(updatePaymentFlagIndex)
        }
    }

    /**
     * Acts only when the row at adapter position i has a laid-out holder that is a bank row. Rows
     * without one are left as they are.
     */
    private fun resetView(i: Int) {
        val holder: RecyclerView.ViewHolder? = recyclerView?.findViewHolderForAdapterPosition(i)
        if (holder != null && holder is BankItemViewHolder) {
            holder.etPhone.text?.clear()
            holder.tvErrorPhone.visibility = View.GONE
            val wallet = holder.etPhoneBackground
            wallet.let {
                // Leaves resetView before restoring the stroke colour when the adapter is not
                // attached.
                val ctx = recyclerView?.context ?: return
                ViewUtils.updateStrokeColor(
                    ctx,
                    wallet,
                    AttrRes.payu_color_338f9dbd
                )
            }
        }
    }

    /**
     * Keeps a single TopBanks section. If one exists, it takes the new bank list and its row is
     * redrawn in place; otherwise the section is inserted.
     */
    fun updateTopBanks(section: AdapterViewSections.TopBanks) {
        val index = sections.indexOfFirst { it is AdapterViewSections.TopBanks }
        if (index != -1) {
            (sections[index] as AdapterViewSections.TopBanks).apply { this.topBankList = section.topBankList }
            notifyItemChanged(index)
        } else addSection(section)
    }

    /**
     * Redraws the selected bank row at its current adapter position, which moves when a section is
     * inserted above the data rows.
     */
    private fun updateCurrentSelectionFromList() {
        if (selectedPosition != -1) {
            val index = selectedPosition + sections.size
            notifyItemChanged(index)
        }
    }

    /**
     * Sections are sorted before the insertion index is looked up, because the new section may
     * land anywhere. For example, a section whose preferredPosition sorts it first is notified as
     * inserted at index 0.
     */
    fun addSection(section: AdapterViewSections) {
        sections.add(section)
        if (sections.size > 1)
            sections.sortBy { t -> t.preferredPosition }
        if (section is AdapterViewSections.Offer) {
            // Adding an Offer section expects an attached RecyclerView with a LinearLayoutManager.
            // The list scrolls to the offer only while it is still near the top, that is, when the
            // first fully visible row is at position 0 or 1.
            if ((recyclerView?.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() <= 1)
                recyclerView?.smoothScrollToPosition(findIndexOfSection(section))
            updateCurrentSelectionFromList()
        }
        notifyItemInserted(findIndexOfSection(section))
    }

    /**
     * Matches by section type only, never by content, and returns the first section of the same
     * type, or -1 if there is none. So callers can pass a fresh instance, as the filter does with
     * ErrorSection(null), to locate the existing one.
     */
    fun findIndexOfSection(section: AdapterViewSections): Int {
        if (section is AdapterViewSections.AddNewCard) {
            sections.forEachIndexed { index, any ->
                if (any is AdapterViewSections.AddNewCard)
                    return index
            }
        } else if (section is AdapterViewSections.Offer) {
            sections.forEachIndexed { index, any ->
                if (any is AdapterViewSections.Offer)
                    return index
            }
        } else if (section is AdapterViewSections.Summary) {
            sections.forEachIndexed { index, any ->
                if (any is AdapterViewSections.Summary)
                    return index
            }
        } else if (section is AdapterViewSections.OTMMessageView) {
            sections.forEachIndexed { index, any ->
                if (any is AdapterViewSections.OTMMessageView)
                    return index
            }
        } else if (section is AdapterViewSections.TopBanks) {
            sections.forEachIndexed { index, any ->
                if (any is AdapterViewSections.TopBanks)
                    return index
            }
        } else if (section is AdapterViewSections.TpvAccountView) {
            sections.forEachIndexed { index, any ->
                if (any is AdapterViewSections.TpvAccountView)
                    return index
            }
        } else if (section is AdapterViewSections.SearchSection) {
            sections.forEachIndexed { index, any ->
                if (any is AdapterViewSections.SearchSection)
                    return index
            }
        } else if (section is AdapterViewSections.ErrorSection) {
            sections.forEachIndexed { index, any ->
                if (any is AdapterViewSections.ErrorSection)
                    return index
            }
        } else if (section is AdapterViewSections.LoginSection) {
            sections.forEachIndexed { index, any ->
                if (any is AdapterViewSections.LoginSection)
                    return index
            }
        }
        return -1
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android's Filter runs this on a worker thread, so it only reads the lists and builds
             * a result.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                return when (adapterType) {
                    ListAdapterType.Bank -> {
                        val charString = charSequence.toString().trim()
                        val filterResults = FilterResults()
                        // A blank or whitespace-only query restores the full list object itself,
                        // not a copy.
                        filterResults.values = if (charString.isEmpty()) {
                            banksList
                        } else {
                            val filteredBankList = ArrayList<PaymentOption>()
                            for (bank in banksList) {
                                // Case-insensitive substring match on the bank name. For example,
                                // the query "samp" matches a bank named "Sample Bank".
                                if (bank.bankName.lowercase().contains(
                                        charString.lowercase(
                                            Locale.ROOT
                                        )
                                    )
                                ) {
                                    filteredBankList.add(bank)
                                }
                            }
                            filteredBankList
                        }
                        // resetSelection touches views and notifies the adapter, so it is posted
                        // to the main thread. Any selection is dropped on every refilter because
                        // the filtered indices change.
                        Handler(Looper.getMainLooper()).post {
                            resetSelection()
                        }
                        filterResults
                    }
                    ListAdapterType.Offer -> {
                        val charString: String = charSequence.toString().trim()
                        val filteredOffers = if (charString.isEmpty()) {
                            offersList
                        } else {
                            val filteredOfferList = ArrayList<OfferInfo>()
                            for (offer in offersList) {
                                val title = offer.title
                                val desc = offer.description
                                // An offer matches when either its title or its description
                                // contains the query; a null field simply does not match.
                                if ((title != null && title.lowercase(Locale.ROOT).contains(
                                        charString.lowercase(
                                            Locale.ROOT
                                        )
                                    )) || (desc != null && desc.lowercase(Locale.ROOT).contains(
                                        charString.lowercase(
                                            Locale.ROOT
                                        )
                                    ))
                                ) {
                                    filteredOfferList.add(offer)
                                }
                            }
                            filteredOfferList
                        }
                        val filterResults = FilterResults()
                        filterResults.values = filteredOffers
                        filterResults
                    }
                    else -> FilterResults()
                }
            }

            /**
             * Android runs this on the main thread with the result from performFiltering. Bank
             * results are applied with range notifications, offer results with a full redraw.
             */
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                when (adapterType) {
                    ListAdapterType.Bank -> {
                        // Read before the list is swapped, since it is the number of bank rows on
                        // screen to report as removed.
                        val previousSize = banksFilteredList.size
                        banksFilteredList =
                            (filterResults.values as ArrayList<PaymentOption>?) ?: banksList
                        // Fresh instance used as a type key for removeSections and, when needed,
                        // as the new error row.
                        val errorSection = AdapterViewSections.ErrorSection(null)
                        if (banksFilteredList.isEmpty()) {
                            // Without a UPI collect row, the no-match message becomes an
                            // ErrorSection header that carries the query text.
                            if (upiCollectView == null) {
                                notifyItemRangeRemoved(sections.size, previousSize)
                                removeSections(errorSection)
                                errorSection.errorText = charSequence.toString()
                                addSection(errorSection)
                            } else {
                                // With a UPI collect row, the message goes into emptyListView
                                // after that row. For example, with 2 sections and 5 bank rows
                                // before, rows 2 to 6 are removed, the UPI collect row sits at 2
                                // and the empty row is inserted at 3. It is inserted only once
                                // across repeated empty results.
                                val hadEmptyRow = emptyListView != null
                                emptyListView =
                                    AdapterViewSections.ErrorSection(charSequence.toString())
                                notifyItemRangeRemoved(sections.size, previousSize)
                                if (!hadEmptyRow) notifyItemInserted(sections.size + 1)
                            }
                        } else {
                            // The header ErrorSection is removed before the range is reported, so
                            // sections.size is already the new offset of the data rows.
                            if (upiCollectView == null) {
                                removeSections(errorSection)
                                notifyItemRangeRemoved(sections.size, previousSize)
                            } else {
                                emptyListView = null
                                // When previousSize is 0, a single row is reported removed,
                                // standing for the empty-result row cleared just above.
                                notifyItemRangeRemoved(
                                    sections.size,
                                    if (previousSize == 0) 1 else previousSize
                                )
                            }
                            // New bank rows start right after the sections.
                            notifyItemRangeInserted(sections.size, banksFilteredList.size)
                        }
                    }
                    ListAdapterType.Offer -> {
                        // Offer filtering swaps the list and redraws everything, since adding or
                        // removing an ErrorSection also shifts every offer row.
                        offersFilteredList =
                            filterResults.values as ArrayList<OfferInfo>
                        val errorSection = AdapterViewSections.ErrorSection(null)
                        if (offersFilteredList?.isEmpty() == true) {
                            removeSections(errorSection)
                            errorSection.errorText = charSequence.toString()
                            addSection(errorSection)
                        } else {
                            removeSections(errorSection)
                        }
                        notifyDataSetChanged()
                    }
                    else -> {}
                }
            }

        }
    }

    /**
     * Rows are counted in display order: sections, filtered banks, filtered offers and SKU offers.
     * One more row is added for the UPI collect row and one for the empty-result row, each only
     * when set.
     */
    override fun getItemCount(): Int {
        return sections.size +
                banksFilteredList.size +
                (offersFilteredList
                    ?.size
                    ?: 0) +
                skuOffersList.size +
                (upiCollectView?.let { 1 }
                    ?: 0) +
                (emptyListView?.let { 1 } ?: 0)
    }

    /**
     * Section rows map to a ListOrder value per section type. Past the sections, an empty-result
     * row makes the last position the error row and every other position the UPI collect row.
     * Otherwise a data type is chosen only when its list is the sole non-empty one and the
     * position falls inside it, and any later position falls back to the UPI collect row. For
     * example, 2 sections, 4 banks, no offers and a UPI collect row give sections at 0 to 1, banks
     * at 2 to 5 and the UPI collect row at 6.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < sections.size) {
            val section = sections[position]

            return when (section) {
                is AdapterViewSections.Offer -> ListOrder.Offer.ordinal
                is AdapterViewSections.Summary -> ListOrder.Summary.ordinal
                is AdapterViewSections.AddNewCard -> ListOrder.AddMoreSection.ordinal
                is AdapterViewSections.OTMMessageView -> ListOrder.OTMMessage.ordinal
                is AdapterViewSections.TopBanks -> ListOrder.TopBanks.ordinal
                is AdapterViewSections.SearchSection -> ListOrder.Search.ordinal
                is AdapterViewSections.ErrorSection -> ListOrder.ListErrorSection.ordinal
                is AdapterViewSections.TpvAccountView -> ListOrder.TPVAccounts.ordinal
                is AdapterViewSections.LoginSection -> ListOrder.LoginSection.ordinal
            }
        }

        if (emptyListView != null)
            if (position == itemCount - 1)
                return ListOrder.ListErrorSection.ordinal
            else
                return ListOrder.UPICollectView.ordinal

        if (!banksFilteredList.isEmpty() && offersList.isEmpty() && skuOffersList.isEmpty() && position < (banksFilteredList.size + sections.size)) {
            return ListOrder.BankListItems.ordinal
        }
        return if (banksFilteredList.isEmpty() && !offersList.isEmpty() && skuOffersList.isEmpty() && position < (offersList.size + sections.size)) {
            ListOrder.OfferListItems.ordinal
        } else if (banksFilteredList.isEmpty() && offersList.isEmpty() && !skuOffersList.isEmpty() && position < (skuOffersList.size + sections.size)) {
            ListOrder.SKUOfferListItems.ordinal
        } else {
            ListOrder.UPICollectView.ordinal
        }
    }

    /**
     * The RecyclerView is kept for scrolling, logging context and finding visible holders. Until
     * the adapter is attached, those steps are skipped.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * For section rows, returning the result of the when ends the method, so the data-row dispatch
     * below runs only for later positions. There the list index is position minus sections.size.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < sections.size) {
            val section = sections[position]
            return when (section) {
                is AdapterViewSections.AddNewCard -> {
                    (holder as AddNewCardViewHolder).bind(
                        section,
                        showTezOmniView,
                        showOfferViewInUPICollect,
                        onNetBankingAdapterListener
                    )
                }
                is AdapterViewSections.Summary -> {
                    (holder as SummaryViewHolder).bind(section)
                }
                is AdapterViewSections.OTMMessageView -> {
                    (holder as OtmMessageViewHolder).bind(section)
                }
                is AdapterViewSections.Offer -> {
                    (holder as OfferViewHolder).bind(onNetBankingAdapterListener)
                }
                is AdapterViewSections.TopBanks -> {
                    (holder as TopBanksViewHolder).bind(
                        section,
                        displayTopBanks
                    )
                }
                is AdapterViewSections.SearchSection -> {
                    (holder as SearchViewHolder).bind(
                        allBanksText,
                        allBanksIcon,
                        isSearchInitDone,
                        hideSearchView,
                        hideHeaderView,
                        offerUpdated, { resetSelection() }, {
                            // The search row gets callbacks to clear the selection, run this
                            // adapter's filter with the typed text, and write back offerUpdated
                            // and isSearchInitDone, so those flags survive rebinds.
                            filter.filter(it) }, { offerUpdated = it}, { isSearchInitDone = it })
                }
                is AdapterViewSections.ErrorSection ->
                    (holder as ErrorViewHolder).bind(section)
                is AdapterViewSections.TpvAccountView ->
                    (holder as TpvAccountListViewHolder).bind(
                        section,
                        showTpvAccountView,
                        showTpvInfo
                    )
                is AdapterViewSections.LoginSection ->
                    (holder as LoginSectionViewHolder).bind(
                        section,
                        onNetBankingAdapterListener,
                    )
            }
        }
        when (getItemViewType(position)) {
            // The holder reports a selection to changeSelection as a list index, or null to clear
            // it. Its redraw requests are also list indices, which are shifted here to adapter
            // positions. Both the filtered and the full bank counts are passed.
            ListOrder.BankListItems.ordinal -> {
                (holder as BankItemViewHolder).bind(
                    paymentOption = banksFilteredList[position - sections.size],
                    paymentState = paymentState,
                    relativePosition = position - sections.size,
                    selectedPosition = selectedPosition,
                    changeSelection = {
                        if (it != null)
                            selectedPosition = it
                        else
                            resetSelection()
                    },
                    notifyItemChanged = { it?.let { changed -> notifyItemChanged(changed + sections.size) } },
                    bankAdapterListener = onBankAdapterListener,
                    filteredListSize = banksFilteredList.size,
                    itemCount = banksList.size
                )
            }
            // Falls back to offersList when the filtered list is null. The shared tncPosition and
            // previousSkuId are read and updated through callbacks, so all offer rows see the same
            // values.
            ListOrder.OfferListItems.ordinal -> {
                (holder as OfferListViewHolder).bind(
                    offerInfo = (offersFilteredList ?: offersList)[position - sections.size],
                    previousSkuId = previousSkuId,
                    position = tncPosition,
                    updateTncPosition = { tncPosition = it },
                    updatePreviousSkuId = { previousSkuId = it },
                    onOfferDetailsListener = onOfferDetailsListener
                )
            }
            ListOrder.SKUOfferListItems.ordinal -> {
                (holder as SKUOfferListViewHolder).bind(item = skuOffersList[position - sections.size])
            }
            ListOrder.UPICollectView.ordinal -> {
                // Bound only when a UPI collect row has been set.
                upiCollectView?.let {
                    (holder as AddNewCardViewHolder).bind(
                        it,
                        showTezOmniView,
                        showOfferViewInUPICollect,
                        onNetBankingAdapterListener
                    )
                }
            }
            ListOrder.ListErrorSection.ordinal -> {
                emptyListView?.let { (holder as ErrorViewHolder).bind(it) }
            }
        }
    }

    /**
     * Each ListOrder value gets its own layout. The AddNewCard section and the trailing UPI
     * collect row share one holder type, and any value not listed, including BankListItems,
     * creates a bank row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ListOrder.OTMMessage.ordinal -> OtmMessageViewHolder(
                inflateAndGetView(
                    parent,
                    PayUUiLayoutIds.otm_message_view
                )
            )
            ListOrder.Summary.ordinal -> SummaryViewHolder(
                inflateAndGetView(parent, PayUUiLayoutIds.si_summary_title)
            )
            ListOrder.Offer.ordinal -> OfferViewHolder(
                inflateAndGetView(parent, PayUUiLayoutIds.change_offer_toolbar)
            )
            ListOrder.AddMoreSection.ordinal,
            ListOrder.UPICollectView.ordinal -> AddNewCardViewHolder(
                inflateAndGetView(parent, PayUUiLayoutIds.payu_add_new_card_row)
            )
            ListOrder.TopBanks.ordinal -> TopBanksViewHolder(
                inflateAndGetView(parent, PayUUiLayoutIds.rv_list_and_title_section)
            )
            ListOrder.Search.ordinal -> SearchViewHolder(
                inflateAndGetView(parent, PayUUiLayoutIds.layout_search_view_other_options)
            )
            ListOrder.OfferListItems.ordinal -> OfferListViewHolder(
                inflateAndGetView(parent, PayUUiLayoutIds.offer_details_list_item)
            )
            ListOrder.SKUOfferListItems.ordinal -> SKUOfferListViewHolder(
                inflateAndGetView(parent, PayUUiLayoutIds.sku_details_list_item)
            )
            ListOrder.ListErrorSection.ordinal -> ErrorViewHolder(
                inflateAndGetView(parent, PayUUiLayoutIds.payu_search_error_layout)
            )
            ListOrder.TPVAccounts.ordinal -> TpvAccountListViewHolder(
                inflateAndGetView(parent, PayUUiLayoutIds.layout_tpv_account_info)
            )
            ListOrder.LoginSection.ordinal -> LoginSectionViewHolder(
                inflateAndGetView(parent, PayUUiLayoutIds.phone_setting_layout)
            )
            else -> BankItemViewHolder(
                inflateAndGetView(parent, PayUUiLayoutIds.bank_option_list_item)
            )
        }
    }

    /**
     * Removes every section of the given type but notifies only the index of the first one, and
     * returns whether one was found. A fresh instance works as the key because matching is by
     * type.
     */
    fun removeSections(section: AdapterViewSections): Boolean {
        val index = findIndexOfSection(section)
        if (index != -1) {
            when (section) {
                is AdapterViewSections.AddNewCard -> sections.removeAll { it is AdapterViewSections.AddNewCard }
                is AdapterViewSections.Offer -> sections.removeAll { it is AdapterViewSections.Offer }
                is AdapterViewSections.SearchSection -> sections.removeAll { it is AdapterViewSections.SearchSection }
                is AdapterViewSections.Summary -> sections.removeAll { it is AdapterViewSections.Summary }
                is AdapterViewSections.OTMMessageView -> sections.removeAll { it is AdapterViewSections.OTMMessageView }
                is AdapterViewSections.TopBanks -> sections.removeAll { it is AdapterViewSections.TopBanks }
                is AdapterViewSections.ErrorSection -> sections.removeAll { it is AdapterViewSections.ErrorSection }
                is AdapterViewSections.LoginSection -> sections.removeAll { it is AdapterViewSections.LoginSection }
                is AdapterViewSections.TpvAccountView -> sections.removeAll { it is AdapterViewSections.TpvAccountView }
            }
            notifyItemRemoved(index)
            return true
        }
        return false
    }

    /**
     * Stores the value and redraws only the search section row, if there is one.
     */
    fun setAllBanksIcon(icon: Int?) {
        allBanksIcon = icon
        notifySectionChange(sections.find { it is AdapterViewSections.SearchSection })
    }

    fun setAllBanksText(text: String?) {
        allBanksText = text
        notifySectionChange(sections.find { it is AdapterViewSections.SearchSection })
    }

    /**
     * ArrayList equality compares elements, so an equal list keeps the old object. The full and
     * filtered lists then share one object until a filter result replaces the filtered one. The
     * whole list is redrawn because the adapter type may change.
     */
    fun setBankListData(data: ArrayList<PaymentOption>) {
        val changed = data != banksList
        if (changed) {
            banksList = data
            banksFilteredList = data
        }

        recyclerView?.context?.let {
            AnalyticsUtils.logEventNameForKibana(
                it,
                "$TAG setBankListData",
                "count=${banksList.size} changed=$changed adapterType=$adapterType"
            )
        }

        generateAdapterType()
        notifyDataSetChanged()
    }


    /**
     * The count is read before clearing because it is the number of bank rows to report as
     * removed. The adapter type is not recomputed here.
     */
    fun setClearBankAdapter() {
        val count = banksFilteredList.size
        recyclerView?.context?.let {
            AnalyticsUtils.logEventNameForKibana(
                it,
                "$TAG setClearBankAdapter",
                "clearedCount=$count"
            )
        }
        banksList = ArrayList()
        banksFilteredList = ArrayList()
        notifyItemRangeRemoved(sections.size, count)
    }

    /**
     * The stored flag reaches the TopBanks holder on its next bind.
     */
    fun setDisplayTopBanks(displayTopBanks: Boolean) {
        this.displayTopBanks = displayTopBanks
        notifySectionChange(sections.find { it is AdapterViewSections.TopBanks })
    }

    /**
     * Finds the row by bank name in the filtered list. RecyclerView rejects notify calls while it
     * computes a layout, so in that case the update is posted. When the adapter is not attached,
     * nothing is notified.
     */
    fun setErrorOnBankListItem(bankOption: PaymentOption) {
        val index = banksFilteredList.indexOfFirst { it.bankName == bankOption.bankName }
        if (index != -1) {
            val updateItemIndex = index + sections.size
            if (recyclerView?.isComputingLayout == false) {
                notifyItemChanged(updateItemIndex)
            } else {
                recyclerView?.post {
                    notifyItemChanged(updateItemIndex)
                }
            }
        }
    }

    /**
     * Stored for the search holder, and only that row is redrawn.
     */
    fun setHideSearchView(hideSearchView: Boolean) {
        this.hideSearchView = hideSearchView
        notifySectionChange(sections.find { it is AdapterViewSections.SearchSection })
    }

    /**
     * The whole list is redrawn, since the number of offer rows may change.
     */
    fun setOfferListData(data: ArrayList<OfferInfo>) {
        // Uses the same equality check as setBankListData, and the filtered list is reset to the
        // new data.
        if (data != offersList) {
            offersList = data
            offersFilteredList = data
        }
        generateAdapterType()
        notifyDataSetChanged()
    }

    /**
     * The search row also updates this through its own callback. This setter lets callers set the
     * value and redraw that row.
     */
    fun setOfferUpdated(isOfferUpdated: Boolean) {
        offerUpdated = isOfferUpdated
        notifySectionChange(sections.find { it is AdapterViewSections.SearchSection })
    }

    /**
     * Public entry point to resetSelection.
     */
    fun setResetBankSelection() {
        resetSelection()
    }

    /**
     * Both UPI collect flags redraw only an AddNewCard section; the trailing UPI collect row picks
     * them up on its next bind.
     */
    fun setShowOfferViewInUPICollect(showOfferViewInUPICollect: Boolean) {
        this.showOfferViewInUPICollect = showOfferViewInUPICollect
        notifySectionChange(sections.find { it is AdapterViewSections.AddNewCard })
    }

    fun setShowTezOmniView(showTezOmniView: Boolean) {
        this.showTezOmniView = showTezOmniView
        notifySectionChange(sections.find { it is AdapterViewSections.AddNewCard })
    }

    /**
     * SKU offers have no filtered copy, so every SKU row reads this list directly.
     */
    fun setSkuOfferListData(data: ArrayList<OfferInfo>) {
        if (data != skuOffersList) {
            skuOffersList = data
        }
        generateAdapterType()
        notifyDataSetChanged()
    }

    /**
     * The flags are always stored, but the section is added only when both are true. Calling again
     * with both true adds another section of the same type.
     */
    fun setTpvAccountInfoView(
        tpvAccount: AdapterViewSections.TpvAccountView,
        showTpvAccountView: Boolean = false,
        showTpvInfo: Boolean = false
    ) {
        this.showTpvAccountView = showTpvAccountView
        this.showTpvInfo = showTpvInfo
        if (showTpvAccountView && showTpvInfo)
            addSection(tpvAccount)
    }

    /**
     * Only stores the row and sends no notify call, so the row-count change shows only after some
     * other refresh.
     */
    fun setUpiCollectView(upiCollect: AdapterViewSections.AddNewCard) {
        upiCollectView = upiCollect
    }
    /**
     * Replaces the section at pos directly, with no re-sort and no notify call; pos must be an
     * existing index.
     */
    fun updateSection(pos: Int, section: AdapterViewSections) {
        sections[pos] = section
    }

}
