/*
 * Runs the OTP assist flow that the launcher starts with a "post_data" extra: it builds an
 * OtpAssistViewModel, starts the transaction and shows an OtpAssistFragment2 bottom sheet that
 * reads the same view model from a static field. LiveData observers then drive the screen: stored
 * post data, then a post URL or HTML page turns the hidden WebView into a full-screen opaque view,
 * while dismiss and finish flags close the sheet or the activity. Back presses either ask to
 * cancel or go to the sheet's view model. Permission and activity results are passed on to any
 * OtpAssistFragment2.
 */
package com.payu.otpassist

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.payu.otpassist.javascriptinterface.PayUOtpAssistWebInterface
import com.payu.otpassist.utils.OtpAssistUtils
import com.payu.otpassist.viewmodel.OtpAssistViewModel
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.PayUAnalytics

internal class PayUOtpAssistActivity : AppCompatActivity() {
    /**
     * Set only in onCreate when the intent carries post_data; every later use is a safe call, so
     * without that extra the observers, cancel action and WebView interface have no view model.
     */
    private var viewModel: OtpAssistViewModel? = null
    /**
     * Becomes true once the WebView is shown and then picks the back-press path: cancel dialog
     * instead of forwarding to the sheet.
     */
    private var opaqueScreen = false
    private var webView: WebView? = null
    /**
     * Body sent with the next posted URL; if postUrlLive fires before postDataLive, the post is
     * made with a null body.
     */
    private var postBody: String? = null
    private var bottomSheet: OtpAssistFragment2? = null
    /**
     * Assigned in the same block that builds the view model, so it is only initialised when
     * post_data exists.
     */
    private lateinit var analytics: PayUAnalytics

    private fun observeViewModel() {
        // Observers are bound to this activity's lifecycle, so values are delivered only while it
        // is at least started.
        viewModel?.postDataLive?.observe(this) {
            setPostBody(it)
        }
        viewModel?.postUrlLive?.observe(this) {
            showPostUrl(it)
        }
        viewModel?.htmlContentLive?.observe(this) {
            showHtmlData(it)
        }
        viewModel?.errorLive?.observe(this) {

            sendErrorResponse(it)
        }
        viewModel?.dismissSheetLive?.observe(this) {
            onDismissBottomSheet(it)
        }
        viewModel?.finishLiveData?.observe(this) {
            onFinishRequested(it)
        }
    }

    private fun setPostBody(postBody: String?) {
        this.postBody = postBody
    }

    /**
     * postUrl sends postBody as UTF-8 bytes, which is how the form data reaches the page.
     */
    private fun showPostUrl(url: String) {
        opaqueScreen = true
        window.setLayout(MATCH_PARENT, MATCH_PARENT)
        setTheme(R.style.PayU_Otp_Assist_Opaque_Screen)
        webView?.visibility = View.VISIBLE
        webView?.postUrl(url, postBody?.toByteArray())
    }

    private fun showHtmlData(data: String) {
        opaqueScreen = true
        window.setLayout(MATCH_PARENT, MATCH_PARENT)
        setTheme(R.style.PayU_Otp_Assist_Opaque_Screen)
        webView?.visibility = View.VISIBLE
        webView?.loadData(data, "text/html; charset=utf-8", "UTF-8");
    }


    private fun sendErrorResponse(error: String) {
        // Every view-model error is reported back under the fixed code "1005".
        viewModel?.reportError("1005", error, "errorResponseViewModel")
    }

    /**
     * Finish closes the sheet and the activity; the dismiss handler below closes only the sheet
     * and keeps the WebView screen.
     */
    private fun onFinishRequested(status: Boolean) {
        if (status) {
            OtpAssistUtils.hideKeyboard(this@PayUOtpAssistActivity)
            bottomSheet?.dismiss()
            finish()
        }
    }

    private fun onDismissBottomSheet(status: Boolean) {
        if (status) {
            OtpAssistUtils.hideKeyboard(this@PayUOtpAssistActivity)
            bottomSheet?.dismiss()
        }
    }

    private fun showCancelDialog() {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Confirming cancels through the view model; the activity is closed only when
                    // finishLiveData later reports true.
                    viewModel?.cancelPayment(true)
                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        // Showing a dialog on a finishing or destroyed activity would fail, so the prompt is
        // skipped then.
        if (!isFinishing && !isDestroyed) {
            val yes = getString(R.string.payu_yes)
            val no = getString(R.string.payu_no)
            val msg = getString(R.string.payu_do_you_really_want_to_cancel_the_payment)
            val mBuilder = AlertDialog.Builder(this, R.style.PayU_Otp_Acs_Cancel_Dialog)
            msg?.let {
                mBuilder.setMessage(it)
            }
            if (yes != null) {
                mBuilder.setPositiveButton(yes, listener)
            }
            if (no != null) {
                mBuilder.setNegativeButton(no, listener)
            }

            mBuilder.create().show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are relayed because the sheet asks through this activity.
        supportFragmentManager.fragments.forEach {
            if (it is OtpAssistFragment2) {
                it.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onBackPressed() {
        if (opaqueScreen) {
            showCancelDialog()
        } else {
            OtpAssistUtils.hideKeyboard(this)
            // back press is forwarded to the view model shared with the bottom sheet
            val bottomSheetViewModel =
                if (OtpAssistFragment2.viewModel != null) OtpAssistFragment2.viewModel else null
            // Setting the flag lets the sheet decide what back means while the WebView is hidden.
            bottomSheetViewModel?.backPressedLive?.value = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach {
            if (it is OtpAssistFragment2) {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the WebView lookup further down.
        setContentView(R.layout.activity_pay_u_otp_assist)
        //retrieve extras
        intent?.let {
            if (it.extras != null) {
                it.extras?.get("post_data")?.let { data ->


                    analytics =
                        AnalyticsFactory(applicationContext).getAnalyticsClass(AnalyticsType.PAYU_ANALYTICS) as PayUAnalytics

                    //initialize view models
                    viewModel = OtpAssistViewModel(application, analytics)
                    //initialize viewmodel variables
                    viewModel?.postData = it.extras?.getString("post_data")

                    //setup observers
                    observeViewModel()
                    // Started after observeViewModel so its first emitted values reach the
                    // observers.
                    viewModel?.startTransaction(viewModel?.postData)

                    val original = OtpAssistFragment2.viewModel
                    // Assigned before the sheet is created so the sheet and this activity share
                    // one view model.
                    OtpAssistFragment2.viewModel = viewModel
                    bottomSheet = OtpAssistFragment2().apply {
                        // Not cancelable, so outside touches and back do not close the sheet; back
                        // is handled in onBackPressed.
                        isCancelable = false
                    }
                    //show bottom sheet
                    bottomSheet?.show(supportFragmentManager, "OtpAssistBottomSheet")
                }
            }
        }

        //hide keyboard initially
        OtpAssistUtils.hideKeyboard(this)

        // FLAG_SECURE blocks screenshots and display on non-secure screens; this reads the config
        // field, not isProtectedScreen(context).
        if (OtpAssistHolder.config?.isProtectedScreen == true) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }


        webView = findViewById(R.id.otpAssistWebView)

        webView?.let {
            //setup javascript and add javascript interface
            it.settings?.javaScriptEnabled = true
            if (OtpAssistHolder.config?.webInterface != null) {
                // A supplied PayUOtpAssistWebInterface gets this view model and activity wired in;
                // any other object is exposed as is, and with none a fresh default one is wired
                // the same way. Page scripts reach it as "PayU".
                if (OtpAssistHolder.config?.webInterface is PayUOtpAssistWebInterface) {
                    val payUOtpAssistWebInterface = OtpAssistHolder.config?.webInterface as PayUOtpAssistWebInterface
                    payUOtpAssistWebInterface?.viewModel = this@PayUOtpAssistActivity.viewModel
                    payUOtpAssistWebInterface?.activity = this
                    it.addJavascriptInterface(payUOtpAssistWebInterface, "PayU")
                } else {
                    it.addJavascriptInterface(OtpAssistHolder.config?.webInterface, "PayU")
                }
            } else {
                it.addJavascriptInterface(
                    PayUOtpAssistWebInterface().apply {
                        this.viewModel = this@PayUOtpAssistActivity.viewModel
                        this.activity = this@PayUOtpAssistActivity
                    }, "PayU"
                )
            }

            //hide webview initially
            it.visibility = View.GONE

            it.webViewClient = ActivityWebViewClient(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared on destroy so the secure flag does not outlive this screen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
