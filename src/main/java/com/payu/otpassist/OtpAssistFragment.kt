/*
 * Runs the OTP assist payment screen. When its arguments carry "post_data", it builds a view
 * model, starts the transaction, shows a bottom sheet the user cannot dismiss, and sets up a
 * hidden WebView that page scripts reach as "PayU". From then on, view-model LiveData drive the
 * screen: loading a POST or HTML into the WebView, dismissing the sheet, toggling the alert and
 * progress dialogs, opening a custom tab, and relaying the final response to the host activity.
 * After a custom tab opens, transaction status polling starts, either through a foreground service
 * or a Timer kept in TxnStatusChecker.timer. onResume, the alert dialog's button and onDestroyView
 * stop that polling.
 */
package com.payu.otpassist

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.payu.otpassist.apis.StatusPollTask
import com.payu.otpassist.apis.TxnStatusChecker
import com.payu.otpassist.javascriptinterface.PayUOtpAssistWebInterface
import com.payu.otpassist.listeners.OnBackButtonListener
import com.payu.otpassist.utils.OtpAssistUtils
import com.payu.otpassist.viewmodel.OtpAssistViewModel
import com.payu.otpassist.widgets.ProgressDialog2
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import java.util.Timer

/**
 * Implements OnBackButtonListener, so the host can route back presses here. onBackButtonClicked
 * then either asks for confirmation or reports the press, depending on whether the WebView has
 * content.
 */
class OtpAssistFragment : Fragment(), OnBackButtonListener {

    /**
     * Set in onCreateView. It stays GONE until the postUrlLive or htmlContentLive observer gives
     * it content.
     */
    private var webView: WebView? = null
    /**
     * Created only in onViewCreated when "post_data" is present. Otherwise it stays null, and
     * every safe call on it below does nothing.
     */
    private var viewModel: OtpAssistViewModel? = null
    /**
     * Kept so the dismiss observers can close the same sheet instance that onViewCreated showed.
     */
    private var bottomSheet: OtpAssistFragment2? = null
    /**
     * Becomes true once the WebView receives a POST or HTML. After that, a back press shows the
     * cancel confirmation instead of signalling backPressedLive.
     */
    private var htmlLoaded: Boolean = false
    private var payUAnalytics: PayUAnalytics? = null
    private var alertDialog: AlertDialog? = null

    /**
     * Created lazily by getPayUProgressDialog and dropped in onDestroyView, so a later view gets a
     * fresh dialog.
     */
    internal var payUProgressDialog: ProgressDialog2? = null

    //If user Cancelled Payment in CT
    private var userCancelled= false

    /**
     * Holds the latest body from postDataLive. The next postUrlLive emission sends it as UTF-8
     * bytes.
     */
    private var postData: String? = null

    private fun observeViewModel() {

        // These observers use the view lifecycle as owner, so they stop once this fragment's
        // view is gone. The postDataLive observer only stores the body;
        // postUrlLive reads it when it fires, so the body must arrive first or the POST goes out
        // with no body.
        viewModel?.postDataLive?.observe(viewLifecycleOwner, Observer { data -> postData = data })
        // If no body has arrived yet, postData is null and postUrl is called with a null body.
        viewModel?.postUrlLive?.observe(viewLifecycleOwner, Observer { url ->
            htmlLoaded = true
            webView?.run {
                visibility = View.VISIBLE
                postUrl(url, postData?.toByteArray(Charsets.UTF_8))
            }
        })

        viewModel?.htmlContentLive?.observe(viewLifecycleOwner, Observer { html ->
            htmlLoaded = true
            webView?.run {
                visibility = View.VISIBLE
                loadData(html, "text/html; charset=utf-8", "UTF-8")
            }
        })

        // Every error emitted by the view model is reported back through reportError under code
        // "1005".
        viewModel?.errorLive?.observe(viewLifecycleOwner, Observer { error ->
            viewModel?.reportError("1005", error, "errorResponseViewModel")
        })
        // This observer only closes the sheet. Unlike the bottomSheetDismissLive observer below,
        // it leaves FLAG_SECURE on the window.
        viewModel?.dismissSheetLive?.observe(viewLifecycleOwner, Observer { error ->

            if (error){
                //dismiss the bottom sheet
                OtpAssistUtils.hideKeyboard(requireActivity())
                // The isVisible check skips a sheet that is not showing. dismissAllowingStateLoss
                // lets the dismissal go through even after the activity has saved its state.
                if (bottomSheet != null && bottomSheet!!.isVisible
                ) {
                    bottomSheet!!.dismissAllowingStateLoss()
                }
            }
        })

        viewModel?.bottomSheetDismissLive?.observe(viewLifecycleOwner, Observer { error ->

            if (error){
                //dismiss the bottom sheet
                OtpAssistUtils.hideKeyboard(requireActivity())
                if (bottomSheet != null && bottomSheet!!.isVisible
                ) {
                    bottomSheet!!.dismissAllowingStateLoss()
                }
                 // Clearing FLAG_SECURE lets the activity window be captured again once the sheet
                 // is gone.
                 requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        })
        // The URL is read from the view model when the event fires, not carried in the event
        // itself.
        viewModel?.customTabLive?.observe(viewLifecycleOwner, Observer { open ->

            if (open){
                openCustomTab(viewModel?.customTabsUrl)
            }
        })

        viewModel?.closeCustomTabLive?.observe(viewLifecycleOwner, Observer { data ->
            if (data==true){
                // Falls back to an empty string, so the host activity always receives a "response"
                // extra.
                val output = viewModel?.responseData ?: ""
                fragmentCloseCustomTab(output)


            }

        })

        //show loader when alert is open
        viewModel?.alertDialogLive?.observe(viewLifecycleOwner,  Observer{ data ->
            if (data){
                showAlertDialog()
            }
            else {
                hideAlertDialog()
            }
        }
        )
        viewModel?.progressLive?.observe(viewLifecycleOwner,  Observer{ data ->
            if (data) payUProgressDialogShow()
            else payUProgressDialogHide()
        }
        )

        // Like the other observers, this one is bound to the view lifecycle, so redirects stop
        // when the view is destroyed.
        viewModel?.resultLive?.observe(viewLifecycleOwner) { resultModel ->
            if (resultModel != null && viewModel != null){
                // The fragment is passed so the view model's redirect handling can act on this
                // screen.
                OtpAssistViewModel.handleRedirect(resultModel.redirectUrl, this)
            }
        }
    }
    /**
     * Relaunches the host activity's own class with CLEAR_TOP and NEW_TASK. An existing instance
     * in the task is brought forward, and activities above it, such as the custom tab, are
     * cleared. The response travels in the "response" extra. It does nothing when detached, and
     * exceptions are only logged.
     */
    internal fun fragmentCloseCustomTab(responseMessage: String) {
        try {
            val activity: FragmentActivity? = activity
            if (activity != null) {
                val intent = Intent(activity, activity.javaClass)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                intent.putExtra("response", responseMessage)
                this.activity?.startActivity(intent)
            }
        } catch (e: Exception) {
            Log.v("PAYU", "closeCustomTab :" + e.message)
        }
    }


    /**
     * Builds lazily through createAlertDialog and then reuses the cached dialog until
     * hideAlertDialog clears it.
     */
    fun getAlertDialog(): AlertDialog? {
        if (alertDialog == null) {
            createAlertDialog()
        }
        return alertDialog
    }

    /**
     * Returns null when the fragment has no context, so callers must null-check.
     */
    fun getPayUProgressDialog(): ProgressDialog2? {
        if (payUProgressDialog == null) {
            payUProgressDialog = context?.let { ProgressDialog2(it) }

        }
        return payUProgressDialog
    }


    /**
     * Dismisses and drops the cached dialog so it is rebuilt with current text when shown again.
     */
    fun hideAlertDialog() {
        val dialog = alertDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        alertDialog = null
    }

    /**
     * Acts only when an OtpAssistFragment2 is present in the activity's fragment manager. Request
     * code 102 is handled here; every other code is forwarded to that sheet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in requireActivity().supportFragmentManager.fragments ) {
            if (fragment != null) {
                if (fragment is OtpAssistFragment2) {
                    if (requestCode == 102) {
                        // This is set before alertDialogLive fires, so a dialog built afterwards
                        // uses the "cancelled" text and an "Ok" button.
                        userCancelled = true
                        if (resultCode == Activity.RESULT_CANCELED) {
                            viewModel?.alertDialogLive?.value = true
                        } else {
                            viewModel?.let { vm ->
                                vm.progressMessage.value = vm.application.getString(R.string.payu_confirming_your_payment)
                                // The Timer is stored in TxnStatusChecker.timer, so onResume or
                                // the alert's button can cancel it. StatusPollTask first runs
                                // after 10 s, then every 10 s.
                                Timer().also { TxnStatusChecker.timer = it }
                                    .scheduleAtFixedRate(StatusPollTask(), 10000L, 10000L)
                            }
                        }
                    } else {
                        // Pass the result on to the bottom sheet
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                }

            }
        }
    }

    override fun onBackButtonClicked() {
        // Before any content loads there is nothing to abandon, so the press is reported straight
        // to the shared view model instead of asking for confirmation.
        if (htmlLoaded) {
            showBackConfirmDialog()
        } else {
            OtpAssistUtils.hideKeyboard(requireActivity())
            // Signals through ViewModelAccessor's view model, not this fragment's field.
            ViewModelAccessor.getViewModel()?.backPressedLive?.value = true
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The WebView is looked up here, but it is configured in onViewCreated.
        val view = inflater.inflate(R.layout.activity_pay_u_otp_assist, container, false)
        webView = view.findViewById(R.id.otpAssistWebView)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both dialogs hold the activity as their context, so they are dismissed and nulled
        // together with the view. The status service is also stopped.
        alertDialog?.dismiss()
        alertDialog = null
        payUProgressDialog?.dismiss()
        payUProgressDialog = null
        stopForegroundService()

    }

    override fun onRequestPermissionsResult( requestCode: Int,  permissions: Array<out String>,  grantResults: IntArray ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded to each OtpAssistFragment2 in the activity's fragment
        // manager.
        for (fragment in requireActivity().supportFragmentManager.fragments) {
            if (fragment != null && fragment is OtpAssistFragment2)
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // In state 6 or 2 the flow ends on resume. A live polling Timer is taken as payment
        // success. For example, after a RESULT_OK return for request 102 the timer exists, so
        // finishFlow(true) runs. Without it, finishFlow(false) runs.
        if(viewModel?.state==6 || viewModel?.state==2){
            stopForegroundService()
            var isPaymentSuccess = false

            val timer = TxnStatusChecker.timer
            if(timer!=null) {
                isPaymentSuccess = true
                timer.cancel()
                TxnStatusChecker.timer = null
            }
            viewModel?.logEvent("UserInteraction", "Close Button Clicked")

            viewModel?.finishFlow(isPaymentSuccess)
            return
        }
        // On return from the browser, the custom tab session and connection are dropped, the alert
        // is hidden, and the progress dialog is shown while polling continues.
        if(viewModel?.resumedFromBrowser==true){
            viewModel?.logEvent("UserInteraction", "User returned from browser to sdk")

            viewModel?.customTabsConnection = null
            viewModel?.customTabsSession = null
            viewModel?.alertDialogLive?.value=false
            payUProgressDialogShow()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments are read before super so the "post_data" check can decide whether a view model
        // is created at all.
        val args = this.arguments
        super.onViewCreated(view, savedInstanceState)
        if (args?.getString("post_data") != null) {
            payUAnalytics = context?.let { AnalyticsFactory(it) }?.getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS) as PayUAnalytics
            viewModel = OtpAssistViewModel(requireActivity().application,payUAnalytics).apply {
                startTransaction(args.getString("post_data"))
            }
            // observeViewModel needs the view model assigned first. Otherwise every observer
            // registration is skipped.
            observeViewModel()
            // Handed to the sheet's companion property before show, so the sheet reads the same
            // instance.
            OtpAssistFragment2.viewModel = viewModel
            val dialogFragment = OtpAssistFragment2().apply {
                isCancelable = false // Prevent dismissing the sheet by back press or outside touch
            }
            bottomSheet = dialogFragment
            dialogFragment.show(requireActivity().supportFragmentManager, "OtpAssistBottomSheet")
        }
        OtpAssistUtils.hideKeyboard(requireActivity())
        webView?.run {
            // Scripting must be on for the "PayU" interface added below to be callable from the
            // page.
            settings.javaScriptEnabled = true
            // A configured interface is given the current activity and this fragment's view
            // model. Otherwise a default one is built with both. Either way, page scripts reach it
            // as "PayU".
            if (OtpAssistHolder.config?.webInterface  != null) {
                if (OtpAssistHolder.config?.webInterface is PayUOtpAssistWebInterface) {
                    (OtpAssistHolder.config?.webInterface as PayUOtpAssistWebInterface).activity =
                        requireActivity()
                    (OtpAssistHolder.config?.webInterface as PayUOtpAssistWebInterface).viewModel =
                        viewModel
                }
                addJavascriptInterface(
                    OtpAssistHolder.config?.webInterface,
                    "PayU"
                )

            } else {
                addJavascriptInterface(
                    PayUOtpAssistWebInterface().apply {
                        this.viewModel = this@OtpAssistFragment.viewModel
                        this.activity = requireActivity()
                    },
                    "PayU"
                )
            }
            // Hidden until content arrives. The observers make it VISIBLE again.
            visibility = View.GONE
            // The client receives this fragment, so page navigation callbacks can reach it.
            webViewClient = FragmentWebViewClient(this@OtpAssistFragment)
        }

        // Bind to the custom tabs service ahead of time if it is available
        viewModel?.let { vm ->
            val context = requireContext()
            // Binds only when no connection exists yet and getPackageName finds a provider for the
            // configured package. If none is found, it returns null and no binding is attempted.
            if (vm.customTabsConnection == null &&
                CustomTabsClient.getPackageName(context, listOf(vm.customTabPackageName)) != null
            ) {
                CustomTabsClient.bindCustomTabsService(context, vm.customTabPackageName, vm.customTabsServiceConnection)
            }
        }

    }


    /**
     * Uses hide rather than dismiss, so the cached instance can be shown again without being
     * rebuilt.
     */
    fun payUProgressDialogHide() {
        val dialog = getPayUProgressDialog()
        if (dialog != null && dialog.isShowing) {
            dialog.hide()
        }
    }

    /**
     * The isShowing check keeps repeated progressLive emissions from calling show twice.
     */
    fun payUProgressDialogShow() {
        val dialog = getPayUProgressDialog()
        if (dialog != null && !dialog.isShowing) {
            dialog.show()
        }
    }

    fun showAlertDialog() {
        val dialog = getAlertDialog()
        if (dialog != null && !dialog.isShowing) {
            dialog.show()
            // The button is looked up after show, because AlertDialog creates its buttons only
            // once the dialog is shown.
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton?.setTextColor(Color.RED)
        }
    }

    /**
     * The dialog is built and then cached by getAlertDialog until hidden, so its text and button
     * label follow userCancelled as it was when it was created.
     */
    private fun createAlertDialog() {
        // Not cancellable by back press or outside touch, so the positive button is the only way
        // out.
        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
            .setMessage(if(userCancelled)"User cancelled the transaction, please tap OK below to go back." else "Please proceed your transaction on chrome browser. If you want to cancel transaction press CANCEL.")
            .setCancelable(false)
            .setPositiveButton(if(userCancelled)"Ok" else "CANCEL") { _, _ ->
                // Handle CANCEL button click
                TxnStatusChecker.timer?.let {
                    // Stops polling so no StatusPollTask runs after the flow finishes.
                    it.cancel()
                    TxnStatusChecker.timer = null
                }
                payUProgressDialogHide()
                // Resets alertDialogLive to false. Its observer then calls hideAlertDialog, which
                // drops the cached dialog.
                viewModel?.alertDialogLive?.value = false
                viewModel?.finishFlow(true)
            }

        // Create and set up the AlertDialog
        alertDialog = alertDialogBuilder.create()
    }

    private fun showBackConfirmDialog(){
        // "No" only closes the dialog. "Yes" ends the flow through finishFlow(true).
        val yesListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                AlertDialog.BUTTON_NEGATIVE -> dialog?.dismiss()
                AlertDialog.BUTTON_POSITIVE -> viewModel?.finishFlow(true)
            }
        }
        OtpAssistUtils.buildCancelDialog(requireActivity(), yesListener, getString(R.string.payu_yes),
            getString(R.string.payu_no), getString(R.string.payu_do_you_really_want_to_cancel_the_payment))
            .create()?.show()
    }
    private fun stopForegroundService() {
        // Falls back to the activity, and returns silently, logging nothing, when neither is
        // available.
        val context = context ?: activity ?: return
        viewModel?.logEvent("otp_assist_event","Foreground Service Stoped")
        try {
            val stopIntent = Intent(context, CheckTxnStatusForegroundService::class.java).apply {
                // Sends the STOP_SERVICE action along with stopService. Failures are logged and
                // swallowed.
                action = "com.payu.otpassist.STOP_SERVICE"
            }
            context.stopService(stopIntent)
        } catch (e: Exception) {
            viewModel?.logEvent("otp_assist_event","Foreground Service Stop Exception_${e.message}")
            Log.e("OtpAssistFragment", "Error stopping foreground service: ${e.message}")
        }
    }

    /**
     * On O and above, polling runs through the foreground service. Below O, it uses a 10 s Timer.
     */
    private fun startApiCallService() {
        val context = context ?: activity ?: return
        val serviceIntent = Intent(context, CheckTxnStatusForegroundService::class.java).apply {
            action = "com.payu.otpassist.START_API_CALL"
        }

        try {
            // Check if the service is already running before attempting to start a new one
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                activityManager?.let {
                    // Scans the running services with Integer.MAX_VALUE as the limit, to find this
                    // app's CheckTxnStatusForegroundService by class name.
                    val runningServices = it.getRunningServices(Integer.MAX_VALUE)
                    for (service in runningServices) {
                        if (CheckTxnStatusForegroundService::class.java.name == service.service.className) {
                            // Service is already running
                            Log.d("OtpAssistFragment", "Foreground service is already running, stopping it first")
                            // A running instance is stopped, and a new one is started 500 ms later
                            // on the main thread.
                            stopForegroundService()
                            // Start it again after a short delay
                            Handler(Looper.getMainLooper()).postDelayed({
                                startForegroundServiceCompat(context, serviceIntent)
                            }, 500)
                            return
                        }
                    }
                }
                startForegroundServiceCompat(context, serviceIntent)
            } else {
                // Below O there is no foreground service path. StatusPollTask first runs after 10
                // s, then every 10 s.
                Timer().also { TxnStatusChecker.timer = it }
                    .scheduleAtFixedRate(StatusPollTask(), 10000L, 10000L)
            }
        } catch (e: Exception) {
            viewModel?.logEvent("otp_assist_event","Foreground Service Started Exception_${e.message}")
            Log.e("OtpAssistFragment", "Error starting foreground service", e)
        }
    }

    private fun startForegroundServiceCompat(context: Context, serviceIntent: Intent) {
        try {
            // For Android 14+ (API 34+), check if we have the required permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Check if foreground service permission is granted
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.FOREGROUND_SERVICE)
                    != PackageManager.PERMISSION_GRANTED) {
                    Timer().also { TxnStatusChecker.timer = it }
                        .scheduleAtFixedRate(StatusPollTask(), 10000L, 10000L)
                    return
                }
            }
            viewModel?.logEvent("otp_assist_event","Foreground Service Started")

            // Every caller reaches this from the O-and-above branch, so this check only guards the
            // API call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            }
        } catch (e: Exception) {
            viewModel?.logEvent("otp_assist_event","Foreground Service Started Exception_${e.message}")
            Log.e("OtpAssistFragment", "Error starting new foreground service", e)
        }
    }

    private fun openCustomTab(url:String?){
        viewModel?.logEvent("UserInteraction", "CCT opened")
        // The builder accepts the pre-warmed session, which may be null if binding did not
        // complete.
        val customTabsIntent: CustomTabsIntent =CustomTabsIntent.Builder(viewModel?.customTabsSession).build()
        customTabsIntent.intent.data = Uri.parse(url)
        startActivity(customTabsIntent.intent)
        // Records the activity that launched the tab on the view model.
        viewModel?.hostActivity = activity
        // Status polling begins 1 s after the custom tab is launched.
        Handler(Looper.getMainLooper()).postDelayed({
            startApiCallService()
        }, 1000)
    }

    companion object
}
