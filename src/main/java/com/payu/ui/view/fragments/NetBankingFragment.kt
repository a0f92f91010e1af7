/*
 * Shows the bank and payment-option list for one payment type. It is configured from its arguments
 * Bundle and driven by two view models: a BankViewModel scoped to this fragment and a
 * CheckoutViewModel shared with the activity. onCreate reads the arguments. onViewCreated builds
 * the NetBankingAdapter, creates both view models and then calls observeViewModels, whose LiveData
 * observers add, replace or remove sections in the adapter and record them in `sections`. User
 * actions come back from the adapter through the listener overrides (itemSelected, validateOffer,
 * emiSelected, removeOffer and the rest). These update the amount display, open sub-screens or
 * start a payment through CheckoutViewModel. The adapter must exist before any observer or section
 * helper runs.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.EMIOption
import com.payu.base.models.InternalConfig
import com.payu.base.models.OlwPaymentOption
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.adapters.NetBankingAdapter
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnBankAdapterListener
import com.payu.ui.model.listeners.OnNetBankingAdapterListener
import com.payu.ui.model.listeners.OnOfferDetailsListener
import com.payu.ui.model.listeners.ValidateOfferResultListener
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.models.AdapterViewSections
import com.payu.ui.model.models.BottomSheetLoaderData
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.customViews.OfferAppliedDialog
import com.payu.ui.view.customViews.OtmBottomSheetData
import com.payu.ui.view.fragments.statussheet.OlwStatusSheet
import com.payu.ui.viewmodel.BankViewModel
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.OlwPaymentOptionHandler
import com.payu.ui.viewmodel.PayuViewModelFactory
import org.json.JSONObject

class NetBankingFragment : Fragment(), OnBankAdapterListener, OnOfferDetailsListener, OfferApplyListener, OnNetBankingAdapterListener {

    /**
     * Prefix for every analytics event this fragment logs, so its entries can be told apart from
     * other screens.
     */
    val TAG = NetBankingFragment::class.java.simpleName
    /**
     * Activity-scoped view model shared with sibling screens. It is only assigned in
     * onViewCreated, so callbacks reach it with safe calls and do nothing while it is null.
     */
    var checkoutViewModel: CheckoutViewModel? = null

    /**
     * Created in onViewCreated through PayuViewModelFactory with arguments taken from this
     * fragment's Bundle.
     */
    internal var bankViewModel: BankViewModel? = null

    /**
     * Filled from the arguments Bundle in onCreate; each stays null when its key is absent.
     */
    var savedBanksList: ArrayList<PaymentOption>? = null
    var allBanksList: ArrayList<PaymentOption>? = null
    /**
     * A non-empty offers list changes which arguments go to BankViewModel, and it stops
     * handleOfferSection from adding its own Offer section.
     */
    var offersList: ArrayList<Parcelable>? = null
    /**
     * Added to the payment amount when the currency section computes its equivalent total; 0.0
     * when the argument is missing.
     */
    var additionalCharge: Double = 0.0
    var isSkuOffer = false

    var paymentType: PaymentType? = null
    var paymentState: PaymentState? = null
    var recyclerView: RecyclerView? = null
    /**
     * Fragment-side record of sections handed to the adapter. Lookups use firstOrNull by section
     * type, so the earliest matching entry is the one removed or updated.
     */
    val sections = ArrayList<AdapterViewSections>()
    /**
     * Assigned in onViewCreated. Touching it earlier throws UninitializedPropertyAccessException,
     * which is why every observer is registered after it is built.
     */
    lateinit var adapter: NetBankingAdapter
    /**
     * Gates every login-section helper; when false, no LoginSection is ever added.
     */
    var showLoginView = false
    /**
     * Set by validateOffer, told of success in handleOfferApplied and cleared in onDestroy so a
     * stale listener is not kept past the fragment.
     */
    var validateOfferResultListener: ValidateOfferResultListener? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AnalyticsUtils.logLifecycleEvent(context, TAG, "onAttach")
    }

    /**
     * Missing keys fall back to defaults: null lists, 0.0 for the charge and false for the flags.
     * The `as?` casts turn a value of the wrong type into null instead of throwing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { setupFragment ->
            savedBanksList = setupFragment.getParcelableArrayList("savedBanksList")
            allBanksList = setupFragment.getParcelableArrayList("allBanksList")
            offersList = setupFragment.getParcelableArrayList("offersList")
            paymentType = setupFragment["paymentType"] as? PaymentType
            paymentState = setupFragment["paymentState"] as? PaymentState
            additionalCharge = setupFragment.getDouble("additionalCharge")
            isSkuOffer = setupFragment.getBoolean("isSkuOffer")
            showLoginView = setupFragment.getBoolean("showLoginView")
        }
        context?.let {
            // Null lists print as "null" in the counts, so a missing argument can be told apart
            // from an empty list in the log.
            val message = "paymentType=${paymentType} paymentState=${paymentState} savedBanksCount=${savedBanksList?.size} allBanksCount=${allBanksList?.size} offersCount=${offersList?.size} isSkuOffer=${isSkuOffer} additionalCharge=${additionalCharge}"
            AnalyticsUtils.logLifecycleEvent(it, TAG, "onCreate", message)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, TAG, "onCreateView")
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(PayUUiLayoutIds.fragment_net_banking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsUtils.logLifecycleEvent(requireContext(), TAG, "onViewCreated")
        // The layout must contain nbRecyclerView; if it does not, recyclerView stays null and the
        // adapter is never attached to a view.
        recyclerView = view.findViewById(IdRes.nbRecyclerView) as RecyclerView?
        recyclerView?.layoutManager = LinearLayoutManager(requireActivity())
        // The fragment passes itself as all three adapter listeners, so every click and offer
        // action from list rows lands in the overrides below.
        adapter = NetBankingAdapter(paymentState, this, this, this)
        recyclerView?.adapter = adapter

        // On the first view creation checkoutViewModel is still null here, so no vault token or
        // timer is found and no login section is added yet. observeLoginTimer, run at the end of
        // observeViewModels, fills it in once the view model exists.
        addLoginSectionFromState()
        // Scoped to the activity, so this fragment sees the same instance and LiveData as the
        // other checkout screens.
        checkoutViewModel = (ViewModelProvider(requireActivity()).get(CheckoutViewModel::class.java)
                ?: throw Exception("Invalid Activity"))

        val viewModelArgs = HashMap<String, Any?>()
        // The two kinds of arguments are exclusive. Example: offersList null with paymentType NB
        // sends paymentState, paymentType and allBanksList; a non-empty offersList sends only
        // offersList and isSkuOffer.
        if (offersList.isNullOrEmpty()) {
            paymentState?.let {
                viewModelArgs["paymentState"] = it
            }
            paymentType?.let {
                viewModelArgs["paymentType"] = it
            }
            allBanksList?.let {
                viewModelArgs["allBanksList"] = it
            }
        } else {
            offersList?.let {
                viewModelArgs["offersList"] = it
                viewModelArgs["isSkuOffer"] = isSkuOffer
            }
        }
        val viewModelFactory = PayuViewModelFactory(requireActivity().application, viewModelArgs)
        // Scoped to this fragment. ViewModelProvider only calls the factory when no instance
        // exists yet, so viewModelArgs only matter on first creation and not after a configuration
        // change.
        bankViewModel = ViewModelProvider(this, viewModelFactory).get(BankViewModel::class.java)

        // Sets the screen name to, for example, "L3 NB" or "L2 UPI". A null paymentType yields "L2
        // null" or "L3 null".
        if (bankViewModel?.isL3Flow == true) {
            checkoutViewModel?.screenName?.value = "L3 ${paymentType?.name}"
        } else {
            checkoutViewModel?.screenName?.value = "L2 ${paymentType?.name}"
        }

        observeViewModels()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it stops at onDestroyView and is
     * registered again on the next onViewCreated. Bank-level data comes from bankViewModel and
     * checkout-level state from checkoutViewModel. LiveData replays its current value once the
     * owner is started, so handlers can run with values set before this view existed.
     */
    fun observeViewModels() {
        bankViewModel?.let { viewModel ->
            viewModel.resetBankSelection.observe(viewLifecycleOwner) {
                handleResetBankSelection(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.headerTitle.observe(viewLifecycleOwner) {
                // A null header title is ignored, so the adapter keeps its previous text.
                if (it != null) {
                    AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG setAllBanksText", it)
                    adapter.setAllBanksText(it)
                }
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.upiIcon.observe(viewLifecycleOwner) {
                AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG setAllBanksIcon", "iconRes=$it")
                adapter.setAllBanksIcon(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.upiCollectAvailable.observe(viewLifecycleOwner) {
                handleUpiCollectView(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.tezOmniAvailable.observe(viewLifecycleOwner) {
                AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG setShowTezOmniView", "show=$it")
                adapter.setShowTezOmniView(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.showOfferViewInUpiCollect.observe(viewLifecycleOwner) {
                AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG setShowOfferViewInUPICollect", "show=$it")
                adapter.setShowOfferViewInUPICollect(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.currencyModeVisible.observe(viewLifecycleOwner) {
                handleCurrencyView(it)
            }
        }
        // Every new option list goes through handlePaymentList, which decides between top banks,
        // filtered lists or opening the collect screen.
        bankViewModel?.let { viewModel ->
            viewModel.paymentOptions.observe(viewLifecycleOwner) {
                handlePaymentList(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.offersList.observe(viewLifecycleOwner) {
                // Null lists are skipped so the adapter keeps its previous offer data.
                it?.let {
                    AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG setOfferListData", "count=${it.size}")
                    adapter.setOfferListData(it)
                }
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.skuOffers.observe(viewLifecycleOwner) {
                it?.let {
                    AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG setSkuOfferListData", "count=${it.size}")
                    adapter.setSkuOfferListData(it)
                }
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.hideSearchView.observe(viewLifecycleOwner) {
                AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG setHideSearchView", "hide=$it")
                adapter.setHideSearchView(it)
            }
        }
        // The value means "hide"; handleSearchSection rebuilds the search section only when it is
        // false.
        bankViewModel?.let { viewModel ->
            viewModel.hideSearchSection.observe(viewLifecycleOwner) {
                handleSearchSection(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.summaryTitle.observe(viewLifecycleOwner) {
                handleSummarySection(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.preAuthTxn.observe(viewLifecycleOwner) {
                handleOtm(it)
            }
        }

        // Offer-section visibility comes from the shared view model because offers apply to the
        // whole checkout.
        checkoutViewModel?.let { viewModel ->
            viewModel.showOfferSection.observe(viewLifecycleOwner) {
                handleOfferSection(it)
            }
        }

        checkoutViewModel?.let { viewModel ->
            viewModel.offerUpdated.observe(viewLifecycleOwner) {
                handleOfferUpdated(it)
            }
        }

        bankViewModel?.let { viewModel ->
            viewModel.hasTopBanks.observe(viewLifecycleOwner) {
                AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG setDisplayTopBanks", "show=$it")
                adapter.setDisplayTopBanks(it)
            }
        }
        // Both view models feed offerStatus into the same handler. Each Event's content is read
        // through getContentIfNotHandled, so one Event is not acted on twice.
        bankViewModel?.let { viewModel ->
            viewModel.offerStatus.observe(viewLifecycleOwner) {
                handleOfferStatus(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.offerApplied.observe(viewLifecycleOwner) {
                handleOfferApplied(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.removeOffersLive.observe(viewLifecycleOwner) {
                // Only an explicit true triggers removal; false and null are ignored.
                if (it == true) {
                    removeOffers()
                }
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.offerError.observe(viewLifecycleOwner) {
                handleOfferError(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.showProgress.observe(viewLifecycleOwner) {
                handleProgressDialog(it)
            }
        }
        bankViewModel?.let { viewModel ->
            viewModel.progressEvent.observe(viewLifecycleOwner) {
                handleProgress(it)
            }
        }

        checkoutViewModel?.let { viewModel ->
            viewModel.emiRefresh.observe(viewLifecycleOwner) {
                handleEmiRefresh(it)
            }
        }

        checkoutViewModel?.let { viewModel ->
            viewModel.showTpvAccountView.observe(viewLifecycleOwner) {
                handleTpvAccountView(it)
            }
        }

        checkoutViewModel?.let { viewModel ->
            viewModel.isUserLoggedIn.observe(viewLifecycleOwner) {
                handleLogout(it)
            }
        }

        checkoutViewModel?.let { viewModel ->
            viewModel.errorPaymentOption.observe(viewLifecycleOwner) {
                handleErrorOnBankItem(it)
            }
        }
        // Whenever the selected option changes, the displayed amount, fee and tax are recomputed
        // from it.
        bankViewModel?.let { viewModel ->
            viewModel.selectedPaymentOptionLive.observe(viewLifecycleOwner) {
                handleValidatePaymentOption(it)
            }
        }

        checkoutViewModel?.let { viewModel ->
            viewModel.refreshOffersLive.observe(viewLifecycleOwner) {
                handleClearOffers(it)
            }
        }

        checkoutViewModel?.let { viewModel ->
            viewModel.offerStatus.observe(viewLifecycleOwner) {
                handleOfferStatus(it)
            }
        }

        // Mirrors the bankViewModel.offerApplied observer above, so an applied offer reported by
        // either view model reaches handleOfferApplied.
        checkoutViewModel?.let { viewModel ->
            viewModel.offerApplied.observe(viewLifecycleOwner) {
                handleOfferApplied(it)
            }
        }

        // Runs last because it reads checkoutViewModel, which only exists after onViewCreated has
        // fetched it.
        observeLoginTimer()
    }

    /**
     * Null and false are ignored; only true clears the adapter's current bank selection.
     */
    private fun handleResetBankSelection(b: Boolean?) {
        if (b == true) {
            AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG setResetBankSelection")
            adapter.setResetBankSelection()
        }
    }

    /**
     * Replaces any AddNewCard row with a collect-style entry. The title follows option
     * availability in paymentOptionList: UPI plus TEZOMNI gives "UPI id or phone number", no UPI
     * gives "phone number", and UPI only gives "UPI id". UPITPV counts as UPI.
     */
    private fun handleUpiCollectView(b: Boolean?) {
        if (b == true) {
            val section =
                sections.firstOrNull { it is AdapterViewSections.AddNewCard }
            section?.let {
                adapter.removeSections(it)
            }
            // Resolves to null when bankViewModel is not set, and the AddNewCard entry then
            // carries a null title.
            val title = bankViewModel?.let { viewModel ->
                val hasUpi = Utils.isPaymentOptionAvailable(viewModel.paymentOptionList ?: arrayListOf(), "UPI") ||
                        Utils.isPaymentOptionAvailable(viewModel.paymentOptionList ?: arrayListOf(), "UPITPV")
                // TEZOMNI only counts together with a UPI option, so a list holding only TEZOMNI
                // falls through to the phone-number title.
                val hasTezOmni = hasUpi && Utils.isPaymentOptionAvailable(viewModel.paymentOptionList ?: arrayListOf(), "TEZOMNI")
                when {
                    hasTezOmni -> viewModel.appContext.getString(StringResourceIds.payu_pay_by_upi_id_or_phone_number)
                    !hasUpi -> viewModel.appContext.getString(StringResourceIds.payu_pay_by_phone_number)
                    else -> viewModel.appContext.getString(StringResourceIds.payu_pay_by_upi_id)
                }
            }
            val subTitle = context?.getString(StringResourceIds.payu_or_phone_number)
            val addNewCard = AdapterViewSections.AddNewCard(
                title,
                subTitle,
                true,
                true,
                DrawableRes.payu_add_icon,
                DrawableRes.payu_upi,
                true,
                false,
                false
            )
            AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG setUpiCollectView", "title=${addNewCard.title}")
            // This entry goes to the adapter through setUpiCollectView rather than addSection and
            // is not recorded in sections.
            adapter.setUpiCollectView(addNewCard)
        }
    }

    /**
     * True shows a currency-choice row whose subtitle is the amount plus additionalCharge.
     * Example: amount "100.00" with additionalCharge 2.5 gives 102.5, formatted by
     * Utils.formatAmount. False removes the first AddNewCard row from the adapter.
     */
    private fun handleCurrencyView(b: Boolean?) {
        if (b == true) {
            val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()
            val totalAmount = amount?.plus(additionalCharge)
            val section = sections.firstOrNull { it is AdapterViewSections.AddNewCard }
            section?.let { adapter.removeSections(it) }
            val title = context?.getString(StringResourceIds.payu_choose_currency_to_pay)
            val subTitle = context?.getString(
                StringResourceIds.payu_equivalent_to_amount,
                Utils.formatAmount(totalAmount?.toString())
            )
            val addNewCard = AdapterViewSections.AddNewCard(
                title,
                subTitle,
                true,
                false,
                null,
                DrawableRes.payu_all_currencies,
                true,
                true,
                false
            )
            sections.add(addNewCard)
            AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG addSection MCP", "title=${addNewCard.title}")
            adapter.addSection(addNewCard)
        } else {
            val section = sections.firstOrNull { it is AdapterViewSections.AddNewCard }
            section?.let {
                AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG removeSections MCP AddNewCard")
                adapter.removeSections(it)
            }
        }
    }

    /**
     * Three routes. If account info exists in InternalConfig, the list is shown unfiltered.
     * Otherwise NB is split into top banks and other banks, and UPI is replaced by the intent-app
     * list. If both filtered lists are empty, the view model is told that nothing matched and the
     * selection is reset.
     */
    private fun handlePaymentList(list: ArrayList<PaymentOption>?) {
        AnalyticsUtils.logEventNameForKibana(
            requireContext(),
            "$TAG adapterList",
            "count=${list?.size} paymentType=$paymentType hasAccountInfo=${!InternalConfig.userAccountInfoList.isNullOrEmpty()}"
        )
        // With user account info present, the list goes to the adapter as received: no top-bank
        // split and no UPI filtering.
        if (!list.isNullOrEmpty() && !InternalConfig.userAccountInfoList.isNullOrEmpty()) {
            AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG setBankListData accountInfo", "count=${list.size}")
            adapter.setBankListData(list)
            return
        }
        if (!list.isNullOrEmpty()) {
            val topBanks: ArrayList<PaymentOption> =
                if (paymentType == PaymentType.NB) Utils.getTopBankList() else ArrayList()
            var bankList: ArrayList<PaymentOption> = list
            var topBanksSection: AdapterViewSections.TopBanks? = null
            if (paymentType == PaymentType.NB) {
                // For NB the incoming list is only checked for emptiness; the rows shown come from
                // Utils.getOtherBanksList instead.
                bankList = Utils.getOtherBanksList()
                val type = paymentType
                if (topBanks.isNotEmpty() && type != null) {
                    topBanksSection = AdapterViewSections.TopBanks(
                        type,
                        topBanks,
                        paymentState,
                        childFragmentManager,
                        this,
                        this
                    )
                }
            }
            if (paymentType == PaymentType.UPI) {
                bankList = Utils.getUpiIntentList()
            }
            // With only collect / phone number options available, open the UPI collect screen directly
            if (bankViewModel?.upiCollectAvailable?.value == true || bankViewModel?.tezOmniAvailable?.value == true) {
                // The early return skips the top-bank and empty-list handling, because the user is
                // sent straight to the collect screen.
                if (paymentType == PaymentType.UPI && bankList.isEmpty()) {
                    addNewCard()
                    return
                }
            }
            // Both empty means nothing can be shown: onNoFilteredOptions runs, the bank selection
            // is reset and offerStatus gets Event(false). Example: NB with 5 top banks and 0
            // others still takes the else branch, showing an empty list plus the top-bank strip.
            if (topBanks.isEmpty() && bankList.isEmpty()) {
                bankViewModel?.onNoFilteredOptions()
                bankViewModel?.let {
                    it.resetBankSelection.value = true
                    it.offerStatus.value = Event(false)
                }
            } else {
                AnalyticsUtils.logEventNameForKibana(
                    requireContext(),
                    "$TAG setBankListData filtered",
                    "count=${bankList.size} topBanksCount=${topBanks.size}"
                )
                adapter.setBankListData(bankList)
            }
            // The top-bank strip is pushed after the main list so the adapter already holds the
            // other banks when it is updated.
            if (topBanksSection != null) {
                sections.add(topBanksSection)
                AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG updateTopBanks", "count=${topBanks.size}")
                adapter.updateTopBanks(topBanksSection)
            }
        } else {
            bankViewModel?.onNoFilteredOptions()
            bankViewModel?.let {
                it.resetBankSelection.value = true
                it.offerStatus.value = Event(false)
            }
        }
    }

    /**
     * Always removes the current search section first, so repeated calls never stack two of them.
     * When b is false a fresh SearchSection is appended; when b is true the section simply stays
     * gone.
     */
    private fun handleSearchSection(b: Boolean) {
        var section =
            sections.firstOrNull { it is AdapterViewSections.SearchSection }
        section?.let {
            AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG removeSections SearchSection", "hideHeader=$it")
            adapter.removeSections(it)
            sections.remove(it)
        }
        if (!b) {
            section = AdapterViewSections.SearchSection()
            sections.add(section)
            AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG addSection SearchSection")
            adapter.addSection(section)
        }
    }

    /**
     * Null or empty titles are ignored and the existing summary stays. Otherwise the old Summary
     * row is removed from the adapter and a new one is added with the given text.
     */
    private fun handleSummarySection(s: String?) {
        if (!s.isNullOrEmpty()) {
            val summarySection = sections.firstOrNull { it is AdapterViewSections.Summary }
            summarySection?.let {
                AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG removeSections Summary")
                adapter.removeSections(it)
            }
            val summary = AdapterViewSections.Summary(s)
            sections.add(summary)
            AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG addSection Summary", "title=$s")
            adapter.addSection(summary)
        }
    }

    /**
     * Each true value appends another OTMMessageView; nothing here removes an earlier one.
     */
    private fun handleOtm(b: Boolean?) {
        if (b == true) {
            val otmView = AdapterViewSections.OTMMessageView(
                getString(StringResourceIds.payu_setup_otm),
                getString(StringResourceIds.payu_setup_otm_message)
            )
            sections.add(otmView)
            AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG addSection OTMMessageView")
            adapter.addSection(otmView)
        }
    }

    /**
     * The existing Offer row is always removed from the adapter first. A new one is added only
     * when b is true and the fragment received no offersList. Example: b true with a non-empty
     * offersList leaves no Offer row.
     */
    private fun handleOfferSection(b: Boolean?) {
        val offerSection =
            sections.firstOrNull { it is AdapterViewSections.Offer }
        offerSection?.let {
            AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG removeSections Offer")
            adapter.removeSections(it)
        }
        if (b == true) {
            val offers = offersList
            if (offers.isNullOrEmpty()) {
                val section = AdapterViewSections.Offer()
                sections.add(section)
                AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG addSection Offer")
                adapter.addSection(section)
            }
        }
    }

    /**
     * For EMI the options are rebuilt on every change, whatever b is. For other types this only
     * happens on true, and the adapter is cleared first when the selected offer was not
     * auto-applied, so stale bank rows are not kept.
     */
    private fun handleOfferUpdated(b: Boolean?) {
        if (paymentType == PaymentType.EMI) {
            paymentType?.let {
                bankViewModel?.showOptionsForType(it)
            }
        } else if (b == true) {
            paymentType?.let { type ->
                val selectedOfferInfo = InternalConfig.selectedOfferInfo
                if (selectedOfferInfo != null && !selectedOfferInfo.isAutoApply) {
                    AnalyticsUtils.logEventNameForKibana(
                        requireContext(),
                        "$TAG setClearBankAdapter+setOfferUpdated",
                        "isAutoApply=${InternalConfig.selectedOfferInfo?.isAutoApply}"
                    )
                    adapter.setClearBankAdapter()
                    adapter.setOfferUpdated(true)
                }
                bankViewModel?.showOptionsForType(type)
            }
        }
    }

    private fun handleOfferStatus(offerStatusEvent: Event<*>) {
        // The cast expects Boolean content; an Event holding another type would throw
        // ClassCastException here.
        val status = offerStatusEvent.getContentIfNotHandled() as Boolean?
        if (status != null) {
            // A failed status while the user has picked an offer re-applies that offer and keeps
            // the change-offer view shown. Any other status is passed straight to
            // showChangeOfferView.
            if (status.not() && InternalConfig.userSelectedOfferInfo != null) {
                if (checkoutViewModel != null) {
                    // applyUserSelectedOffer is called on the CheckoutViewModel type itself; the
                    // null check only makes the call depend on this fragment having its view
                    // model.
                    CheckoutViewModel.applyUserSelectedOffer()
                }
                checkoutViewModel?.showChangeOfferView(true)
            } else {
                checkoutViewModel?.showChangeOfferView(status)
            }
        }
    }

    /**
     * The pair holds an Event in first and an optional message String in second. A snackbar
     * appears only when the Event yields true. A selected offer's failureReason takes priority,
     * then the generic "not applicable" text, and only without a selected offer is second shown.
     */
    private fun handleOfferError(e: Pair<*, *>?) {
        val isSuccess = (e?.first as Event<*>?)?.getContentIfNotHandled()
        if (isSuccess == true) {
            InternalConfig.selectedOfferInfo?.let {
                val message =
                    InternalConfig.selectedOfferInfo?.failureReason ?: requireContext().getString(StringResourceIds.payu_offer_not_applicable_on_this)
                ViewUtils.showSnackBar(message, DrawableRes.verification, requireActivity(), AttrRes.payu_color_FCE9E9)
            } ?: run {
                val message = e?.second as String?
                message?.let {
                    ViewUtils.showSnackBar(
                        it,
                        DrawableRes.verification,
                        requireActivity(),
                        AttrRes.payu_color_FCE9E9
                    )
                }
            }
        }
    }

    /**
     * Driven by an Event: any result of getContentIfNotHandled other than true, null included,
     * hides the dialog.
     */
    private fun handleProgress(e: Event<*>) {
        if (e.getContentIfNotHandled() == true) {
            ViewUtils.showProgressDialog(context)
        } else {
            ViewUtils.hideProgressDialog()
        }
    }

    /**
     * Same dialog as handleProgress, but driven by a plain Boolean; null hides it.
     */
    private fun handleProgressDialog(pending: Boolean?) {
        if (pending == true) {
            ViewUtils.showProgressDialog(context)
        } else {
            ViewUtils.hideProgressDialog()
        }
    }

    /**
     * Only for EMI. Walks the option tree two or three levels deep and flags options whose
     * bankCode appears in InternalConfig's no-cost or offer lists. A third-level match on
     * noCostEmi marks all three levels. An offer match marks only the parent and second level. The
     * nodes must be EMIOption and otherParams a HashMap, or the casts throw.
     */
    private fun handleEmiRefresh(emiRefresh: Boolean?) {
        if (emiRefresh == true) {
            val type = paymentType
            if (type == PaymentType.EMI) {
                bankViewModel?.let { viewModel ->
                    val paymentOptions = viewModel.paymentOptionList
                    if (paymentOptions != null) {
                        paymentOptions.forEach { parentOption ->
                            parentOption.optionList?.forEach { secondLevelOption ->
                                // check for 3rd level
                                if (secondLevelOption.optionList.isNullOrEmpty().not()) {
                                    secondLevelOption.optionList?.forEach { thirdLevelOption ->
                                        val bankCode =
                                            (thirdLevelOption.otherParams as HashMap<String, String>)["bankCode"]
                                        // no cost emi option
                                        if (InternalConfig.noCostEmi?.contains(bankCode) == true) {
                                            (parentOption as EMIOption).isNoCostEmi = true
                                            (secondLevelOption as EMIOption).isNoCostEmi = true
                                            (thirdLevelOption as EMIOption).isNoCostEmi = true
                                        }
                                        // offer available on emi
                                        if (InternalConfig.offerBankListEmi?.contains(bankCode) == true) {
                                            (parentOption as EMIOption).isOfferAvailable = true
                                            (secondLevelOption as EMIOption).isOfferAvailable = true
                                        }
                                    }
                                } else {
                                    // second level
                                    val bankCode =
                                        (secondLevelOption.otherParams as HashMap<String, String>)["bankCode"]
                                    // no cost emi option
                                    if (InternalConfig.noCostEmi?.contains(bankCode) == true) {
                                        (parentOption as EMIOption).isNoCostEmi = true
                                        (secondLevelOption as EMIOption).isNoCostEmi = true
                                    }
                                    // offer available on emi
                                    if (InternalConfig.offerBankListEmi?.contains(bankCode) == true) {
                                        (parentOption as EMIOption).isOfferAvailable = true
                                        (secondLevelOption as EMIOption).isOfferAvailable = true
                                    }
                                }
                            }
                        }
                        // The same list object was changed in place; assigning it back lets the
                        // view model treat it as the current list.
                        viewModel.paymentOptionList = paymentOptions
                    }
                    // Runs even when paymentOptionList was null, so the view model still updates
                    // for the EMI type.
                    viewModel.updateForPaymentType(type)
                }

                AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG notifyDataSetChanged EMI refresh")
                // A full redraw because the flags may have changed on any row.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Tiles fall back to an empty list when the view model is missing. Both adapter flags are true
     * only for UPI and false for every other type.
     */
    private fun handleTpvAccountView(show: Boolean?) {
        if (show == true) {
            val tiles = checkoutViewModel?.getTpvAccountList() ?: arrayListOf()
            val tpvAccountView = AdapterViewSections.TpvAccountView(tiles)
            AnalyticsUtils.logEventNameForKibana(
                requireContext(),
                "$TAG setTpvAccountInfoView",
                "tilesCount=${tiles.size} paymentType=$paymentType"
            )
            adapter.setTpvAccountInfoView(
                tpvAccountView,
                paymentType == PaymentType.UPI,
                paymentType == PaymentType.UPI
            )
        }
    }

    /**
     * True rebuilds the login section and returns. Otherwise an empty timer removes the login
     * section, while a running timer keeps it and refreshes its phone number in place with the
     * "NO_ANIM" payload. In either non-true case the selected option's error is cleared and
     * re-posted.
     */
    private fun handleLogout(loggedIn: Boolean?) {
        if (loggedIn == true) {
            addLoginSectionFromState()
            return
        }
        val loginSection = sections.firstOrNull { it is AdapterViewSections.LoginSection }
        loginSection?.let {
            val timer = checkoutViewModel?.loginTimerString?.value
            if (timer.isNullOrEmpty()) {
                AnalyticsUtils.logEventNameForKibana(requireContext(), "$TAG removeSections LoginSection logout")
                adapter.removeSections(it)
                sections.remove(it)
            } else {
                val vaultUserToken = checkoutViewModel?.getVaultUserToken()
                (it as? AdapterViewSections.LoginSection)?.phoneNumber = vaultUserToken
                val index = adapter.findIndexOfSection(it)
                if (index != -1) {
                    AnalyticsUtils.logEventNameForKibana(
                        requireContext(),
                        "$TAG updateSection LoginSection logout",
                        "phone=$vaultUserToken index=$index"
                    )
                    adapter.updateSection(index, it)
                    adapter.notifyItemChanged(index, "NO_ANIM")
                }
            }
        }

        // Writing errorPaymentOption fires this fragment's own observer, so handleErrorOnBankItem
        // clears the error on that row. A null option is posted as null and ignored there.
        checkoutViewModel?.let {
            val selectedOption = it.paymentOption
            selectedOption?.error = ""
            it.errorPaymentOption.value = selectedOption
        }
    }

    /**
     * Null options are ignored; otherwise the adapter marks the matching row with the option's
     * error state.
     */
    private fun handleErrorOnBankItem(option: PaymentOption?) {
        option?.let {
            AnalyticsUtils.logEventNameForKibana(
                requireContext(),
                "$TAG setErrorOnBankListItem",
                "bank=${it.bankName} type=${it.paymentType} isBankDown=${it.isBankDown}"
            )
            adapter.setErrorOnBankListItem(it)
        }
    }

    /**
     * Amount shown is the payment amount minus any instant discount; example 500.0 - 50.0 = 450.0.
     * The amount string must parse as a number here. Fee-combination data wins when the merchant
     * passed no additional charge. Otherwise both additionalCharge and gstValue must be non-null
     * and non-zero; with 10.0 and 0.0 the display is left unchanged.
     */
    private fun handleValidatePaymentOption(option: PaymentOption?) {
        if (option != null) {
            val transactionAmount =
                SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()?.minus(
                    InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0
                )
            val isAdditionalChargeReceived = Utils.isAdditionalChargePassedByMerchant()
            if (option.feeCombinations != null && !isAdditionalChargeReceived) {
                val cfAndTaxAmount = CFManager.getCFandTaxAmountFromFeeComb(option.feeCombinations)
                checkoutViewModel?.updateAmountDisplay(
                    amount = transactionAmount,
                    convenienceFee = cfAndTaxAmount?.first,
                    convenienceFeeTax = cfAndTaxAmount?.second,
                    showOfferText = InternalConfig.selectedOfferInfo != null
                )
            } else if ((option.additionalCharge != null && option.additionalCharge != 0.0) && (option.gstValue != null && option.gstValue != 0.0)) {
                checkoutViewModel?.updateAmountDisplay(
                    amount = transactionAmount,
                    cfAmount = option.additionalCharge,
                    taxAmount = option.gstValue,
                    taxPercentage = option.gstPercentageValue,
                    showOfferText = InternalConfig.selectedOfferInfo != null
                )
            }
        }
    }

    /**
     * Convenience fee is refetched only when a payment option is already selected, with null as
     * the argument.
     */
    private fun handleClearOffers(clear: Boolean?) {
        if (clear == true) {
            if (checkoutViewModel?.paymentOption != null) {
                bankViewModel?.fetchConvenienceFee(null)
            }
        }
    }

    private fun handleOfferApplied(e: Event<*>) {
        // Both conditions are needed: the Event must yield true and a payment option must be
        // selected. The listener is notified before the dialog opens.
        if (e.getContentIfNotHandled() == true && InternalConfig.isPaymentOptionSelected) {
            validateOfferResultListener?.onValidateOfferResponse(true)
            val offerAppliedDialog = OfferAppliedDialog(requireContext())
            offerAppliedDialog.showOfferAppliedDialog(checkoutViewModel?.paymentOption)
        }
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, TAG, "onResume")
        }
    }

    override fun onStart() {
        super.onStart()
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, TAG, "onStart")
        }
    }

    override fun onStop() {
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, TAG, "onStop")
        }
        super.onStop()
    }

    override fun onPause() {
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, TAG, "onPause")
        }
        super.onPause()
    }

    override fun onDestroyView() {
        AnalyticsUtils.logLifecycleEvent(requireContext(), TAG, "onDestroyView")
        // Drops the reference to the destroyed view's list; the adapter and sections list stay
        // with the fragment instance.
        recyclerView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, TAG, "onDestroy")
        }
        // The listener belongs to the row that called validateOffer and must not outlive the
        // fragment.
        validateOfferResultListener = null
        super.onDestroy()
    }

    override fun onDetach() {
        // Logged before super.onDetach, while requireContext still has a context to return.
        AnalyticsUtils.logLifecycleEvent(requireContext(), TAG, "onDetach")
        super.onDetach()
    }

    /**
     * Opens the UPI collect screen. It picks the collect option from allBanksList and sets the
     * eligibility state from what the list offers. UPI plus TEZOMNI gives VpaAndMobileEligibility,
     * UPI alone gives VPAEligibility, and anything else gives MobileEligibility. Without a
     * UPIOption a snackbar asks for another payment method instead.
     */
    override fun addNewCard() {
        context?.let {
            val methodName = "$TAG addNewCard"
            val message = "paymentType=${paymentType} allBanksCount=${allBanksList?.size}"
            AnalyticsUtils.logEventNameForKibana(it, methodName, message)
        }
        val upiCollectOption = Utils.getUpiCollectPaymentOption(allBanksList ?: arrayListOf())
        if (upiCollectOption != null && upiCollectOption is UPIOption) {
            val paymentFlowState = PaymentFlowState()
            // With allBanksList null no fragment is opened, but the click event below is still
            // logged.
            allBanksList?.let {
                val isUPI = Utils.isPaymentOptionAvailable(it, "UPI")
                val isTezOmni = Utils.isPaymentOptionAvailable(it, "TEZOMNI")
                when {
                    isUPI && isTezOmni -> {
                        paymentFlowState.paymentState = PaymentState.VpaAndMobileEligibility
                    }
                    isUPI -> {
                        paymentFlowState.paymentState = PaymentState.VPAEligibility
                    }
                    else -> {
                        paymentFlowState.paymentState = PaymentState.MobileEligibility
                    }
                }

                var paymentModel = Utils.getPaymentModel(upiCollectOption, paymentFlowState)
                var upiCollectFragment = UpiCollectFragment()
                val setupFragment = Bundle()
                setupFragment.putParcelable("paymentModel", paymentModel)
                upiCollectFragment.arguments = setupFragment
                // UpiCollectFragment receives the built payment model under "paymentModel" and is
                // opened with the tag "WalletFragment".
                checkoutViewModel?.openFragment(upiCollectFragment, "WalletFragment", PaymentType.UPI)
            }

            AnalyticsUtils.logL2ClickEvents(requireContext(), PaymentType.UPI, "Other")
        } else {
            ViewUtils.showSnackBar(
                context?.getString(StringResourceIds.payu_please_try_another_payment),
                DrawableRes.payu_upi,
                requireActivity()
            )
        }
    }

    /**
     * colorRes is not passed on; the snackbar uses ViewUtils' default colour.
     */
    override fun showSnackBar(text: String?, drawableRes: Int?, colorRes: Int?) {
        ViewUtils.showSnackBar(text, drawableRes, requireActivity())
    }

    /**
     * Records which list the selection came from, then updates the amount display. Dynamic pricing
     * is used only when CFManager has an amount for the bank code, live pricing is on for the
     * option's mode and the merchant passed no charge. Otherwise the option's own charge and tax
     * are used. Example: amount 1000, discount 100, charge 15, gst 2.7 gives amount 900, fee 15,
     * tax 2.7. Further actions then depend on the payment type.
     */
    override fun itemSelected(paymentOption: PaymentOption, isOfferValid: Boolean, isTopItem: Boolean) {

        val otherParams = paymentOption.otherParams as? HashMap<String, Any>
        val bankCode = otherParams?.let { Utils.getBankCodeFromMap(it) }

        if (isTopItem) {
            // The two flags are tracked separately so itemUnSelected can clear the selection only
            // once neither list has a selected item.
            bankViewModel?.isTopBanksItemSelected = true
        }
        else {
            bankViewModel?.isBankItemSelected = true
        }
        // An empty string is looked up when the option has no bank code.
        val cfAmount = CFManager.getCFandTaxAmount(bankCode ?: "")
        val isAdditionalChargeReceived = Utils.isAdditionalChargePassedByMerchant()
        if (cfAmount != null && Utils.isPricingLiveModeEnabled(CFManager.getPaymentModeNameForCF(paymentOption)) && !isAdditionalChargeReceived) {
            // dynamic mode, pass cf, tax amount to summary screen
            checkoutViewModel?.updateAmountDisplay(
                amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()
                    ?.minus(InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0),
                isEnachTransactionType = Utils.isEnachPayment(paymentOption.paymentType),
                convenienceFee = (cfAmount.first as Number).toDouble(),
                convenienceFeeTax = (cfAmount.second as Number).toDouble(),
                showOfferText = true
            )
        }
        else {
            checkoutViewModel?.updateAmountDisplay(
                amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()
                    ?.minus(InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0),
                cfAmount = paymentOption.additionalCharge ?: 0.0,
                taxAmount = paymentOption.gstValue ?: 0.0,
                taxPercentage = paymentOption.gstPercentageValue ?: 0.0,
                isEnachTransactionType = Utils.isEnachPayment(paymentOption.paymentType),
                showOfferText = true
            )
        }
        // toString turns a missing value into the text "null", so the code comparisons below
        // simply fail for it. Both codes are logged because they come from different lookups.
        val bankCode2 = Utils.getValueFromPaymentOption("bankCode", paymentOption.otherParams as? HashMap<String, Any>).toString()
        context?.let { AnalyticsUtils.logEventNameForKibana(it, "$TAG itemSelected", "bank=${paymentOption.bankName} type=${paymentOption.paymentType} bankCode=$bankCode2 ibiboCode=$bankCode isTopItem=$isTopItem isOfferValid=$isOfferValid additionalCharge=${paymentOption.additionalCharge} isBankDown=${paymentOption.isBankDown}") }

        when (paymentOption.paymentType) {
            PaymentType.UPI -> {
                val payUSIParams = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams
                // Only UPI with a pre-auth transaction shows the bottom sheet; a plain UPI
                // selection does nothing more here.
                if (payUSIParams != null && payUSIParams.isPreAuthTxn) {
                    val otmBottomSheetData = OtmBottomSheetData(childFragmentManager, TAG)
                    otmBottomSheetData.onPrivacyClick = View.OnClickListener {
                        ViewUtils.openPrivacyUrl(requireActivity())
                    }
                    // Payment starts only when Proceed is tapped. The INTENT option gets the UPI
                    // analytics user agent first, and a SavedCardOption is paid without saving the
                    // card again.
                    otmBottomSheetData.onProceedClick = View.OnClickListener {
                        val context = context
                        if (context != null) {
                            if (bankCode2 == "INTENT") {
                                paymentOption.userAgent = Utils.getUpiAnalyticsString(context)
                            }
                            checkoutViewModel?.let { viewModel ->
                                if (paymentOption is SavedCardOption) {
                                    viewModel.shouldSaveCard = false
                                }
                                viewModel.initiatePayment(paymentOption)
                            }
                        }
                    }
                    val bottomSheet = RoundedCornerBottomSheet.newInstance(PayUUiLayoutIds.upi_otm_details_bottom_sheet)
                    bottomSheet.setListener(otmBottomSheetData)
                    bottomSheet.show(otmBottomSheetData.fragmentManager, otmBottomSheetData.tag)
                }
            }
            PaymentType.WALLET -> {
                // Only these two wallet codes open the bottom sheet, passing along whether the
                // offer is valid.
                if (bankCode2 == "TWID" || bankCode2 == "OLAM") {
                    checkoutViewModel?.showSkuBottomSheet(isOfferValid)
                }
            }
            PaymentType.OPEN_LOOP_WALLET -> {
                // The option is selected before the login check so that the balance fetch below
                // reads it back from the view model.
                checkoutViewModel?.selectPaymentOption(paymentOption, true)
                val vaultStoredUserToken = Utils.getGlobalVaultStoredUserToken(requireContext())
                // A non-empty stored user token counts as already logged in.
                val userToken = vaultStoredUserToken.first as CharSequence?
                val isUserAlreadyLoggedIn = userToken.isNullOrEmpty().not()
                if (isUserAlreadyLoggedIn) {
                    checkoutViewModel?.let {
                        val context = requireContext()
                        BottomSheetLoaderData(context.getString(StringResourceIds.payu_loader_processing))
                        // The status sheet is shown through bottomSheetFragment while the balance
                        // request is in flight; OlwPaymentOptionHandler receives the result.
                        val loaderSheet = OlwStatusSheet()
                        it.bottomSheetFragment.value = loaderSheet
                        val vaultUserToken = it.getVaultUserToken()
                        if (vaultUserToken != null) {
                            val apiLayer = SdkUiInitializer.apiLayer
                            if (apiLayer != null) {
                                val selectedOption = it.paymentOption
                                // The option read back from the view model is cast to
                                // OlwPaymentOption, which becomes null for another type. Its bank
                                // code comes from otherParams, or from an empty map when there are
                                // none.
                                apiLayer.fetchBalanceForOlw(selectedOption as? OlwPaymentOption, vaultUserToken, Utils.getBankCodeFromMap(selectedOption?.otherParams as? HashMap<String, Any>
                                        ?: hashMapOf<String, Any>()), OlwPaymentOptionHandler(it, context))
                            }
                        }
                    }
                } else {
                    checkoutViewModel?.showOlwLogin()
                }
                AnalyticsUtils.logKibanaInfoEvent(requireContext(), "olw_item_click", JSONObject().apply { put("wallet_name", paymentOption.bankName); put("isUserAlreadyLoggedIn", isUserAlreadyLoggedIn) })
            }
            else -> {

            }
        }
    }

    /**
     * Clears the flag for the list that lost its selection. Only when neither list holds one is
     * the selection dropped and the amount display reset. Example: deselecting a top bank while a
     * main-list bank is still selected leaves everything as it is.
     */
    override fun itemUnSelected(isTopItem: Boolean) {
        context?.let {
            AnalyticsUtils.logEventNameForKibana(
                it,
                "$TAG itemUnSelected",
                "isTopItem=$isTopItem"
            )
        }
        if (isTopItem) {
            bankViewModel?.isTopBanksItemSelected = false
        } else {
            bankViewModel?.isBankItemSelected = false
        }
        if (bankViewModel?.isTopBanksItemSelected == false && bankViewModel?.isBankItemSelected == false) {
            bankViewModel?.paymentOption = null
            checkoutViewModel?.selectPaymentOption(null, true)
            checkoutViewModel?.let {
                // The second argument is true whenever a selected offer has an instant discount,
                // so the reset display keeps offer text for that case.
                it.resetAmountDisplay(
                    Utils.isEnachPayment(paymentType),
                    InternalConfig.selectedOfferInfo?.totalInstantDiscount != null
                )
            }
        }
    }

    override fun showLoginSettings() {
        context?.let {
            AnalyticsUtils.logEventNameForKibana(it, "$TAG showLoginSettings", null)
        }
        checkoutViewModel?.showLoginSettings()
    }

    /**
     * Passes both flags unchanged to the shared view model.
     */
    override fun showChangeOfferView(removeOfferChecked: Boolean, userSelected: Boolean) {
        checkoutViewModel?.showChangeOfferView(removeOfferChecked, userSelected)
    }

    override fun showSkuBottomSheet(selectedItem: Boolean) {
        context?.let {
            AnalyticsUtils.logEventNameForKibana(it, "$TAG showSkuBottomSheet", "show=$selectedItem")
        }
        checkoutViewModel?.showSkuBottomSheet(selectedItem)
    }

    override fun updateOffer() {
        checkoutViewModel?.updateOffer()
    }

    override fun updateSelectedOfferForUserSelected() {
        // Same gating as in handleOfferStatus: the offer is re-applied only once this fragment
        // holds a CheckoutViewModel.
        if (checkoutViewModel != null) {
            CheckoutViewModel.applyUserSelectedOffer()
        }
    }

    /**
     * Runs from the adapter or from removeOffersLive. It marks the adapter's offers as updated and
     * drops the user-selected offer. It then hides the change-offer view and refetches the
     * convenience fee with true.
     */
    override fun removeOffers() {
        context?.let {
            AnalyticsUtils.logEventNameForKibana(
                it,
                "$TAG removeOffers",
                "hasUserSelectedOffer=${InternalConfig.userSelectedOfferInfo != null}"
            )
        }
        adapter.setOfferUpdated(true)
        InternalConfig.userSelectedOfferInfo = null
        checkoutViewModel?.showChangeOfferView(false, false)
        bankViewModel?.fetchConvenienceFee(true)
    }

    /**
     * Only records the option and listener. The result comes back through the offerApplied
     * observers, and handleOfferApplied then calls this listener.
     */
    override fun validateOffer(paymentOption: PaymentOption, listener: ValidateOfferResultListener) {
        context?.let {
            AnalyticsUtils.logEventNameForKibana(it, "$TAG validateOffer", "bank=${paymentOption.bankName} type=${paymentOption.paymentType} additionalCharge=${paymentOption.additionalCharge}")
        }
        validateOfferResultListener = listener
        bankViewModel?.paymentOption = paymentOption
        checkoutViewModel?.selectPaymentOption(paymentOption, true)
    }

    override fun fetchCf(paymentOption: PaymentOption?) {
        paymentOption?.let {
            // The `as String?` casts throw if either stored value is not a String. The offer
            // category is derived from the pg value.
            val paymentGroup = Utils.getValueFromPaymentOption("pg", it.otherParams as? HashMap<String, Any>) as String?
            val bankCode = Utils.getValueFromPaymentOption("bankCode", it.otherParams as? HashMap<String, Any>) as String?
            val category = Utils.getCategoryForOffer(paymentGroup)
            checkoutViewModel?.fetchConvenienceFeeWithDefaults(category, bankCode, paymentOption = it)
        }
    }

    /**
     * The callback runs only when the activity's search field exists and had focus. Otherwise
     * nothing runs, including the callback.
     */
    override fun clearFocus(function: (() -> Unit)?) {
        val searchEditText = requireActivity().findViewById<EditText>(IdRes.search_src_text)
        if (searchEditText != null) {
            if (searchEditText.hasFocus()) {
                searchEditText.clearFocus()
                function?.invoke()
            }
        }
    }

    override fun getCurrentFocus(): View? {
        return requireActivity().currentFocus
    }

    /**
     * Acts only on an EMIOption with a non-null optionList. A bank option moves the payment flow
     * to its payment model, and a forced payment first sets the flag and pops the top of the
     * payment stack. A non-bank option opens its nested option list.
     */
    override fun emiSelected(paymentOption: PaymentOption, isForcedPayment: Boolean) {
        context?.let {
            AnalyticsUtils.logEventNameForKibana(it, "$TAG emiSelected", "bank=${paymentOption.bankName} type=${paymentOption.paymentType} isForcedPayment=$isForcedPayment isBankOption=${(paymentOption as? EMIOption)?.isBankOption} hasOptionList=${paymentOption.optionList != null}")
        }
        paymentOption.optionList?.let {
            (paymentOption as? EMIOption)?.let { emiOption ->
                if (emiOption.isBankOption) {
                    val context = requireActivity()
                    if (isForcedPayment) {
                        checkoutViewModel?.let { viewModel ->
                            viewModel.forcedPaymentSelected.value = true
                            OfferFilterManager.getPaymentStack().pop()
                        }
                    }
                    val apiLayer = SdkUiInitializer.apiLayer
                    if (apiLayer != null) {
                        val paymentFlowState = PaymentFlowState()
                        paymentFlowState.paymentState = paymentState
                        // The toolbar is built from the application context and the option's
                        // additional charge.
                        apiLayer.updatePaymentState(Utils.getPaymentModel(paymentOption, paymentFlowState), ViewUtils.getToolbar(context.applicationContext, paymentOption.additionalCharge))
                    }
                } else {
                    checkoutViewModel?.showPaymentOptionList(paymentOption.optionList, PaymentType.EMI)
                }
            }
        }
    }

    override fun hideBottomSheet() {
        checkoutViewModel?.let {
            it.hideBottomSheetLive.value = true
        }
    }

    /**
     * The status is the inverse of selectedItem: true posts Event(false), which handleOfferStatus
     * treats as a failed offer. The bank selection is reset in both cases.
     */
    override fun removeOffer(selectedItem: Boolean) {
        context?.let {
            AnalyticsUtils.logEventNameForKibana(it, "$TAG removeOffer", "isAutoApply=$selectedItem")
        }
        bankViewModel?.let {
            it.resetBankSelection.value = true
            it.offerStatus.value = Event(selectedItem.not())
        }
    }

    override fun removeOffer() {
        context?.let {
            AnalyticsUtils.logEventNameForKibana(it, "$TAG removeOffer", "isAutoApply=${InternalConfig.selectedOfferInfo?.isAutoApply} isPaymentOptionSelected=${InternalConfig.isPaymentOptionSelected} hasUserSelectedOffer=${InternalConfig.userSelectedOfferInfo != null}")
        }
        // Acts only when an auto-applied offer is selected and no payment option is chosen. A
        // user-picked offer is re-applied; without one the change-offer view is hidden and the
        // options for the current type are reloaded.
        if (InternalConfig.selectedOfferInfo != null && InternalConfig.selectedOfferInfo?.isAutoApply == true && !InternalConfig.isPaymentOptionSelected) {
            if (InternalConfig.userSelectedOfferInfo != null) {
                if (checkoutViewModel != null) {
                    CheckoutViewModel.applyUserSelectedOffer()
                }
                checkoutViewModel?.showChangeOfferView(true)
            } else {
                checkoutViewModel?.showChangeOfferView(false)
                paymentType?.let { paymentType ->
                    bankViewModel?.showOptionsForType(paymentType)
                }
            }
        }
    }

    override fun isActivityAlive(): Boolean {
        // Both checks are needed: a finishing activity is not yet destroyed, and either state
        // means the activity can no longer show UI.
        return !requireActivity().isFinishing && !requireActivity().isDestroyed
    }

    /**
     * Replaces any existing login section. A new one is added only when there is a vault token or
     * a non-empty timer. Example: a null token with an empty timer leaves no login section at all.
     */
    fun addLoginSectionFromState() {
        if (showLoginView) {
            val loginSection = sections.firstOrNull { it is AdapterViewSections.LoginSection }
            loginSection?.let {
                adapter.removeSections(it)
                sections.remove(it)
            }
            val vaultUserToken = checkoutViewModel?.getVaultUserToken()
            val timer = checkoutViewModel?.loginTimerString?.value
            val hasTimer = !timer.isNullOrEmpty()

            if (vaultUserToken == null && !hasTimer) {
                return
            }

            val section = AdapterViewSections.LoginSection(
                timerString = timer,
                phoneNumber = vaultUserToken
            )
            sections.add(section)
            AnalyticsUtils.logEventNameForKibana(
                requireContext(),
                "$TAG addSection LoginSection",
                "phone=$vaultUserToken hasTimer=$hasTimer"
            )
            adapter.addSection(section)
        }
    }

    /**
     * The observer is only delivered once the view is started. The current timer is therefore
     * applied directly below so the row appears at once, and the observer keeps it updated
     * afterwards.
     */
    fun observeLoginTimer() {
        if (showLoginView) {
            checkoutViewModel?.let {
                it.loginTimerString.observe(viewLifecycleOwner) { timerString ->
                    handleLoginTimer(timerString)
                }
            }
            val timer = checkoutViewModel?.loginTimerString?.value
            // Without a running timer the section built by addLoginSectionFromState, if any, is
            // left untouched.
            if (timer == null || timer.isEmpty()) {
                return
            }
            val loginSection = sections.firstOrNull { it is AdapterViewSections.LoginSection }
            val vaultUserToken = checkoutViewModel?.getVaultUserToken()

            if (loginSection != null) {
                (loginSection as? AdapterViewSections.LoginSection)?.timerString = timer
                (loginSection as? AdapterViewSections.LoginSection)?.phoneNumber = vaultUserToken
                val index = adapter.findIndexOfSection(loginSection)
                if (index != -1) {
                    AnalyticsUtils.logEventNameForKibana(
                        requireContext(),
                        "$TAG updateSection LoginSection restore",
                        "phone=$vaultUserToken timer=$timer index=$index"
                    )
                    adapter.updateSection(index, loginSection)
                    // The "NO_ANIM" payload redraws the row in place instead of running the
                    // default change animation on every tick.
                    adapter.notifyItemChanged(index, "NO_ANIM")
                }
            } else {
                val section = AdapterViewSections.LoginSection(
                    timerString = timer,
                    phoneNumber = vaultUserToken
                )
                sections.add(section)
                AnalyticsUtils.logEventNameForKibana(
                    requireContext(),
                    "$TAG addSection LoginSection restore",
                    "phone=$vaultUserToken timer=$timer"
                )
                adapter.addSection(section)
            }
        }
    }

    /**
     * Updates the existing login section with the new timer and current vault token, even when the
     * timer is null. With no section yet, one is added only if there is a timer or a token.
     */
    private fun handleLoginTimer(timerString: String?) {
        val loginSection =
            sections.firstOrNull { it is AdapterViewSections.LoginSection }
        val vaultUserToken = checkoutViewModel?.getVaultUserToken()

        if (loginSection != null) {
            (loginSection as? AdapterViewSections.LoginSection)?.timerString = timerString
            (loginSection as? AdapterViewSections.LoginSection)?.phoneNumber = vaultUserToken
            val index = adapter.findIndexOfSection(loginSection)
            if (index != -1) {
                AnalyticsUtils.logEventNameForKibana(
                    requireContext(),
                    "$TAG updateSection LoginSection timer",
                    "phone=$vaultUserToken timer=$timerString index=$index"
                )
                adapter.updateSection(index, loginSection)
                adapter.notifyItemChanged(index, "NO_ANIM")
            }
        } else if (!timerString.isNullOrEmpty() || vaultUserToken != null) {
            val section = AdapterViewSections.LoginSection(
                timerString = timerString,
                phoneNumber = vaultUserToken
            )
            sections.add(section)
            AnalyticsUtils.logEventNameForKibana(
                requireContext(),
                "$TAG addSection LoginSection timer",
                "phone=$vaultUserToken timer=$timerString"
            )
            adapter.addSection(section)
        }
    }

}
