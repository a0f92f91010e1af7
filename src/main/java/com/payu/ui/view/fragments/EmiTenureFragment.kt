/*
 * Drives the EMI tenure payment screen: it picks one of five layouts from the PaymentState
 * argument, wires input handlers to that layout, and reflects LiveData from the fragment-scoped
 * EmiViewModel2 and the activity-scoped CheckoutViewModel onto its views. Control starts in
 * onCreate, which reads the tenure list and state from arguments. onCreateView then builds both
 * view models, inflates the layout, binds handlers and views, registers every observer and finally
 * initializes the handlers. A bottom sheet is opened whenever noCostEmiChangedData emits a layout
 * id, and the sheet calls back into getInflatedView to fill in either the tenure list or the
 * save-card nudge. The emiTenures and allEmiTenures fields are swapped while an offer sheet is
 * visible, so the list a sheet shows depends on that order of events.
 */
package com.payu.ui.view.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.EMIOption
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.commonui.utils.CommonUIViewUtils
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.EmiTenuresAdapter
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.InputFormatWatcher
import com.payu.ui.view.customViews.OfferAppliedDialog
import com.payu.ui.view.fragments.handlers.CardHandler
import com.payu.ui.view.fragments.handlers.CardNumberHandler
import com.payu.ui.view.fragments.handlers.EmiFragmentCallback
import com.payu.ui.view.fragments.handlers.NudgeHandler
import com.payu.ui.view.fragments.handlers.OfferHandler
import com.payu.ui.view.fragments.handlers.PanInputHandler
import com.payu.ui.view.fragments.handlers.PanNumberHandler
import com.payu.ui.view.fragments.handlers.VerifyErrorHandler
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.EmiViewModel2
import com.payu.ui.viewmodel.PayuViewModelFactory

/**
 * The fragment is its own click, checked-change and bottom-sheet listener, so onClick,
 * onCheckedChanged and the sheet callbacks all funnel back into this class.
 */
class EmiTenureFragment : Fragment(), View.OnClickListener, EmiFragmentCallback,
    RoundedCornerBottomSheet.OnBottomSheetListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Chooses the layout in onCreateView; a value matching none of the five states leaves the view
     * null.
     */
    private var emiOptionHolder: PaymentState? = null

    override val isPanRequired: Boolean
        get() = emiOptionHolder == PaymentState.MobilePanTenureEligibility
    private var continueButton: Button? = null
    internal var emiViewModel: EmiViewModel2? = null
    private var nudgeHandler: NudgeHandler? = null
    private var verifyErrorHandler: VerifyErrorHandler? = null
    private var panHandler: PanInputHandler? = null
    private var bankImageView: ImageView? = null
    private var footerEmiName: TextView? = null
    /**
     * Source list for the tenure sheet. It is filled from arguments in onCreate, replaced with
     * clones on every emiOptionsData emission, and narrowed or restored by the sheetVisibleLive
     * observer.
     */
    private var emiTenures: ArrayList<PaymentOption>? = ArrayList()
    private var tenuresAdapter: EmiTenuresAdapter? = null
    /**
     * Holds only the most recent sheet; each noCostEmiChangedData emission creates a new instance
     * and overwrites this reference.
     */
    private var bottomSheet: RoundedCornerBottomSheet? = null
    private var emiSummaryLayout: ConstraintLayout? = null
    private var processingFeeLayout: ConstraintLayout? = null
    private var emiSummaryTitle: TextView? = null
    private var processingFeeTitle: TextView? = null
    private var transparentView: View? = null
    private var scrollView: NestedScrollView? = null
    private var addCardLayout: ConstraintLayout? = null
    /**
     * Kept so the same listener instance can be passed to ViewUtils.removeViewTreeListener when
     * the CVV overlay is hidden.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var saveCardRow : ConstraintLayout?= null
    private var savedCardNudgeIcon : ImageView? = null
    private var saveCardNudgeButton : Button? = null
    private var continueWithoutSavingView : TextView? = null
    private var saveCardCheckBox: CheckBox? = null
    /**
     * Mirrors emiLoadingData and is read by setupSaveCardNudge to choose between the back-only
     * nudge and the save-or-continue nudge.
     */
    private var isSaveCardRequired: Boolean = false
    /**
     * Last value from selectedEmiData; its charges and revised principal feed the amount display.
     */
    private var selectedEmiOption: EMIOption? = null
    private var vaultRowView: View? = null
    private var cardHandler: CardHandler? = null
    private var cardNumberHandler: CardNumberHandler? = null
    private var offerHandler: OfferHandler? = null
    private var panNumberHandler: PanNumberHandler? = null
    private var sharedViewModel: CheckoutViewModel? = null


    private var summaryTitleLayout: RelativeLayout? = null
    private var summaryTitleView: TextView? = null

    /**
     * Snapshot of the unfiltered tenures taken when an offer narrows the list, used to restore it
     * once the sheet is hidden.
     */
    private var allEmiTenures: ArrayList<PaymentOption>? = ArrayList()


    /**
     * Runs each time a sheet is inflated. With an empty or null list it returns before touching
     * the RecyclerView, so no adapter is attached. A single adapter is reused across sheets and
     * only its list is swapped, keeping the original click listener.
     */
    private fun setupEmiTenuresList(view: View) {
        if (emiTenures.isNullOrEmpty()) return
        val rvTenures = view.findViewById<RecyclerView>(R.id.rvEmiTenures)
        val ivCloseIcon = view.findViewById<ImageView>(R.id.ivCloseIcon)
        // The close icon only dismisses the sheet; it does not change the selected tenure.
        ivCloseIcon?.setOnClickListener { bottomSheet?.dismiss() }
        rvTenures?.layoutManager = LinearLayoutManager(context)
        if (tenuresAdapter == null) {
            tenuresAdapter =
                EmiTenuresAdapter(emiTenures, EmiTenureClickListener(this))
        } else {
            tenuresAdapter?.setList(emiTenures ?: return)
        }
        rvTenures?.adapter = tenuresAdapter
    }

    /**
     * Registers every observer against viewLifecycleOwner, so they stop delivering when the view
     * is destroyed and are registered again on the next onCreateView.
     */
    private fun observeViewModels() {
        // A non-empty error message reveals the summary title. A null or empty value leaves the
        // layout as it was and does not hide it.
        emiViewModel?.cardErrorData?.observe(viewLifecycleOwner){
            if(!it.isNullOrEmpty())
            {
                summaryTitleLayout?.visibility = View.VISIBLE
                summaryTitleView?.text = it
            }
        }
        emiViewModel?.offerAvailableData?.observe(viewLifecycleOwner) {}
        emiViewModel?.continueEnabledData?.observe(viewLifecycleOwner){
            if(it) ViewUtils.enableView(continueButton) else ViewUtils.disableView(continueButton)
        }
        emiViewModel?.cardNumberColorData?.observe(viewLifecycleOwner){
            ImageViewUtils.setImage(bankImageView,it)
        }
        emiViewModel?.emiTextColorData?.observe(viewLifecycleOwner) {
            footerEmiName?.text = it
        }
        // Rebuilds the list from scratch on each emission. Every entry is cast to EMIOption before
        // clone(), so any other PaymentOption subtype would throw ClassCastException. A null list
        // leaves emiTenures empty, which makes setupEmiTenuresList skip the sheet list.
        emiViewModel?.emiOptionsData?.observe(viewLifecycleOwner){
            emiTenures = ArrayList()
            if(it!=null) {
                for(emiOption in it) {
                    emiTenures?.add((emiOption as EMIOption).clone() as EMIOption)
                }
            }
        }
        // The emitted value is a layout resource id handed to the new sheet, for example
        // R.layout.save_card_nudge_bottomsheet from onClick. Nothing is shown while the activity
        // is finishing or destroyed. The listener set after show is what routes the sheet's
        // getInflatedView back here.
        emiViewModel?.noCostEmiChangedData?.observe(viewLifecycleOwner){
            if(!requireActivity().isFinishing && !requireActivity().isDestroyed) {
                bottomSheet = RoundedCornerBottomSheet.newInstance(it)
                bottomSheet?.show(requireActivity().supportFragmentManager, bottomSheet?.tag)
                bottomSheet?.setListener(this)
            }
        }
        // Starting payment processing closes whichever sheet is open, including the nudge whose
        // buttons set this flag.
        emiViewModel?.paymentProcessingLive?.observe(viewLifecycleOwner) {
            if (it == true) {
                bottomSheet?.dismiss()
            }
        }
        emiViewModel?.paymentProcessingLive?.observe(viewLifecycleOwner) { paymentProcessing ->
            if (paymentProcessing == true) {
                bottomSheet?.dismiss()
            }
        }
        emiViewModel?.pendingLive?.observe(viewLifecycleOwner) {
            if (it == true)
                ViewUtils.showProgressDialog(context)
            else
                ViewUtils.hideProgressDialog()
        }
        // Only a true event value shows the dialog; every other value, including null, hides it.
        emiViewModel?.progressLive?.observe(viewLifecycleOwner) { event ->
            if (event?.contentIfNotHandled == true)
                ViewUtils.showProgressDialog(context)
            else
                ViewUtils.hideProgressDialog()
        }
        // A null summary hides the whole summary row rather than leaving stale text in it.
        emiViewModel?.emiSummaryData?.observe(viewLifecycleOwner){
            if(it!=null) {
                emiSummaryLayout?.visibility = View.VISIBLE
                emiSummaryTitle?.text = it
            } else {
                emiSummaryLayout?.visibility = View.GONE
            }
        }
        // Despite its name, this value fills the processing-fee row and hides that row when null.
        emiViewModel?.emiPayButtonTextData?.observe(viewLifecycleOwner){
            if(it!=null) {
                processingFeeLayout?.visibility = View.VISIBLE
                processingFeeTitle?.text = it
            } else {
                processingFeeLayout?.visibility = View.GONE
            }
        }
        // Each applied offer triggers a fresh EMI calculation; false emissions are ignored.
        sharedViewModel?.offerAppliedLive2?.observe(viewLifecycleOwner){
            if (it){
                emiViewModel?.calculateEmi()
            }
        }
        sharedViewModel?.sheetVisibleLive?.observe(viewLifecycleOwner){
            // Narrow the tenures to the selected offer, keeping the full list to restore later
            if (it == true && (!InternalConfig.isPaymentOptionSelected || InternalConfig.selectedOfferInfo?.isValidated == true)) {
                val tenures = emiTenures
                allEmiTenures = tenures
                emiTenures = sharedViewModel?.let { viewModel ->
                    val filteredTenures = OfferFilterManager.handleEMITenureOnOfferSelection(tenures)
                    if (!filteredTenures.isNullOrEmpty()) {
                        filteredTenures
                    } else {
                        // When the offer matches no tenure, the change-offer view is hidden and
                        // the full list stays in place, so the sheet never opens empty.
                        viewModel.showChangeOfferView(false)
                        tenures
                    }
                }
                // Returning here keeps the restore branch below from immediately undoing the
                // filter.
                return@observe
            }
            // Restores the full list and also pushes it to the view model. For example, six
            // tenures narrowed to two by an offer come back as six once the sheet is hidden.
            if (!allEmiTenures.isNullOrEmpty()) {
                val tenures = allEmiTenures
                emiTenures = tenures
                if (tenures != null) {
                    emiViewModel?.emiTenureList = tenures
                }
            }
        }
        // The event is consumed once. Its value drives the change-offer view, and a false value
        // also clears the offer flag in the view model.
        emiViewModel?.offerAppliedLive?.observe(viewLifecycleOwner){
            val offerApplied = it?.contentIfNotHandled as Boolean?
            if (offerApplied != null) {
                sharedViewModel?.showChangeOfferView(offerApplied)
                if (!offerApplied) {
                    emiViewModel?.updateOfferApplied(false)
                }
            }
        }
        emiViewModel?.selectedEmiData?.observe(viewLifecycleOwner){
            selectedEmiOption = it
        }
        // Missing charges on the selected option default to 0.0. isOfferOnly is true when either
        // an instant discount or EMI offer info is present in InternalConfig.
        emiViewModel?.emiRevisedData?.observe(viewLifecycleOwner){ revisedAmount ->
            sharedViewModel?.let { viewModel ->
                val gstFlatValue = selectedEmiOption?.cardBinInfo?.gstFlatValue ?: 0.0
                val gstPercentageValue = selectedEmiOption?.gstPercentageValue ?: 0.0
                val additionalCharge = selectedEmiOption?.additionalCharge ?: 0.0
                viewModel.updateAmountDisplay(
                    revisedAmount,
                    additionalCharge,
                    gstFlatValue,
                    gstPercentageValue,
                    isOfferOnly = InternalConfig.selectedOfferInfo?.totalInstantDiscount != null || InternalConfig.emiOfferInfo != null,
                    isPriceSplitPending = true
                )
            }
        }
        // Every calculation request published by the view model is fetched immediately, closing a
        // loop between calculateEmi and fetchEmiCalculation.
        emiViewModel?.calculateRequestData?.observe(viewLifecycleOwner){
            it?.let { request -> emiViewModel?.fetchEmiCalculation(request) }
        }
        // Any interestDisplayData emission submits the EMI payment; the emitted value itself is
        // not read.
        emiViewModel?.interestDisplayData?.observe(viewLifecycleOwner){
            emiViewModel?.submitEmiPayment()
        }
        emiViewModel?.tooltipLiveData?.observe(viewLifecycleOwner){

        }

        emiViewModel?.amountChangedData?.observe(viewLifecycleOwner) {
            ViewUtils.showSnackBar(
                requireContext().resources.getString(R.string.payu_tenure_revisit_message),
                R.drawable.payu_emi, requireActivity()
            )
        }
        // While the CVV prompt is shown, a transparent overlay covers the form and the scroll view
        // consumes every touch, since its listener returns true. Hiding it removes the layout
        // listener, hides the overlay and restores scrolling.
        emiViewModel?.cvvShownData?.observe(viewLifecycleOwner){
            if(it == true) {
                attachLayoutListener()
            } else {
                ViewUtils.removeViewTreeListener(globalLayoutListener, addCardLayout)
                transparentView?.visibility = View.GONE
                scrollView?.setOnTouchListener(null)
            }
        }

        // The dialog shows once per event, and the applied flag is then set in the view model.
        emiViewModel?.offerStatusLive?.observe(viewLifecycleOwner){
            if (it?.contentIfNotHandled == true) {
                val offerAppliedDialog = OfferAppliedDialog(requireContext())
                offerAppliedDialog.showOfferAppliedDialog(sharedViewModel?.paymentOption)
                emiViewModel?.updateOfferApplied(true)
            }
        }
        // The snackbar appears only when an offer is selected, using its failureReason or a
        // generic message when that reason is null. updateOfferApplied(true) runs whether or not
        // the snackbar is shown.
        emiViewModel?.offerErrorLive?.observe(viewLifecycleOwner){
            if (it?.first?.contentIfNotHandled == true) {
                if (InternalConfig.selectedOfferInfo != null)
                    ViewUtils.showSnackBar(
                        InternalConfig.selectedOfferInfo?.let { it.failureReason } ?:
                        requireContext().getString(R.string.payu_offer_not_applicable_on_this),
                        R.drawable.verification, requireActivity(), R.color.payu_color_FCE9E9
                    )
                emiViewModel?.updateOfferApplied(true)
            }
        }

        emiViewModel?.paymentStartedLive?.observe(viewLifecycleOwner){
            if(it == true) {
                ViewUtils.hideSoftKeyboard(activity)
            }
        }
        // The save-card row's visibility is later read by onClick to decide whether tapping pay
        // opens the save-card nudge instead.
        emiViewModel?.offerTextData?.observe(viewLifecycleOwner) {
            if(it == true) {
                saveCardRow?.visibility = View.VISIBLE
            } else {
                saveCardRow?.visibility = View.GONE
            }
        }
        emiViewModel?.emiLoadingData?.observe(viewLifecycleOwner) {
            // A null value counts as false, so the nudge defaults to the save-or-continue mode.
            isSaveCardRequired = it == true
        }

        // Charges are recomputed only when otherParams is a HashMap yielding a bank code. If the
        // merchant does not pass additional charges, the fee and tax come from CFManager, and no
        // update happens when CFManager returns null. If the merchant passes charges, the selected
        // option's charge and GST are used instead. Without a selected option the principal falls
        // back to the payment amount minus any instant discount; for example, an amount of "5000"
        // with a 500 discount gives 4500.0, and a non-numeric amount string throws
        // NumberFormatException.
        emiViewModel?.selectedOptionLiveData?.observe(viewLifecycleOwner){
            if(it!=null){
                val albUrls = it.otherParams
                val bankCode =  if(albUrls!=null && albUrls is HashMap<*, *>)  Utils.getBankCodeFromMap(albUrls as HashMap<String, Any>)  else null

                if(bankCode!=null) {
                    val cfDetails =  CFManager.getCFandTaxAmount(bankCode)
                    val additionalChargePassedByMerchant = Utils.isAdditionalChargePassedByMerchant()
                    if(cfDetails!=null && !additionalChargePassedByMerchant){
                        sharedViewModel?.let { viewModel ->
                            viewModel.updateAmountDisplay(
                                if (selectedEmiOption != null) selectedEmiOption?.revisedPrincipal else SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()?.minus(InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0),
                                emiProcessingFee = cfDetails.first,
                                emiProcessingGstAmount =  cfDetails.second, isOfferOnly = InternalConfig.selectedOfferInfo?.totalInstantDiscount != null || InternalConfig.emiOfferInfo != null,
                                isPriceSplitPending = true
                            )
                        }
                    } else if (additionalChargePassedByMerchant){
                        sharedViewModel?.let { viewModel ->
                            viewModel.updateAmountDisplay(
                                if (selectedEmiOption != null) selectedEmiOption?.revisedPrincipal else SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()?.minus(InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0),
                                selectedEmiOption?.additionalCharge ?: 0.0,
                                selectedEmiOption?.cardBinInfo?.gstFlatValue ?: 0.0,
                                selectedEmiOption?.gstPercentageValue,
                                isOfferOnly = (InternalConfig.selectedOfferInfo?.totalInstantDiscount != null || InternalConfig.emiOfferInfo != null), isPriceSplitPending = true
                            )
                        }
                    }
                }
            }
        }
        // A logged-in user only refreshes the vault row. Otherwise the row stays visible only
        // while the OTP timer text is non-empty, and the payment option's error is cleared and the
        // option re-posted so its observers redraw.
        sharedViewModel?.loggedInLive?.observe(viewLifecycleOwner) {
            if (it == true) {
                updateVaultView()
                return@observe
            }
            if (vaultRowView == null) {
                vaultRowView =
                    view?.findViewById(R.id.rlGlobalVaultPhoneStting)
            }
            val timerValue = sharedViewModel?.verifyOtpLive?.value
            if (!timerValue.isNullOrEmpty()) {
                vaultRowView?.visibility = View.VISIBLE
                updateVaultView()
            } else {
                vaultRowView?.visibility = View.GONE
            }
            sharedViewModel?.let { viewModel ->
                viewModel.paymentOptionLive.value = viewModel.paymentOption?.apply { error = "" }
            }
        }
        // Registered once per view, after the vault row has been resolved above.
        observeVaultPhone()
    }

    /**
     * The phone number and the settings icon open the same login settings sheet. They are bound
     * only to the row found in onCreateView.
     */
    private fun bindVaultListeners() {
        val tvVaultPhoneNumber = vaultRowView?.findViewById<TextView>(R.id.tvGlobalVaultPhoneNumber)
        val ivGvSettings = vaultRowView?.findViewById<ImageView>(R.id.ivGvSettings)

        tvVaultPhoneNumber?.setOnClickListener {
            sharedViewModel?.showLoginSettingsSheet()
        }

        ivGvSettings?.setOnClickListener {
            sharedViewModel?.showLoginSettingsSheet()
        }
    }

    /**
     * Lazily resolves the row, then applies these rules. A non-empty timer always shows the row.
     * With no timer, the row shows whenever a token exists, even an empty one, while the settings
     * icon hides for a null or empty token; for example, token "" and a null timer give a visible
     * row with no icon.
     */
    private fun updateVaultView() {
        if (vaultRowView == null) {
            vaultRowView =
                view?.findViewById(R.id.rlGlobalVaultPhoneStting)
        }
        val vaultPhone = sharedViewModel?.getVaultUserToken()

        val tvVaultPhoneNumber =
            vaultRowView?.findViewById<TextView>(R.id.tvGlobalVaultPhoneNumber)
        val ivGvSettings =
            vaultRowView?.findViewById<ImageView>(R.id.ivGvSettings)

        tvVaultPhoneNumber?.text = vaultPhone
        ivGvSettings?.visibility =
            if (vaultPhone.isNullOrEmpty()) View.GONE else View.VISIBLE
        val timerValue = sharedViewModel?.verifyOtpLive?.value
        if (timerValue.isNullOrEmpty()) {
            if (vaultPhone != null)
                vaultRowView?.visibility = View.VISIBLE
            else
                vaultRowView?.visibility = View.GONE
        } else {
            vaultRowView?.visibility = View.VISIBLE
        }
    }

    /**
     * The observer shows the row when either the timer text or the vault token is non-empty. The
     * block after it applies the current timer value straight away, but only when that value is
     * non-null and non-empty.
     */
    private fun observeVaultPhone() {
        if (vaultRowView == null) {
            vaultRowView =
                view?.findViewById(R.id.rlGlobalVaultPhoneStting)
        }
        sharedViewModel?.verifyOtpLive?.observe(viewLifecycleOwner) {
            val tvTimer = vaultRowView?.findViewById<TextView>(R.id.tvTimer)
            val tvVaultPhoneNumber = vaultRowView?.findViewById<TextView>(R.id.tvGlobalVaultPhoneNumber)
            val ivGvSettings = vaultRowView?.findViewById<ImageView>(R.id.ivGvSettings)
            tvTimer?.text = it
            val vaultPhone = sharedViewModel?.getVaultUserToken()
            tvVaultPhoneNumber?.text = vaultPhone
            if (vaultPhone.isNullOrEmpty()) {
                ivGvSettings?.visibility = View.GONE
                tvVaultPhoneNumber?.visibility = View.GONE
            } else {
                ivGvSettings?.visibility = View.VISIBLE
                tvVaultPhoneNumber?.visibility = View.VISIBLE
            }
            if (!it.isNullOrEmpty() || !vaultPhone.isNullOrEmpty())
                vaultRowView?.visibility = View.VISIBLE
            else
                vaultRowView?.visibility = View.GONE
        }
        val timerValue = sharedViewModel?.verifyOtpLive?.value
        if (timerValue != null) {
            // An empty timer returns early, leaving row visibility to the observer registered
            // above.
            if (timerValue.isEmpty()) return
            val tvTimer = vaultRowView?.findViewById<TextView>(R.id.tvTimer)
            val tvVaultPhoneNumber = vaultRowView?.findViewById<TextView>(R.id.tvGlobalVaultPhoneNumber)
            val ivGvSettings = vaultRowView?.findViewById<ImageView>(R.id.ivGvSettings)

            tvTimer?.text = timerValue
            val vaultPhone = sharedViewModel?.getVaultUserToken()
            tvVaultPhoneNumber?.text = vaultPhone

            if (vaultPhone.isNullOrEmpty()) {
                ivGvSettings?.visibility = View.GONE
                tvVaultPhoneNumber?.visibility = View.GONE
            } else {
                ivGvSettings?.visibility = View.VISIBLE
                tvVaultPhoneNumber?.visibility = View.VISIBLE
            }
            vaultRowView?.visibility = View.VISIBLE
        }
    }

    /**
     * The listener returned by ViewUtils is stored so the matching removal in the cvvShownData
     * observer can detach it.
     */
    private fun attachLayoutListener() {
        globalLayoutListener = ViewUtils.attachViewTreeListener(
            addCardLayout, transparentView
        )
        transparentView?.visibility = View.VISIBLE
        scrollView?.setOnTouchListener { _, _ -> true }
    }

    /**
     * Builds the nudge sheet in one of two modes. When isSaveCardRequired is true, reached from
     * the nudge icon, the button reads back and only sets paymentProcessingLive, which dismisses
     * the sheet without paying. Otherwise, reached from pay with the save switch off, the user can
     * save the card and pay, or pay without saving. Both paying paths reset layout security to
     * false.
     */
    private fun setupSaveCardNudge(view: View) {
        saveCardNudgeButton = view.findViewById(R.id.btnSaveCardNudgePayNow)
        continueWithoutSavingView = view.findViewById(R.id.tvContinueWithoutSaving)

        ViewUtils.updateBackgroundColor(
            requireContext(),
            saveCardNudgeButton,
            SdkUiInitializer.apiLayer?.config?.primaryColor,
            R.color.one_payu_colorPrimary
        )
        ViewUtils.updateButtonTextColor(
            saveCardNudgeButton,
            SdkUiInitializer.apiLayer?.config?.baseTextColor
        )

        if(isSaveCardRequired) {
            saveCardNudgeButton?.text = resources.getString(R.string.payu_back)
            continueWithoutSavingView?.visibility = View.GONE
            saveCardNudgeButton?.setOnClickListener {
                emiViewModel?.paymentProcessingLive?.value = true
            }
            // Returning here keeps the paying listeners below from being attached in back-only
            // mode.
            return
        }
        saveCardNudgeButton?.text = resources.getString(R.string.payu_save_card_and_pay)
        saveCardNudgeButton?.setOnClickListener {
            emiViewModel?.apply {
                if (!isSaveCardRequired) {
                    // Inside apply, selectedEmiOption resolves to the view model's property,
                    // because the apply receiver takes precedence over the fragment's own field.
                    selectedEmiOption?.shouldSaveCard = true
                }
                paymentProcessingLive?.value = true
            }
            emiViewModel?.submitEmiPayment()
            CommonUIViewUtils.updateLayoutSecurity(requireActivity(), false)
        }
        continueWithoutSavingView?.setOnClickListener {
            emiViewModel?.paymentProcessingLive?.value = true
            emiViewModel?.submitEmiPayment()
            CommonUIViewUtils.updateLayoutSecurity(requireActivity(), false)

        }

    }

    /**
     * Both setups run for every sheet layout. Views absent from that layout are found as null and
     * skipped.
     */
    override fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet) {
        setupEmiTenuresList(view)
        setupSaveCardNudge(view)
    }

    override fun handleBottomSheetClose() {
        bottomSheet?.dismiss()
    }

    override fun bottomSheetAttach() {
    }

    override fun bottomSheetDetach() {
    }

    /**
     * Layout security follows the config's isProtectedScreen check and defaults to false when no
     * API layer is configured; onDetach resets it to false.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        CommonUIViewUtils.updateLayoutSecurity(
            requireActivity(),
            SdkUiInitializer.apiLayer?.config?.isProtectedScreen(requireActivity().applicationContext)
                ?: false
        )
    }

    override fun onDetach() {
        super.onDetach()
        CommonUIViewUtils.updateLayoutSecurity(requireActivity(), false)
    }

    /**
     * Reacts only to the save-card switch, showing a confirming snackbar and copying the new state
     * into the view model's selected option.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView?.id == R.id.switchSaveCard) {

            if (!isChecked){
                ViewUtils.showSnackBar(resources.getString(R.string.payu_this_card_will_not_be_saved),
                    R.drawable.payu_cards_placeholder, activity)
            } else {
                ViewUtils.showSnackBar(resources.getString(R.string.payu_this_card_will_be_saved),
                    R.drawable.payu_cards_placeholder, activity)
            }
            emiViewModel?.selectedEmiOption?.shouldSaveCard = isChecked
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnPay -> {
                // Repeated taps are throttled through MultipleClickHandler before any payment work
                // starts.
                if (!MultipleClickHandler.isSafeOnClickListener()) return
                ViewUtils.hideSoftKeyboard(requireActivity())
                if(saveCardCheckBox != null)
                    // The switch state is copied into the selected option on every tap, so a later
                    // submit reflects the latest checkbox value.
                    emiViewModel?.selectedEmiOption?.shouldSaveCard = saveCardCheckBox?.isChecked ?: false
                // With the save row showing and the switch off, pay opens the save-card nudge
                // instead of paying. emiLoadingData is set to false before the layout id is
                // posted; setValue delivers synchronously, so isSaveCardRequired is already
                // updated when the new sheet calls setupSaveCardNudge.
                if(saveCardRow?.visibility == View.VISIBLE && saveCardCheckBox?.isChecked == false) {
                    emiViewModel?.apply {
                        paymentStartedLive.value = true
                        emiLoadingData.value = false
                        noCostEmiChangedData.value = R.layout.save_card_nudge_bottomsheet
                    }
                    return
                }
                emiViewModel?.submitEmiPayment()
                CommonUIViewUtils.updateLayoutSecurity(requireActivity(), false)
            }
            R.id.tvOfferDetails -> {
                sharedViewModel?.showSkuDetails(true)
            }
            R.id.tvRemoveOfferButton -> {
                // Removing an offer hides the change-offer view, recalculates the EMI without the
                // offer and clears the applied flag, in that order.
                if (MultipleClickHandler.isSafeOnClickListener()) {
                    sharedViewModel?.showChangeOfferView(false)
                    emiViewModel?.calculateEmi(includeOfferRequest = false, autoApplyOffer = false)
                    emiViewModel?.updateOfferApplied(false)
                }
            }
            R.id.transparentView ->{
                // Tapping the overlay closes the CVV prompt, which triggers the cvvShownData
                // observer's cleanup, and re-enables EMI selection.
                emiViewModel?.cvvShownData?.value = false
                emiViewModel?.emiEnabledData?.value = true
            }
            R.id.ivSavedCardNudge ->{
                emiViewModel?.apply {
                    paymentStartedLive.value = true
                    // Setting true here puts the nudge into its back-only mode for this sheet.
                    emiLoadingData.value = true
                    noCostEmiChangedData.value = R.layout.save_card_nudge_bottomsheet
                }
            }
        }
    }

    /**
     * Handlers that do not depend on the view are created here. Without arguments, emiTenures
     * keeps its initial empty list and emiOptionHolder stays null; getParcelableArrayList may also
     * set the list to null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        offerHandler = OfferHandler(requireActivity())
        panNumberHandler = PanNumberHandler(this)
        arguments?.let {
            emiTenures = it.getParcelableArrayList("emiList")
            emiOptionHolder = it.get("paymentState") as? PaymentState
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The checkout view model is scoped to the activity and shared with other screens, and a
        // fragment without an activity fails here with an exception.
        val viewModel = activity?.let { ViewModelProvider(it).get(CheckoutViewModel::class.java) }
        if (viewModel != null){
            sharedViewModel = viewModel
        } else{
            throw Exception("Invalid Activity")
        }
        // The factory receives the same keys as the arguments, so EmiViewModel2 starts from the
        // tenure list and state read in onCreate.
        val hashMap = hashMapOf<String, Any?>()
        hashMap["emiList"] = emiTenures
        hashMap["paymentState"] = emiOptionHolder
        emiViewModel = ViewModelProvider(
            this,
            PayuViewModelFactory(requireActivity().application, hashMap)
        )[EmiViewModel2::class.java]
        var view: View? = null
        // The handler sets differ by state: both card flows bind the card number and card
        // handlers, with the mobile variant adding verify-error and nudge handlers; card-number
        // flows skip CardHandler; the mobile-PAN flow binds only verify-error, nudge and PAN input
        // handlers.
        when (emiOptionHolder) {
            PaymentState.CardTenureEligibility -> {
                view = inflater.inflate(R.layout.fragment_card_tenure, container, false)
                cardNumberHandler = emiViewModel?.let { CardNumberHandler(it) }
                cardNumberHandler?.bindViews(view, false)
                cardHandler = emiViewModel?.let { CardHandler(it) }
                cardHandler?.bindViews(view)
            }

            PaymentState.CardMobileTenureEligibility -> {
                view = inflater.inflate(R.layout.fragment_card_mobile_tenure, container, false)
                cardNumberHandler = emiViewModel?.let { CardNumberHandler(it) }
                cardNumberHandler?.bindViews(view, false)
                verifyErrorHandler = emiViewModel?.let { VerifyErrorHandler(it) }
                verifyErrorHandler?.apply {
                    tvVerifyError = view.findViewById(R.id.tvVerifyError)
                    layoutVerifyError = view.findViewById(R.id.layoutVerifyError)
                }
                // The verify-error handler observes with the view lifecycle, and onDestroyView
                // clears the owner it holds.
                verifyErrorHandler?.observeErrors(viewLifecycleOwner)
                nudgeHandler = emiViewModel?.let { NudgeHandler(it) }
                nudgeHandler?.bindViews(view)
                cardHandler = emiViewModel?.let { CardHandler(it) }
                cardHandler?.bindViews(view)
            }

            PaymentState.CardnumMobileTenureEligibility -> {
                view = inflater.inflate(R.layout.fragment_cardnum_mobile_tenure, container, false)
                cardNumberHandler = emiViewModel?.let { CardNumberHandler(it) }
                cardNumberHandler?.bindViews(view, false)
                nudgeHandler = emiViewModel?.let { NudgeHandler(it) }
                nudgeHandler?.bindViews(view)
                verifyErrorHandler = emiViewModel?.let { VerifyErrorHandler(it) }
                verifyErrorHandler?.apply {
                    tvVerifyError=view.findViewById(R.id.tvVerifyError)
                    layoutVerifyError=view.findViewById(R.id.layoutVerifyError)
                }
                verifyErrorHandler?.observeErrors(viewLifecycleOwner)
            }

            PaymentState.CardnumTenureEligibility -> {
                view = inflater.inflate(R.layout.fragment_cardnum_tenure, container, false)
                cardNumberHandler = emiViewModel?.let { CardNumberHandler(it) }
                cardNumberHandler?.bindViews(view, true)
            }

            PaymentState.MobilePanTenureEligibility -> {
                view = inflater.inflate(R.layout.fragment_mobile_pan_tenure, container, false)
                verifyErrorHandler = emiViewModel?.let { VerifyErrorHandler(it) }
                verifyErrorHandler?.apply {
                    tvVerifyError=view.findViewById(R.id.tvVerifyError)
                    layoutVerifyError=view.findViewById(R.id.layoutVerifyError)
                }
                verifyErrorHandler?.observeErrors(viewLifecycleOwner)

                nudgeHandler = emiViewModel?.let { NudgeHandler(it) }
                nudgeHandler?.bindViews(view)

                // etPan and panInputField are bound to the same EditText, and the formatter is
                // built against it before being added as its text watcher.
                panHandler = PanInputHandler(emiViewModel)
                panHandler?.apply {
                    etPan=view.findViewById(R.id.etPanNumber)
                    panInputField=view.findViewById(R.id.etPanNumber)
                    tvPanLabel=view.findViewById(R.id.tvPanNumberLabel)
                    etPan?.also {
                        textFormatter = InputFormatWatcher(it,
                            6, '\u0000', this)
                    }
                    etPan?.addTextChangedListener(textFormatter)
                    tvPanError = view.findViewById(R.id.tvErrorPan)
                }
            }
            else -> {}
        }
        // Bindings shared by every layout run only when a layout was inflated.
        if(view!=null) {
            panNumberHandler?.bindViews(view)
            offerHandler?.apply {
                val viewModel = emiViewModel
                tvTotalAmountDisplay = view.findViewById(R.id.tvTotalAmountDisplay)
                rlEmiTenuresLayout = view.findViewById(R.id.rlEmiTenuresLayout)
                rlEmiInstallment = view.findViewById(R.id.rlEmiInstallment)
                tvEmiInterest = view.findViewById(R.id.tvEmiInterest)
                tvSelectInstallment = view.findViewById(R.id.tvSelectInstallment)
                tvSelectEmiInstallment = view.findViewById(R.id.tvSelectEmiInstallment)
                tvNoCostEmi = view.findViewById(R.id.tvNoCostEmi)
                tvEmiCashBackText = view.findViewById(R.id.tvEmiCashBackText)
                // The offer handler listens for clicks and focus changes on the installment row
                // and receives the tenure view model for its calculations.
                rlEmiInstallment?.setOnClickListener(this)
                tenureViewModel = viewModel
                rlEmiInstallment?.onFocusChangeListener = this
            }
        }
        // These lookups run for every layout. Ids a layout lacks resolve to null, and later uses
        // skip them through null checks.
        view?.apply {
            summaryTitleLayout = findViewById(R.id.tv_si_summary_title_layout)
            summaryTitleView = findViewById(R.id.tv_si_summary_title)
            footerEmiName = findViewById(R.id.tvFooterEmiName)
            bankImageView = findViewById(R.id.ivEmiIcon)
            emiSummaryLayout = findViewById(R.id.emiSummary)
            processingFeeLayout = findViewById(R.id.emiSummaryProcessingFee)
            // Both summary rows reuse the inner id tv_emi_summary_title, so each title is looked
            // up inside its own parent to get two distinct views.
            emiSummaryTitle = emiSummaryLayout?.findViewById(R.id.tv_emi_summary_title)
            processingFeeTitle = processingFeeLayout?.findViewById(R.id.tv_emi_summary_title)
            val tvOfferDetails = findViewById<TextView>(R.id.tvOfferDetails)
            val tvTotalAmountTitle = findViewById<TextView>(R.id.tvOfferTitle)
            continueButton = findViewById(R.id.btnPay)
            transparentView = findViewById(R.id.transparentView)
            scrollView = findViewById(R.id.scrollViewAddCard)
            addCardLayout = findViewById(R.id.llAddCard)
            saveCardCheckBox = findViewById(R.id.switchSaveCard)
            continueButton?.setOnClickListener(this@EmiTenureFragment)
            transparentView?.setOnClickListener(this@EmiTenureFragment)
            savedCardNudgeIcon = findViewById(R.id.ivSavedCardNudge)
            saveCardRow = findViewById(R.id.rlSwitchSaveCard)
            savedCardNudgeIcon?.setOnClickListener(this@EmiTenureFragment)

            saveCardCheckBox?.setOnCheckedChangeListener(this@EmiTenureFragment)
            ViewUtils.updateBackgroundColor(
                requireContext(),
                continueButton,
                SdkUiInitializer.apiLayer?.config?.primaryColor, R.color.one_payu_colorPrimary
            )
            ViewUtils.updateButtonTextColor(
                continueButton,
                SdkUiInitializer.apiLayer?.config?.baseTextColor
            )
            // Resolved here so the later lazy lookups in the vault methods usually find it already
            // set.
            vaultRowView = findViewById(R.id.rlGlobalVaultPhoneStting)
            bindVaultListeners()
        }
        observeViewModels()
        cardHandler?.initialize(requireActivity())
        // The card-number and offer handlers initialize only when the tenure view model exists,
        // and the PAN number handler also needs the shared view model.
        emiViewModel?.let { viewModel ->
            cardNumberHandler?.initialize(requireContext())
            offerHandler?.initialize(viewModel, requireContext())
            sharedViewModel?.let {
                panNumberHandler?.initialize(requireContext(), it)
            }
        }
        nudgeHandler?.initialize(requireContext())
        panHandler?.initialize(requireContext())
        return view
    }
    /**
     * Drops the lifecycle owner held by the verify-error handler before the view is torn down.
     */
    override fun onDestroyView() {
        verifyErrorHandler?.apply {
            lifecycleOwner = null
        }
        super.onDestroyView()
    }

    companion object{

        const val initialValue: Int = 0

    }

}
