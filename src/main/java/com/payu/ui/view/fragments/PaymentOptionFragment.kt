/*
 * Renders the checkout screen's payment-option sections and routes user choices back to the shared
 * CheckoutViewModel. These sections are the saved quick options, recommended tiles, other payment
 * modes, the applied-offer banner, and the global vault phone and settings row. onViewCreated
 * binds every view, takes the activity-scoped view model and calls observeViewModel, so handlers
 * run only after the views exist. Each LiveData observer hands its value to one private handler
 * that toggles visibility, swaps RecyclerView adapters or posts values back to the view model.
 * Several handlers write LiveData that this same fragment observes, so one change can chain
 * through several handlers. State is shared through the InternalConfig object and a few fields
 * such as isViewAllExpanded, the cached mode lists and the validation listeners, and onDestroyView
 * clears every view reference.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.adapters.HorizontalTilesAdapter
import com.payu.ui.model.adapters.OtherPaymentOptionsAdapter
import com.payu.ui.model.adapters.QuickOptionsAdapter
import com.payu.ui.model.adapters.RecommendedOptionAdapter
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.BottomSheetValidateResultListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnOtherPaymentOptionsAdapterListener
import com.payu.ui.model.listeners.ValidateOfferResultListener
import com.payu.ui.model.managers.ClwBottomSheetHandler
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.customViews.BottomSheetBuilder
import com.payu.ui.view.customViews.BottomSheetShower
import com.payu.ui.view.customViews.OfferAppliedDialog
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.QuickOptionsObserver

import kotlin.jvm.internal.Ref

/**
 * Implements five callback interfaces so the adapters and sheets it creates can call back into it.
 * Most of these callbacks forward straight to the view model.
 */
class PaymentOptionFragment : Fragment(), View.OnClickListener,
    BottomSheetValidateApiListener, QuickOptionsAdapter.OnQuickOptionAdapterListener, OfferApplyListener,
    OnOtherPaymentOptionsAdapterListener {

    private var  quickOptionsLayout: ConstraintLayout? = null
    private var  savedOptionsResultLayout: ConstraintLayout? = null
    private var  otherOptionsLayout: ConstraintLayout? = null
    private var  unlockInfoIcon: ImageView? = null
    private var  gvSettingsIcon: ImageView? = null
    private var  unlockSavedOptionsLayout: ConstraintLayout? = null
    private var  quickOptionsRecycler: RecyclerView? = null // (rv_quick_options in xml) it is the recycler view which contains the saved cards
    private var  otherOptionsRecycler: RecyclerView? = null // (rv_other_options in xml) it is the recycler view which contains the other payment options
    private var  checkoutOptionsLayout: ConstraintLayout? = null
    private var  viewAllButton: TextView? = null
    private var  siSummaryTitle: TextView? = null
    private var  offerTitle: TextView? = null
    private var  offerDetails: TextView? = null
    private var  offerDiscount: TextView? = null
    private var  removeOfferButton: TextView? = null
    private var  changeOfferLayout: ConstraintLayout? = null
    /**
     * Filled from otpVerifiedLive and passed to the screen-loaded analytics event in
     * showOtherOptions. It is still null if paymentModesLive emits first.
     */
    private var  screenLoadTime: Long? = null
    private var  globalVaultTitleLayout: RelativeLayout? = null
    private var  unlockResultText: TextView? = null
    private var  recommendedRecycler: RecyclerView? = null
    private var  timerText: TextView? = null
    private var  globalVaultPhoneNumber: TextView? = null
    private var  recommendedOptionLayout: ConstraintLayout? = null
    /**
     * Set by showRecommendedOptions to the index of the last tile and reported in the GV
     * analytics. For example, one unlock tile plus three options gives 3, and it keeps its old
     * value when no tiles are built.
     */
    private var  lastRecommendedIndex: Int = 0
    /**
     * Updated only when a global vault token exists and the saved list is non-empty, so an empty
     * emission leaves the previous count in place.
     */
    private var  savedCardCount: Int=0
    private var  hasGlobalVaultUser: Boolean=false
    /**
     * Set to true by hideUnlockSection and reported in analytics. Nothing here sets it back to
     * false.
     */
    private var  isUnlockHidden: Boolean=false
    /**
     * Survives savedOptionsLive emissions, so re-rendering the saved list keeps the expanded or
     * collapsed state the user chose.
     */
    private var  isViewAllExpanded: Boolean = false
    /**
     * The latest list from selectedModesLive, used by updateOfferView as input for offer filtering
     * and re-handling.
     */
    private var paymentModes: ArrayList<PaymentMode>? = null
    /**
     * Holds the same PaymentMode instances given to the other-options adapter, so
     * refreshOfferValidity changes flags on objects the adapter already holds.
     */
    private val otherPaymentModes = arrayListOf<PaymentMode>()
    /**
     * Stored by the offer validate overload and told the outcome by onOfferValidated or
     * showOfferFailure. It is cleared in onDestroyView.
     */
    private var  offerValidateListener: ValidateOfferResultListener? = null
    /**
     * Stored by the bottom-sheet validate overload and notified only on a successful validation in
     * onOfferValidated.
     */
    private var  bottomSheetValidateListener: BottomSheetValidateResultListener? = null
    private var  phoneSettingLayout: ConstraintLayout? = null
    /**
     * Cleared and refilled on every savedOptionsLive emission. It is left empty when that list is
     * null or empty.
     */
    private val quickOptionsList = arrayListOf<PaymentMode>()
    /**
     * Reused across emissions by setQuickOptions. The saved-options observer sets it to null when
     * the user has picked an offer, which forces a fresh adapter.
     */
    private var  quickOptionsAdapter: QuickOptionsAdapter? = null
    private var  manageOptionIcon: ImageView? = null
    private var  tpvInfoText: TextView? = null
    private var  tpvSummaryLayout: ConstraintLayout? = null
    private var  siSummaryLayout: ConstraintLayout? = null

    /**
     * Used as the tag for the consent bottom sheet built in showConsentDialog.
     */
    private val logTag = "PaymentOptionFragment"

    /**
     * Assigned in onViewCreated from the activity's ViewModelProvider. Any member that reads it
     * before then throws because the property is not yet initialised.
     */
    private lateinit var viewModel: CheckoutViewModel

    /**
     * Records creation and whether the fragment is being restored from saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            AnalyticsUtils.logLifecycleEvent(
                it, PaymentOptionFragment::class.java.simpleName, "onCreate",
                "isRestored=${savedInstanceState != null}"
            )
        }
    }

    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        context?.let {
            AnalyticsUtils.logLifecycleEvent(
                it, PaymentOptionFragment::class.java.simpleName, "onCreateView",
                "isRestored=${savedInstanceState != null}"
            )
        }
        return inflater.inflate(PayUUiLayoutIds.checkout_payment_options, container, false)
    }

    /**
     * Binds every view reference and click listener, obtains the view model, then registers
     * observers. The observers come last so their handlers find the views already bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            AnalyticsUtils.logLifecycleEvent(
                it, PaymentOptionFragment::class.java.simpleName, "onViewCreated",
                "isRestored=${savedInstanceState != null}"
            )
        }
        val svPaymentOptions = view.findViewById<ScrollView>(IdRes.svCheckoutOptions)
        val llQuickOptions = view.findViewById<ConstraintLayout>(IdRes.ll_quick_options)
        quickOptionsLayout = view.findViewById(IdRes.rlQuickOptionLayout)
        savedOptionsResultLayout = view.findViewById(IdRes.llSavedOptionsGlobalVaultResult)
        otherOptionsLayout = view.findViewById(IdRes.ll_other_options)
        unlockSavedOptionsLayout = view.findViewById(IdRes.clUnlockSavedOptions)
        quickOptionsRecycler = view.findViewById(IdRes.rv_quick_options)
        // Horizontal at first, but setQuickOptions replaces this with a vertical layout manager
        // each time saved options are shown.
        quickOptionsRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        otherOptionsRecycler = view.findViewById(IdRes.rv_other_options)
        otherOptionsRecycler?.layoutManager = LinearLayoutManager(context)
        unlockInfoIcon = view.findViewById(IdRes.tvGvUnlockSavedOptionsResultInfo)
        unlockInfoIcon?.setOnClickListener(this)
        gvSettingsIcon = view.findViewById(IdRes.ivGvSettings)
        gvSettingsIcon?.setOnClickListener(this)
        globalVaultTitleLayout = view.findViewById(IdRes.rlGlobalVaultTitle)
        unlockResultText = view.findViewById(IdRes.tvUnlockSavedOptionsResult)
        checkoutOptionsLayout = view.findViewById(IdRes.rlCheckoutOptions)
        viewAllButton = view.findViewById(IdRes.tvViewAll)
        viewAllButton?.setOnClickListener(this)
        // Stays hidden until showOtherOptions receives a non-null mode list.
        checkoutOptionsLayout?.visibility = View.GONE
        siSummaryTitle = view.findViewById(IdRes.tv_si_summary_title)
        offerTitle = view.findViewById(IdRes.tvOfferTitle)
        offerDetails = view.findViewById(IdRes.tvOfferDetails)
        offerDiscount = view.findViewById(IdRes.tvOfferDisc)
        removeOfferButton = view.findViewById(IdRes.tvRemoveOfferButton)
        changeOfferLayout = view.findViewById(IdRes.changeOfferOption)
        removeOfferButton?.setOnClickListener(this)
        recommendedRecycler = view.findViewById(IdRes.rvrecommendedoptions)
        timerText = view.findViewById(IdRes.tvTimer)
        globalVaultPhoneNumber = view.findViewById(IdRes.tvGlobalVaultPhoneNumber)
        globalVaultPhoneNumber?.setOnClickListener(this)
        recommendedOptionLayout = view.findViewById(IdRes.inrecommendedoption)
        recommendedOptionLayout?.setOnClickListener(this)
        offerDetails?.setOnClickListener(this)
        recommendedRecycler?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        phoneSettingLayout = view.findViewById(IdRes.phonesettinglayout)
        manageOptionIcon = view.findViewById(IdRes.ivManageOption)
        tpvInfoText = view.findViewById(IdRes.tvTpvInfo)
        tpvSummaryLayout = view.findViewById(IdRes.tpv_summary_layout)
        siSummaryLayout = view.findViewById(IdRes.siSummary)

        // The manage icon opens the saved-card list without the extra flags that openManageCards
        // adds.
        manageOptionIcon?.setOnClickListener {
            openSavedCards(it)
        }
        // Scoping to the activity gives every fragment of that activity the same CheckoutViewModel
        // instance. A fragment without an activity fails here.
        activity?.let {
            viewModel = ViewModelProvider(it)[CheckoutViewModel::class.java]
        } ?: throw Exception("Invalid Activity")

        // Writes a fixed screen label into userTokenLive before any observer is registered.
        viewModel.userTokenLive.value = "L1 Checkout Screen"

        observeViewModel()
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so it stops once the view is destroyed and is
     * registered again when the view is recreated. LiveData also hands each new observer its
     * current value once the owner is active.
     */
    private fun observeViewModel() {
        viewModel.savedOptionsLive?.observe(viewLifecycleOwner) { savedOptionsList ->
            quickOptionsList.clear()
            // The manage icon follows Utils.isListHasItemsWithoutSodexoAndClw, and this is decided
            // even for a null or empty list.
            manageOptionIcon?.visibility =
                if (Utils.isListHasItemsWithoutSodexoAndClw(savedOptionsList)) View.VISIBLE else View.GONE


            // A null or empty list hides the whole quick-options block, the View All button and
            // the global vault title.
            if (savedOptionsList.isNullOrEmpty()) {
                quickOptionsLayout?.visibility = View.GONE
                quickOptionsRecycler?.visibility = View.GONE
                viewAllButton?.visibility = View.GONE
                globalVaultTitleLayout?.visibility = View.GONE
            }

            else {
                quickOptionsLayout?.visibility = View.VISIBLE
                quickOptionsRecycler?.visibility = View.VISIBLE
                quickOptionsList.addAll(savedOptionsList)
                globalVaultTitleLayout?.visibility = View.VISIBLE
                // When the user has selected an offer, the adapter is dropped so that
                // setQuickOptions builds a new QuickOptionsAdapter instead of only swapping its
                // list.
                if (InternalConfig.userSelectedOfferInfo != null) {
                    quickOptionsAdapter = null
                }
                // Uses the remembered isViewAllExpanded, so a refresh does not collapse a list the
                // user expanded.
                showQuickOptions(savedOptionsList, isViewAllExpanded)
                // These analytics are logged before hasGlobalVaultUser and savedCardCount are
                // updated below. The first emission therefore reports the values left by earlier
                // handlers.
                AnalyticsUtils.logGvDataShown(
                    requireContext(),
                    "GV Data Shown",
                    lastRecommendedIndex,
                    hasGlobalVaultUser,
                    isUnlockHidden,
                    savedCardCount
                )
                AnalyticsUtils.logGVDataForKibana(
                    requireContext(),
                    "GV Data Shown",
                    lastRecommendedIndex,
                    savedCardCount,
                    isUnlockHidden,
                    hasGlobalVaultUser
                )
            }
            // A non-empty stored token counts as a logged-in global vault user. The mobile number
            // from the same pair is shown in the phone row.
            val (globalVaultUserToken, globalVaultUserMobileNumber) = Utils.getGlobalVaultStoredUserToken(
                requireContext()
            )
            if (!globalVaultUserToken.isNullOrEmpty()) {
                globalVaultPhoneNumber?.text = globalVaultUserMobileNumber
                hasGlobalVaultUser = true
                if (savedOptionsList != null) {
                    if (savedOptionsList.isNotEmpty()) {
                        savedCardCount = savedOptionsList.size
                    }
                }
            }
        }


        // Runs its body when a token is stored or the emitted text is non-empty. The stored token
        // is re-read on each call, so the values track the current storage.
        viewModel.loadingTextLive?.observe(viewLifecycleOwner) { shouldhide_tv ->
            if (!Utils.getGlobalVaultStoredUserToken(requireContext()).first.isNullOrEmpty() || !shouldhide_tv.isNullOrEmpty()) {
                val (globalVaultUserToken, globalVaultUserMobileNumber) = Utils.getGlobalVaultStoredUserToken(
                    requireContext()
                )
                globalVaultPhoneNumber?.text = globalVaultUserMobileNumber
                timerText?.text = shouldhide_tv
                // With text but no token, the phone row is still shown but the settings icon stays
                // hidden.
                gvSettingsIcon?.visibility =
                    if (Utils.getGlobalVaultStoredUserToken(requireContext()).first.isNullOrEmpty()) View.GONE else View.VISIBLE
                phoneSettingLayout?.visibility = View.VISIBLE
                hasGlobalVaultUser =
                    !Utils.getGlobalVaultStoredUserToken(requireContext()).first.isNullOrEmpty()
            }

        }
        // Only stores the value. It affects the screen-loaded event only if it arrives before
        // paymentModesLive.
        viewModel.otpVerifiedLive.observe(viewLifecycleOwner) { _screenLoadTime ->
            screenLoadTime = _screenLoadTime
        }

        // A null list hides the other-options section, and any list rebuilds its adapter.
        this@PaymentOptionFragment.viewModel.paymentModesLive.observe(viewLifecycleOwner) { paymentModesList ->
            showOtherOptions(paymentModesList)
        }


        // Any emission redraws every row of the other-options list, whatever value it carries.
        // This picks up flags changed elsewhere, such as isOfferValid.
        this@PaymentOptionFragment.viewModel.savedSelectionLive.observe(viewLifecycleOwner) { hasValidOffers ->
            otherOptionsRecycler?.adapter?.notifyDataSetChanged()

        }

        // The SI summary is made visible even when the message is null.
        this@PaymentOptionFragment.viewModel.customNoteLive.observe(viewLifecycleOwner) { message ->
            showSiSummaryTitle(message)

        }

        // Caches the list for updateOfferView. updateOfferView itself republishes to this
        // LiveData.
        viewModel.selectedModesLive?.observe(viewLifecycleOwner) { modeList ->
            paymentModes = modeList
        }

        viewModel.sheetVisibleLive?.observe(viewLifecycleOwner) {
            updateOfferView(it)
        }
        // Only true clears InternalConfig.isPaymentOptionSelected, and false is ignored.
        viewModel.paymentProcessingLive?.observe(viewLifecycleOwner) { isLoading ->
            clearPaymentOptionSelection(isLoading)
        }

        viewModel.navigateLive?.observe(viewLifecycleOwner) { isError ->
            toggleSavedOptionsResult(isError)
        }

        viewModel.savedCardPresenceLive?.observe(viewLifecycleOwner) { status ->
            showNoSavedOptions(status)
        }

        // onGlobalVaultLogout writes to errorDialogLive or savedCardPresenceLive, then
        // paymentProcessingLive and navigateLive, so the observers registered here run as part of
        // that call.
        viewModel.logoutLive?.observe(viewLifecycleOwner) { unlocked ->
            onGlobalVaultLogout(unlocked)
        }

        // Manage cards opens only for a true value and only while the activity is alive.
        viewModel.loginLive?.observe(viewLifecycleOwner) { status ->
            openManageCards(status)
        }


        viewModel.modeListLive?.observe(viewLifecycleOwner) { recommendedModesList ->
            showRecommendedOptions(recommendedModesList)
        }

        viewModel.errorDialogLive?.observe(viewLifecycleOwner) { visible ->
            hideUnlockSection(visible)
        }

        viewModel.loggedInLive?.observe(viewLifecycleOwner) { visible ->
            togglePhoneSettingLayout(visible)
        }

        viewModel.clbWalletLive?.observe(viewLifecycleOwner) { sodexoDetails ->
            showSodexoBalanceSheet(sodexoDetails)
        }

        // Shows the offer view only when getContentIfNotHandled returns a non-null value.
        viewModel.offerAppliedLive?.observe(viewLifecycleOwner) { showOfferChangeView ->
            val show = showOfferChangeView.getContentIfNotHandled()
            if (show != null) {
                showOfferView(show)
            }
        }

        viewModel.offerStatusLive?.observe(viewLifecycleOwner) { success ->
            onOfferValidated(success)
        }

        viewModel.offerRemovedLive?.observe(viewLifecycleOwner) { failureReasonEvent ->
            showErrorSnackBar(failureReasonEvent)
        }

        viewModel.offerErrorLive?.observe(viewLifecycleOwner) { errorBody ->
            showOfferFailure(errorBody)
        }


        // Recomputes isOfferValid for the cached other modes whenever this event arrives.
        viewModel.offerChangeEventLive?.observe(viewLifecycleOwner) { event ->
            refreshOfferValidity(event)
        }
        viewModel.cancelLive?.observe(viewLifecycleOwner) { visible ->
            showTpvSummary(visible)
        }

        // The consent dialog is considered only when the event content is true.
        viewModel.couponErrorLive?.observe(viewLifecycleOwner) { event ->
            onShowConsentDialog(event)
        }

    }

    /**
     * False or null content does nothing.
     */
    private fun onShowConsentDialog(event: Event<Boolean?>) {
        if (event.getContentIfNotHandled() == true) {
            showConsentDialog()
        }
    }

    /**
     * Each guard below returns silently. The dialog needs offers enabled and personalised offers
     * available, no consent already stored, and both a global vault token and a mobile number.
     */
    fun showConsentDialog() {
        val model = viewModel ?: return
        val config = InternalConfig

        if (!config.isOfferEnabled || !config.isUserPersonalizedOffersAvailable) return
        if (Utils.getUserConsent(model.appContext) != null) return

        val globalVaultData = Utils.getGlobalVaultStoredUserToken(model.appContext)
        if (globalVaultData.first.isNullOrEmpty() || globalVaultData.second.isNullOrEmpty()) return

        // Holds the shown sheet so the dismiss listener can reach it
        val bottomSheetShower = Ref.ObjectRef<BottomSheetShower>()

        val builder = BottomSheetBuilder(childFragmentManager, logTag).apply {
            title = getString(StringResourceIds.payu_unlock_your_personalised_rewards)
            cancelable = true
            positiveButtonText = getString(StringResourceIds.payu_confirm)
            negativeButtonText = getString(StringResourceIds.payu_skip)
            showCloseIcon = true

            AppCompatResources.getDrawable(requireContext(), DrawableRes.payu_rewards)
                ?.let { iconDrawable = it }

            // Declining stores a false consent through Utils.storeUserConsent. The guard above
            // checks Utils.getUserConsent before prompting.
            onDeclineListener = View.OnClickListener {
                Utils.storeUserConsent(requireContext(), false)
            }

            // The Ref is still empty when the listener is created. It is filled below before show,
            // so it holds the built sheet by the time a dismissal can happen.
            onDismissListener = OfferDismissListener(bottomSheetShower)
            onConfirmListener = ConsentConfirmListener(this@PaymentOptionFragment)
        }

        // Builds with false, stores the sheet in the Ref, then shows it.
        bottomSheetShower.element = builder.build(false)
        bottomSheetShower.element.show()
    }

    /**
     * Each mode with a type becomes offer-valid only if a user-selected offer exists and
     * Utils.isOfferAvailableInPaymentType accepts that type. Modes with a null type keep their old
     * flag. Nothing is redrawn here, so rows show the new flags on the next redraw, such as a
     * savedSelectionLive emission.
     */
    private fun refreshOfferValidity(event: Event<Boolean>) {
        for (paymentMode in otherPaymentModes) {
            val type = paymentMode.type
            if (type != null) {
                paymentMode.isOfferValid = InternalConfig.userSelectedOfferInfo != null && Utils.isOfferAvailableInPaymentType(type)
            }

        }
    }

    /**
     * True reuses the recommended row to show the user's accounts through HorizontalTilesAdapter,
     * which replaces any recommended adapter. A null account list becomes empty, and false changes
     * nothing.
     */
    private fun showTpvSummary(visible: Boolean) {
        if (visible) {
            recommendedOptionLayout?.visibility = View.VISIBLE
            tpvSummaryLayout?.visibility = View.VISIBLE
            tpvInfoText?.setText(getString(StringResourceIds.payu_tpv_info_summary))
            val adapter = HorizontalTilesAdapter(viewModel.getUserAccountList() ?: arrayListOf())
            recommendedRecycler?.adapter = adapter

        }

    }

    /**
     * Acts only when the event content is true. It first tells the offer validate listener false,
     * then shows a snackbar only if an offer is selected. The message uses that offer's
     * failureReason, or the "not applicable" string when there is none.
     */
    private fun showOfferFailure(body: Pair<Event<Boolean>, String?>) {
        if (body.first?.getContentIfNotHandled() == true) {
            offerValidateListener?.onValidateOfferResponse(false)
            if (InternalConfig.selectedOfferInfo != null) {
                val errorMessage = InternalConfig.selectedOfferInfo?.failureReason
                    ?: getString(StringResourceIds.payu_offer_not_applicable_on_this)
                ViewUtils.showSnackBar(
                    errorMessage,
                    DrawableRes.verification,
                    requireActivity(),
                    AttrRes.payu_color_FCE9E9
                )

            }
        }

    }

    /**
     * Acts only when the event content is true. The snackbar text comes from the pair's second
     * value, or the "try another payment" string if that is null.
     */
    private fun showErrorSnackBar(body: Pair<Event<Boolean>, String?>) {
        if (body.first?.getContentIfNotHandled() == true) {
            ViewUtils.showSnackBar(
                body.second
                    ?: getString(StringResourceIds.payu_please_try_another_payment),
                DrawableRes.verification,
                requireActivity(),
                AttrRes.payu_color_FCE9E9
            )

        }

    }

    /**
     * Only a true result notifies both stored listeners and opens OfferAppliedDialog for
     * viewModel.paymentOption. False or null does nothing.
     */
    private fun onOfferValidated(success: Event<Boolean>) {
        val isValid = success.getContentIfNotHandled();
        if (isValid == true) {
            offerValidateListener?.onValidateOfferResponse(true);
            bottomSheetValidateListener?.onValidateResultListener(true);
            val dialog =  OfferAppliedDialog(requireContext());
            dialog.showOfferAppliedDialog(viewModel.paymentOption);
        }

    }


    /**
     * Traced through the observers: an SI transaction posts errorDialogLive false, which
     * hideUnlockSection ignores. Otherwise savedCardPresenceLive false hides the result layout and
     * shows the quick-options block. The later writes clear the selection flag and show the result
     * layout through toggleSavedOptionsResult(true), and the lines after the fetch hide those
     * result views again.
     */
    private fun onGlobalVaultLogout(unlocked: Boolean) {
        val model = viewModel ?: return
        if (Utils.isSiTxn()) {
            model.errorDialogLive.value = false
        } else {
            model.savedCardPresenceLive.value = false
        }

        val (userToken, mobileNumber) = Utils.getGlobalVaultStoredUserToken(model.appContext)

        model.paymentProcessingLive.value = true
        model.navigateLive.value = true

        // A missing token or mobile number is sent as an empty string, and the view model's
        // transactionUuid goes in as merchantid.
        val params = hashMapOf(
            "userToken" to (userToken ?: ""),
            "merchantid" to model.transactionUuid,
            "mobileNumber" to (mobileNumber ?: "")
        )

        // The response goes to a QuickOptionsObserver built on the view model. Nothing is fetched
        // if apiLayer is null.
        SdkUiInitializer.apiLayer?.fetchGvQuickPay(
            params,
            false,
            QuickOptionsObserver(model)
        )

        savedOptionsResultLayout?.visibility = View.GONE
        unlockResultText?.visibility = View.GONE
        unlockInfoIcon?.visibility = View.GONE
        AnalyticsUtils.logData(
            requireContext(),
            "GV Logout Clicked",
            hashMapOf(
            )
        )

    }


    private fun togglePhoneSettingLayout(visible: Boolean) {
        if (visible) {
            phoneSettingLayout?.visibility = View.VISIBLE
        } else {
            phoneSettingLayout?.visibility = View.GONE
        }
    }

    /**
     * Only the true case resets the flag.
     */
    private fun clearPaymentOptionSelection(isLoading: Boolean) {
        if (isLoading) {
            InternalConfig.isPaymentOptionSelected = false
        }
    }

    /**
     * False leaves the unlock section untouched.
     */
    private fun hideUnlockSection(visible: Boolean) {
        if (visible) {
            globalVaultTitleLayout?.visibility = View.GONE
            savedOptionsResultLayout?.visibility = View.GONE
            isUnlockHidden = true
        }
    }

    /**
     * Returns without touching the current adapter when the list is null, for an SI transaction,
     * or when RE options, quick pay and personalised offers are all off.
     */
    private fun showRecommendedOptions(recommendedModesList: ArrayList<PaymentMode>?) {
        val optionList = recommendedModesList ?: return
        if (Utils.isSiTxn()) return

        val config = SdkUiInitializer.apiLayer?.config
        val quickPayEnabled = InternalConfig.isQuickPayEnabled
        val personalizedOffersAvailable = InternalConfig.isUserPersonalizedOffersAvailable

        // With a null config this check is skipped. The RE options are still left out below,
        // because config?.enableREOptions == true is false.
        if (config != null && !config.enableREOptions && !quickPayEnabled && !personalizedOffersAvailable) return

        val accumulatedOptions = ArrayList<PaymentMode>()

        // Title choice, for example: quick pay, offers enabled and personalised offers give a
        // single title with no subtitle. Quick pay alone gives a title and subtitle. With quick
        // pay off and offers disabled the result is null.
        val unlockTitle = viewModel?.let { VM ->
            val config = InternalConfig
            when {
                config.isQuickPayEnabled && config.isOfferEnabled && config.isUserPersonalizedOffersAvailable -> Pair(
                    VM.appContext.getString(StringResourceIds.payu_unlock_your_saved_options_and_more_offers),
                    null
                )

                !config.isQuickPayEnabled && config.isOfferEnabled && config.isUserPersonalizedOffersAvailable -> Pair(
                    VM.appContext.getString(StringResourceIds.payu_unlock_more_offers_for_you),
                    null
                )

                config.isQuickPayEnabled -> Pair(
                    VM.appContext.getString(StringResourceIds.payu_unlock_saved_options),
                    VM.appContext.getString(StringResourceIds.payu_view_your_saved)
                )

                else -> null
            }
        }

        val hasGlobalVaultToken = !Utils.getGlobalVaultStoredUserToken(requireContext()).first.isNullOrEmpty()
        // The unlock tile appears only for users without a stored token. If personalised offers
        // are available but offers are disabled and quick pay is off, unlockTitle is null and no
        // tile is added.
        if (!hasGlobalVaultToken && (InternalConfig.isQuickPayEnabled || InternalConfig.isUserPersonalizedOffersAvailable)) {
            unlockTitle?.let { (mainTitle, subtitle) ->
                accumulatedOptions.add(
                    PaymentMode().apply {
                        name = mainTitle
                        l1OptionSubText = subtitle
                        // The tile carries a single blank PaymentOption and is marked both as a
                        // global vault mode and as the unlock tile.
                        optionDetail = arrayListOf(PaymentOption())
                        isGlobalVaultPaymentMode = true
                        unlockOptionsTile = true
                    }
                )
            }
        }

        if (config?.enableREOptions == true) {
            accumulatedOptions.addAll(optionList)
        }

        if (accumulatedOptions.isEmpty()) {
            recommendedOptionLayout?.visibility = View.GONE
        } else {
            recommendedOptionLayout?.visibility = View.VISIBLE
            // For example, one unlock tile plus three RE options gives four items and an index of
            // 3.
            lastRecommendedIndex = accumulatedOptions.size - 1
        }

        // A new adapter is built on every call, so its click listener has to be assigned again
        // after creation.
        val recommendedAdapter = viewModel?.let {
            RecommendedOptionAdapter(accumulatedOptions)
        }

        recommendedRecycler?.adapter = recommendedAdapter

        recommendedAdapter?.onItemClickListener = RecommendedItemClickListener(this)
    }


    /**
     * True shows the result layout with the "no saved options" text. False hides it and shows the
     * quick-options block even if no list is loaded.
     */
    private fun showNoSavedOptions(status: Boolean) {
        if (status) {
            unlockResultText?.visibility = View.VISIBLE
            unlockResultText?.text = context?.getString(StringResourceIds.payu_no_saved_options)
            savedOptionsResultLayout?.visibility = View.VISIBLE
        } else {
            savedOptionsResultLayout?.visibility = View.GONE
            quickOptionsLayout?.visibility = View.VISIBLE
            quickOptionsRecycler?.visibility = View.VISIBLE
            unlockResultText?.visibility = View.GONE
        }
    }

    private fun toggleSavedOptionsResult(isError: Boolean) {
        if (isError) {
            unlockResultText?.visibility = View.VISIBLE
            savedOptionsResultLayout?.visibility = View.VISIBLE
        } else {
            unlockResultText?.visibility = View.GONE
            savedOptionsResultLayout?.visibility = View.GONE
        }
    }

    /**
     * First branch: the sheet is hidden and there is no valid selected offer. Every view-model
     * mode loses its offer flag, the list is republished to selectedModesLive, the change-offer
     * banner is hidden and, except on retry, the modes are handled again.
     */
    private fun updateOfferView(show: Boolean) {
        if (!show && (InternalConfig.selectedOfferInfo == null || InternalConfig.selectedOfferInfo?.isValid == false)) {
            this@PaymentOptionFragment.viewModel?.let { viewModel ->
                viewModel.paymentModes?.forEach { mode ->
                    mode.isOfferValid = false
                }

                // When the view is active, this setValue runs the observer that reassigns
                // paymentModes, so the call below receives this same list.
                viewModel.selectedModesLive.value = viewModel.paymentModes
            }

            changeOfferLayout?.visibility = View.GONE

            if (!InternalConfig.isRetryTxn) {
                viewModel.handlePaymentModes(paymentModes)
            }
        } else {
            val userSelectedOfferInfo = InternalConfig.userSelectedOfferInfo
            if (userSelectedOfferInfo != null) {
                // Keeps the modes that match the user's offer. If none match, saved options are
                // set to null, which makes that observer hide the quick-options block.
                val filteredModes = OfferFilterManager.filterPaymentMode(
                    userSelectedOfferInfo,
                    paymentModes
                )

                if (filteredModes.isNotEmpty()) {
                    viewModel.handlePaymentModes(filteredModes)
                } else {
                    this.viewModel?.let { model ->
                        model.isNoOffersAvailable = true
                        model.savedOptionsLive.value = null
                    }
                }
            }

            changeOfferLayout?.visibility = View.VISIBLE

            // Counts distinct offerKey values across the offer map. For example, entries with keys
            // A, A and B give 2, which selects the "offers applied" text with "2" and hides the
            // discount. A single distinct key shows the first map entry's title and description,
            // and zero hides the banner.
            val uniqueKey = mutableSetOf<String>()


            InternalConfig.selectedOfferInfo?.offerMap?.values?.forEach { offerSummery ->
                offerSummery.offerKey?.let { uniqueKey.add(it) }
            }

            val uniqueOfferTitles = uniqueKey.size

            if (uniqueOfferTitles > 1) {
                offerTitle?.text = requireContext().getString(
                    StringResourceIds.payu_offer_applied_text,
                    uniqueOfferTitles.toString()
                )
                offerDiscount?.visibility = View.GONE
            } else if (uniqueOfferTitles == 1) {
                val uniqueKey = InternalConfig.selectedOfferInfo?.offerMap?.keys?.firstOrNull()
                offerTitle?.text =
                    InternalConfig.selectedOfferInfo?.offerMap?.get(uniqueKey)?.title
                offerDiscount?.visibility = View.VISIBLE
                offerDiscount?.text =
                    InternalConfig.selectedOfferInfo?.offerMap?.get(uniqueKey)?.description
            } else {
                changeOfferLayout?.visibility = View.GONE
            }

            // The details link, which opens SKU details when tapped, is shown only for SKU offers.
            if (InternalConfig.selectedOfferInfo?.isSkuOffer == true) {
                offerDetails?.visibility = View.VISIBLE
            } else {
                offerDetails?.visibility = View.GONE
            }
        }

    }

    /**
     * Acts only when the event content is true. It returns silently if the card or its balance is
     * null, or if the amount is missing or not numeric. For example, an amount of "100" parses to
     * 100.0 and reaches the handler as "100.0", while "abc" stops here.
     */
    private fun showSodexoBalanceSheet(sodexoDetails: Pair<Event<Boolean?>, SodexoCardOption?>) {
        if (sodexoDetails.first.getContentIfNotHandled() == true) {
            val card = sodexoDetails.second
            val listener = SodexoBalanceCallback(card, this@PaymentOptionFragment)
            if (card == null) return
            val balance = card.balance ?: return
            val amount: Double = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: return

            val bottomSheet = RoundedCornerBottomSheet.newInstance(
                PayUUiLayoutIds.load_and_pay_bottom_sheet,
                ClwBottomSheetHandler(
                    context,
                    listener,
                    card.bankName,
                    balance,
                    amount.toString()
                )
            )

            childFragmentManager?.let {
                bottomSheet.show(it, "bottomSheetFragment")
            }
        }
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        AnalyticsUtils.logLifecycleEvent(context, PaymentOptionFragment::class.java.simpleName, "onAttach")
    }

    override fun onStart() {
        super.onStart()
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, PaymentOptionFragment::class.java.simpleName, "onStart")
        }
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, PaymentOptionFragment::class.java.simpleName, "onResume")
        }
    }

    override fun onPause() {
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, PaymentOptionFragment::class.java.simpleName, "onPause")
        }
        super.onPause()
    }

    override fun onStop() {
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, PaymentOptionFragment::class.java.simpleName, "onStop")
        }
        super.onStop()
    }

    /**
     * Drops every view reference, both validation listeners, the quick adapter and paymentModes,
     * so the fragment no longer points at a destroyed view tree. otherPaymentModes and
     * quickOptionsList keep their contents.
     */
    override fun onDestroyView() {
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, PaymentOptionFragment::class.java.simpleName, "onDestroyView")
        }
        quickOptionsLayout = null
        savedOptionsResultLayout = null
        otherOptionsLayout = null
        unlockInfoIcon = null
        gvSettingsIcon = null
        unlockSavedOptionsLayout = null
        quickOptionsRecycler = null
        otherOptionsRecycler = null
        checkoutOptionsLayout = null
        viewAllButton = null
        siSummaryTitle = null
        offerTitle = null
        offerDetails = null
        offerDiscount = null
        removeOfferButton = null
        changeOfferLayout = null
        globalVaultTitleLayout = null
        unlockResultText = null
        recommendedRecycler = null
        timerText = null
        globalVaultPhoneNumber = null
        recommendedOptionLayout = null
        paymentModes = null
        phoneSettingLayout = null
        offerValidateListener = null
        bottomSheetValidateListener = null
        quickOptionsAdapter = null
        manageOptionIcon = null
        tpvInfoText = null
        tpvSummaryLayout = null
        siSummaryLayout = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, PaymentOptionFragment::class.java.simpleName, "onDestroy")
        }
        super.onDestroy()
    }

    override fun onDetach() {
        context?.let {
            AnalyticsUtils.logLifecycleEvent(it, PaymentOptionFragment::class.java.simpleName, "onDetach")
        }
        super.onDetach()
    }

    /**
     * Only with a selected offer. It posts a false status, which onOfferValidated ignores, then an
     * error event that reaches showOfferFailure, then a false applied event that hides the
     * change-offer view.
     */
    override fun showOfferNotAvailableSnackBar() {
        this@PaymentOptionFragment.viewModel?.let {
            if (InternalConfig.selectedOfferInfo != null) {
                it.offerStatusLive.value = Event(false)
                it.offerErrorLive.value = Pair(Event(true), null)
                it.offerAppliedLive.value = Event(false)
            }
        }
    }

    override fun onItemClick(mode: PaymentMode) {
        viewModel.handlePaymentModeClick(mode)
    }

    override fun otherOptionSelected(mode: PaymentMode) {
        viewModel.onOtherOptionSelected(mode)
    }

    override fun showOfferView(body: Boolean) {
        viewModel.showChangeOfferView(body)
    }

    /**
     * The value is negated, so removeOffer(true) posts Event(false), which the offerAppliedLive
     * observer passes to showOfferView(false).
     */
    override fun removeOffer(body: Boolean) {
        viewModel.offerAppliedLive.value = Event(body.not())
    }


    /**
     * Only a UPI intent option while offers are disabled is selected here, and every other case is
     * ignored.
     */
    override fun updateSelectedPaymentOption(option: PaymentOption) {
        if (option.paymentType == PaymentType.UPI_INTENT && InternalConfig.isOfferEnabled.not()) {
            viewModel.selectPaymentOption(option, true)
        }
    }

    override fun validateOffer() {
        viewModel.applySavedCardFee()
    }

    override fun setSelectedPaymentMode(mode: PaymentMode) {
        viewModel!!.paymentMode = mode
    }

    /**
     * The listener is stored before anything else, so a null option leaves it waiting without
     * starting a fee fetch. The pg value decides the offer category, and bankCode is passed with
     * it.
     */
    override fun validate(
        paymentOption: PaymentOption?,
        bottomSheetValidateResultListener: BottomSheetValidateResultListener
    ) {
        this.bottomSheetValidateListener = bottomSheetValidateResultListener
        paymentOption?.let {
            val pg = Utils.getValueFromPaymentOption("pg", it.otherParams as HashMap<String, Any>) as String?
            val bankCode = Utils.getValueFromPaymentOption("bankCode", it.otherParams as HashMap<String, Any>) as String?
            val offerCategory = Utils.getCategoryForOffer(pg)
            viewModel.fetchConvenienceFeeWithDefaults(offerCategory, bankCode)

        }
    }


    /**
     * clearAmount true resets the header amount. Otherwise the header shows this option's extra
     * charge and GST, with a missing GST value treated as 0.0.
     */
    override fun updateHeaderAmount(paymentOption: PaymentOption, clearAmount: Boolean) {
        // needs to call for updating the amount view in Header
        if (clearAmount) {
            viewModel.refreshAmountDisplay()
        } else {
            viewModel.updateAmountDisplay(
                additionalCharges = paymentOption.additionalCharge,
                gstValue = paymentOption.gstValue ?: 0.0,
                gstRate = paymentOption.gstPercentageValue,
            )
        }
    }


    /**
     * Stores the offer listener. Unlike the bottom-sheet overload, it also passes the option
     * itself to the fee fetch.
     */
    override fun validate(
        paymentOption: PaymentOption,
        validateOfferResultListener: ValidateOfferResultListener
    ) {
        offerValidateListener = validateOfferResultListener
        val pg = Utils.getValueFromPaymentOption("pg", paymentOption.otherParams as? HashMap<String, Any>) as String?
        val bankCode = Utils.getValueFromPaymentOption("bankCode", paymentOption.otherParams as? HashMap<String, Any>) as String?
        val offerCategory = Utils.getCategoryForOffer(pg)
        viewModel.fetchConvenienceFeeWithDefaults(
            offerCategory, bankCode, paymentOption = paymentOption
        )


    }
    /**
     * A null option resets the header amount, and otherwise the option's charges and GST,
     * defaulting to 0.0, are shown.
     */
    override fun updateHeaderAmount(paymentOption: PaymentOption?) {
        // needs to call for updating the amount view in header
        if (paymentOption != null) {
            viewModel.updateAmountDisplay(
                additionalCharges = paymentOption.additionalCharge,
                gstValue = paymentOption.gstValue ?: 0.0,
                gstRate = paymentOption.gstPercentageValue,
            )
        } else {
            viewModel.refreshAmountDisplay()
        }

    }

    /**
     * Runs only for a true value and a live, non-finishing activity. The fragment receives the
     * current saved list, a flag to hide adding a card, and the View All label as its origin.
     */
    private fun openManageCards(isError: Boolean) {
        if (!isError || activity == null || requireActivity().isDestroyed || requireActivity().isFinishing) {
            return
        }

        val savedOptions = viewModel.savedOptionsLive.value as ArrayList<PaymentOption?>?
        val ctaText = context?.getString(StringResourceIds.payu_view_all)

        val cardListFragment = ManageCardsFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("PayUSavedCards", savedOptions)
                putBoolean("should_hide_add_card", true)
                putString("initiated_from", ctaText)
            }
        }

       viewModel.navigateToFragment(cardListFragment, null, null)
        AnalyticsUtils.logCheckoutL1CTAClickEvent(
            requireActivity().applicationContext,
            "Manage Cards",
            "Quick Options"
        )
    }

    /**
     * Opens the same saved-card list with only the cards argument, no matter which view was
     * tapped.
     */
    private fun openSavedCards(view: View) {
        val savedOptions = viewModel.savedOptionsLive.value as ArrayList<PaymentOption?>?
        val cardListFragment = ManageCardsFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("PayUSavedCards", savedOptions)
            }
        }

        viewModel.navigateToFragment(cardListFragment, null, null)
    }

    /**
     * Shows both the summary layout and its title, whatever the message.
     */
    private fun showSiSummaryTitle(message: String?) {
        siSummaryLayout?.visibility = View.VISIBLE
        siSummaryTitle?.visibility = View.VISIBLE
        siSummaryTitle?.text = message
    }

    /**
     * A null list hides the section, but an empty list still shows it. Each emission builds a new
     * adapter and logs the screen-loaded event with the current screenLoadTime, which may be null.
     */
    private fun showOtherOptions(paymentModesList: ArrayList<PaymentMode>?) {
        if (paymentModesList == null) {
            this.otherOptionsLayout?.visibility = View.GONE
        } else {
            this.otherOptionsLayout?.visibility = View.VISIBLE
            otherPaymentModes.clear()
            otherPaymentModes.addAll(paymentModesList)
            checkoutOptionsLayout?.visibility = RelativeLayout.VISIBLE
            otherOptionsRecycler?.adapter =
                childFragmentManager.let {
                    OtherPaymentOptionsAdapter(
                        this@PaymentOptionFragment,
                        this@PaymentOptionFragment,
                        paymentModesList,
                        it,
                        this@PaymentOptionFragment
                    )
                }
            context?.let {
                AnalyticsUtils.logCheckoutScreenLoadedEvent(
                    it, screenLoadTime
                )
            }
        }
    }

    /**
     * Hides the unlock prompt and sets a vertical layout manager on every call. An existing
     * adapter keeps its instance, receives the new list, and is set on the recycler again.
     */
    private fun setQuickOptions(quickOptionList: ArrayList<PaymentMode>) {
        unlockSavedOptionsLayout?.visibility = View.GONE
        quickOptionsLayout?.visibility = View.VISIBLE
        quickOptionsRecycler?.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        if (quickOptionsAdapter == null) {
            quickOptionsAdapter = QuickOptionsAdapter(quickOptionList, this)
        } else {

            quickOptionsAdapter?.quickOptionList = quickOptionList
        }


        quickOptionsRecycler?.adapter = quickOptionsAdapter
    }

    /**
     * Up to two items are all shown and the button is hidden. With more, the expanded state shows
     * all items with "view less", and the collapsed state shows the first two with "view all". For
     * example, five collapsed items give two rows.
     */
    private fun showQuickOptions(savedOptionsList: ArrayList<PaymentMode>, isViewAll: Boolean) {
        if (savedOptionsList.size <= 2) {
            setQuickOptions(savedOptionsList)
            viewAllButton?.visibility = View.GONE
            return
        }
        if (isViewAll) {
            setQuickOptions(savedOptionsList)
            viewAllButton?.text = context?.getString(StringResourceIds.payu_view_less)
            viewAllButton?.visibility = View.VISIBLE
        } else {
            val limitedList = ArrayList(savedOptionsList.take(2))
            setQuickOptions(limitedList)
            viewAllButton?.text = context?.getString(StringResourceIds.payu_view_all)
            viewAllButton?.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            IdRes.tvViewAll -> {
                if (activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
                    // The new state comes from the current button text. If the button reads "view
                    // all", the list expands, and otherwise it collapses.
                    isViewAllExpanded =
                        (viewAllButton?.text.toString() == context?.getString(StringResourceIds.payu_view_all))
                    viewModel.savedOptionsLive?.value?.let { showQuickOptions(it, isViewAllExpanded) }
                    AnalyticsUtils.logCheckoutL1CTAClickEvent(
                        requireActivity().applicationContext,
                        "View All", "Quick Options"
                    )
                }

                // The offer view is hidden after every View All tap, even when the activity check
                // above fails.
                viewModel.showChangeOfferView(false)
            }

            // Clears the user's offer, hides its banner and refreshes saved cards. It then
            // recomputes the fee for the current option with isRemoved set, passing a card token
            // only when that option is a SavedCardOption.
            IdRes.tvRemoveOfferButton -> {
                InternalConfig.userSelectedOfferInfo = null
                viewModel.showChangeOfferView(false)
                viewModel.refreshSavedCards()

                viewModel.paymentOption?.let { paymentOption ->
                    val pg =
                        Utils.getValueFromPaymentOption(
                            "pg",
                            paymentOption.otherParams as HashMap<String, Any>
                        ) as String?
                    val bankCode =
                        Utils.getValueFromPaymentOption(
                            "bankCode",
                            paymentOption.otherParams as HashMap<String, Any>
                        ) as String?
                    val offerCategory = Utils.getCategoryForOffer(pg)
                    viewModel.fetchConvenienceFeeWithDefaults(
                        offerCategory, bankCode, cardHash = (paymentOption as? SavedCardOption)?.cardToken, paymentOption = paymentOption, isRemoved = true
                    )

                }

            }

            // Posts the info bottom-sheet layout id with no extra data for the view model to
            // display.
            IdRes.tvGvUnlockSavedOptionsResultInfo -> {
                viewModel?.dialogLive?.setValue(Pair(PayUUiLayoutIds.global_vault_info_bottomsheet, null))
            }

            // The phone number and the settings icon both open the login settings sheet.
            IdRes.tvGlobalVaultPhoneNumber, IdRes.ivGvSettings -> {
                viewModel.showLoginSettingsSheet()
            }

            IdRes.tvOfferDetails -> {
                viewModel?.showSkuDetails(true)

            }

        }
    }
}
