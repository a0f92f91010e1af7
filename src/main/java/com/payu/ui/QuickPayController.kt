/*
 * Starts the quick-pay flow for an activity. Construction creates an ApiErrorViewModel, sets
 * loading to true, and fires payment option, offer, config and global-vault quick pay requests
 * through SdkUiInitializer.apiLayer. It then observes three LiveData streams on the view model. A
 * handled fetch result launches CheckoutActivity with request code 102. The loading flag shows or
 * dismisses a progress dialog posted to the main looper. An error event carries payment modes that
 * are shown in a quick-pay bottom sheet. Pressing back on the progress dialog cancels the whole
 * payment and notifies the checkout listener.
 */
package com.payu.ui

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.payu.base.listeners.BaseTransactionListener
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.model.listeners.onProgressDialogBackPressListener
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.CPCallbackType
import com.payu.ui.model.utils.PayUProgressDialog
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.activities.CheckoutActivity
import com.payu.ui.view.customViews.QuickPaySheetController
import com.payu.ui.viewmodel.ApiErrorViewModel
import com.payu.ui.viewmodel.EligibilityVerificationListener
import com.payu.ui.viewmodel.NoOpListObserver
import com.payu.ui.viewmodel.NoOpOfferDetailsObserver
import com.payu.ui.viewmodel.PaymentTransactionViewModel
import com.payu.ui.viewmodel.PayuViewModelFactory
import com.payu.ui.viewmodel.QuickPayOptionsObserver

class QuickPayController(private val activity: FragmentActivity) :
    onProgressDialogBackPressListener {

    /**
     * The current time in the tag gives each controller its own ViewModel entry in the activity's
     * store instead of reusing an earlier controller's instance.
     */
    private val tag = QuickPayController::class.java.simpleName + System.currentTimeMillis()
    private var viewModel: ApiErrorViewModel? = null
    private var progressDialog: PayUProgressDialog? = null

    init {
        initialize()
    }

    private fun initialize() {
        val payuViewModelFactory = PayuViewModelFactory(activity.application, HashMap<String, Any?>())
        viewModel = ViewModelProvider(activity, payuViewModelFactory)[tag, ApiErrorViewModel::class.java]

        val gvData = Utils.getGlobalVaultStoredUserToken(activity.applicationContext)

        val gvParams: HashMap<String, String> = HashMap()
        // Null parts of the stored pair become empty strings, so both parameters are always
        // present.
        gvParams["userToken"] = gvData.first ?: ""
        gvParams["mobileNumber"] = gvData.second ?: ""

        // Loading is set before any request so the progress dialog is showing while the calls run.
        viewModel?.let { vm ->
            vm.loadingLive.value = true
            SdkUiInitializer.apiLayer?.fetchPaymentOptions(
                listener = vm,
                callback = NoOpListObserver
            )

            // Offer details are skipped for SI transactions. The consent flag goes into
            // InternalConfig before the offer fetch is made.
            if (!Utils.isSiTxn()) {
                val userConsent = Utils.getUserConsent(vm.application.applicationContext)
                InternalConfig.isUserConsentAvailableForPersonalisedOffers = userConsent
                SdkUiInitializer.apiLayer?.fetchOfferDetails(
                    true,
                    vm.getVaultUserToken(),
                    NoOpOfferDetailsObserver
                )
            }

            SdkUiInitializer.apiLayer?.fetchConfig()

            SdkUiInitializer.apiLayer?.fetchGvQuickPay(
                params = gvParams,
                callback = QuickPayOptionsObserver(vm)
            )
            AnalyticsUtils.logGetQuickPayOptionsEvent(vm.application)
        }
        // Observers attach after the requests are sent, but LiveData delivers its latest value to
        // a newly active observer, so a result that has already been posted is still seen.
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel?.fetchResult?.observe(activity) { event ->
            if (event.contentIfNotHandled == true) {
                viewModel?.let { vm ->
                    vm.loadingLive.value = false
                    activity.startActivityForResult(
                        Intent(activity, CheckoutActivity::class.java),
                        102
                    )
                }
            }
        }

        viewModel?.loadingLive?.observe(activity) { loading ->
            if (loading) {
                postShowDialog()
            } else {
                // Dismissal waits 200 ms on the observer's looper and is then posted again to the
                // main looper.
                Handler().postDelayed({ postDismissDialog() }, 200)
            }
        }

        // An error event delivers the list of payment modes that the sheet then offers.
        viewModel?.errorEvent?.observe(activity) { paymentModesList ->
            showQuickPaySheet(paymentModesList)
        }
    }

    private fun postShowDialog() {
        Handler(Looper.getMainLooper()).post { showDialog() }
    }

    private fun postDismissDialog() {
        Handler(Looper.getMainLooper()).post { dismissDialog() }
    }

    /**
     * Builds the quick-pay sheet and gives it a PaymentTransactionViewModel keyed by the sheet's
     * own tag. It registers observers, then starts a BNPL eligibility check for each BNPL mode,
     * using that mode's first option detail. It connects the view model as the transaction
     * listener and shows the sheet.
     */
    private fun showQuickPaySheet(paymentModeList: ArrayList<PaymentMode>) {
        val sheetController = QuickPaySheetController(activity, paymentModeList)
        sheetController.viewModel = ViewModelProvider(
            sheetController.activity,
            PayuViewModelFactory(sheetController.activity.application, HashMap<String, Any?>())
        )[sheetController.tag, PaymentTransactionViewModel::class.java]
        // Observers are registered before the eligibility calls so that their results have a
        // receiver.
        sheetController.addObservers()

        // BNPL options need an eligibility check before they can be offered
        sheetController.viewModel?.let { vm ->
            sheetController.paymentModeList
                .filter { it.type == PaymentType.BNPL }
                .forEach { mode ->
                    SdkUiInitializer.apiLayer?.verifyEligibilityAPI(
                        mode.optionDetail?.get(0) as PaymentOption,
                        EligibilityVerificationListener(mode, vm)
                    )
                }
        }

        // The cast throws if the sheet's view model is not a BaseTransactionListener.
        SdkUiInitializer.apiLayer?.connectListener(
            sheetController.activity,
            sheetController.viewModel as BaseTransactionListener
        )

        sheetController.bottomSheet = RoundedCornerBottomSheet.newInstance(R.layout.bottomsheet_quick_pay)
        sheetController.bottomSheet?.setListener(sheetController)
        sheetController.bottomSheet?.show(sheetController.activity.supportFragmentManager, null)
        // The dialog exists once the show has run. The sheet can only be closed through its own
        // controls, not by tapping outside.
        sheetController.activity.supportFragmentManager.executePendingTransactions()
        sheetController.bottomSheet?.dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Does nothing while the activity is finishing or destroyed. One dialog is created lazily and
     * reused for later shows.
     */
    private fun showDialog() {
        if (activity.isFinishing || activity.isDestroyed) return
        if (progressDialog == null) {
            progressDialog = PayUProgressDialog(activity, null, true, this)
        }

        try {
            progressDialog?.show()
        } catch (e: WindowManager.BadTokenException) {
            // Dropping the reference after a bad window token means the next show builds a fresh
            // dialog.
            progressDialog = null
        }
    }

    private fun dismissDialog() {
        if (activity.isFinishing || activity.isDestroyed) return
        try {
            if (progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
        } catch (_: Exception) {
            // Ignore failures while dismissing the dialog
        }
        // The reference is cleared even when dismiss throws, so a later show creates a new dialog.
        // The early return above leaves it in place.
        progressDialog = null
    }

    /**
     * Back on the progress dialog ends the payment as cancelled. It dismisses the dialog, resets
     * stored API responses, logs a Cancel callback, reports onPaymentCancel(true) and cancels the
     * quick-pay task.
     */
    override fun onBackPressListener() {
        progressDialog?.dismiss()
        SdkUiInitializer.apiLayer?.resetApiResponseRepo()
        AnalyticsUtils.logCPCallbackEventKibana(
            activity.applicationContext,
            CPCallbackType.Cancel
        )
        SdkUiInitializer.checkoutProListener?.onPaymentCancel(true)
        SdkUiInitializer.apiLayer?.cancelQuickPayTask()
    }
}
