package com.payu.ui.view.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.InternalConfig
import com.payu.base.models.OrderDetails
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.CPCallbackType
import com.payu.ui.model.utils.PayUProgressDialog
import com.payu.ui.model.utils.TextColorSelector
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.CheckoutViewModel

class CheckoutActivity : AppCompatActivity(), View.OnClickListener, RoundedCornerBottomSheet.OnBottomSheetListener,
    View.OnFocusChangeListener {
    var savedCardOption: SavedCardOption? = null
    var isBottomSheetVisible: Boolean = false
    var isLoaderShown: Boolean = false
    var appBarLayout: AppBarLayout? = null
    var appBarContainer: ConstraintLayout? = null
    var rlBottomBar: ConstraintLayout? = null
    var offerLayout: ConstraintLayout? = null
    var rlCheckout: ConstraintLayout? = null
    var headerLogo: ImageView? = null
    var merchantLogo: CardView? = null
    var ivPayuLogo: ImageView? = null
    var ivOrderDetails: ImageView? = null
    var ivOfferDetails: ImageView? = null
    var offerDetailsText: TextView? = null
    var etCvv: TextView? = null
    var balanceTxt: TextView? = null
    var proceedText: TextView? = null
    var btnLayout: LinearLayout? = null
    var viewModel: CheckoutViewModel? = null
    var phoneNumber: String? = null
    var backArrow: ImageView? = null
    var titleTextView: TextView? = null
    var messageTextView: TextView? = null

    var appPackageName: String? = null

    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var cardList: ArrayList<OrderDetails>? = null

    var progressDialog: PayUProgressDialog? = null
    var paymentOption: PaymentOption? = null
    var linearLayout: LinearLayout? = null

    var isPaymentFetch = false
    var bottomSheet: RoundedCornerBottomSheet? = null
    var secondBottomSheet: RoundedCornerBottomSheet? = null
    var bottomSheetView: View? = null
    var secondBottomSheetView: View? = null
    var bottomSheetDialog: BottomSheetDialog? = null

    var contentLayout2: ConstraintLayout? = null

    var phoneNumber2: String? =""

    public override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onCreate", "isRestored=${savedInstanceState != null}")
        // Check Coming from success or failure
        if (intent != null && intent.extras != null) {
            val result = intent.extras?.getString("response")
            val serverResponse = HashMap<String, String?>()
            serverResponse["payuResponse"] = result.toString()
            serverResponse["merchantResponse"] = "null"
            if (result?.contains("cancelled") == true) {
                AnalyticsUtils.logCPCallbackEventKibana(
                    this,
                    CPCallbackType.Cancel
                )
                SdkUiInitializer.checkoutProListener?.onPaymentCancel(true)
            } else {
                AnalyticsUtils.logCPCallbackEventKibana(
                    this,
                    CPCallbackType.Success
                )
                SdkUiInitializer.checkoutProListener?.onPaymentSuccess(serverResponse)
            }
            finish()
        }
        if (SdkUiInitializer.apiLayer == null) {
            finish()
        }
        super.onCreate(null)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        if (SdkUiInitializer.apiLayer?.payUPaymentParams?.phone != null) {
            phoneNumber2 = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.one_payu_colorPrimaryDark)
        setTheme(R.style.OnePayuTheme)
        setContentView(R.layout.activity_checkout_collapsing)
        rlBottomBar = findViewById(R.id.rl_bottom_bar)
        btnLayout = findViewById(R.id.llPaymentSection)
        rlCheckout = findViewById(R.id.rlCheckout)
        ivPayuLogo = rlBottomBar?.findViewById(R.id.ivPayuLogo)
        proceedText = rlBottomBar?.findViewById(R.id.tvPrivacyPolicy)
        ivOrderDetails = findViewById(R.id.ivOrderDetails)
        linearLayout = findViewById(R.id.rlfragment)
        // Merchant Logo
        merchantLogo = findViewById(R.id.cvMerchantLogo)
        rlBottomBar?.setOnClickListener(this)
        btnLayout?.setOnClickListener(this)
        // Offer
        offerLayout = findViewById(R.id.offerLayout)
        offerDetailsText = findViewById(R.id.tvOffer)
        ivOfferDetails = findViewById(R.id.ivOfferDetails)
        ivOrderDetails?.setOnClickListener(this)
        offerLayout?.setOnClickListener(this)
        offerDetailsText?.setOnClickListener(this)
        ivOfferDetails?.setOnClickListener(this)
        appBarContainer = findViewById(R.id.rl_app_bar)
        proceedText?.setOnClickListener(this)
        if (SdkUiInitializer.apiLayer?.config?.showMerchantLogo != true) {
            SdkUiInitializer.apiLayer?.config?.merchantLogo = null
            SdkUiInitializer.apiLayer?.config?.merchantLogoUrl = null
        }
        // Set Base Text Color
        if (SdkUiInitializer.apiLayer?.config?.primaryColor?.isNotEmpty() == true) {
            val baseTextColor = SdkUiInitializer.apiLayer?.config?.baseTextColor
            if (baseTextColor?.isEmpty() != false) SdkUiInitializer.apiLayer?.config?.baseTextColor =
                TextColorSelector.getTextColorFromBackgroundColorString(
                    SdkUiInitializer.apiLayer?.config?.primaryColor?.toString(),
                    this
                )
        }
        balanceTxt = findViewById(R.id.tv_amount)
        etCvv = findViewById(R.id.tv_pay_text)
        backArrow = findViewById<ImageView>(R.id.payu_header_left_arrow)
        backArrow?.setOnClickListener(this)
        // Android 8.0 and above for Auto Size
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            balanceTxt?.setAutoSizeTextTypeUniformWithConfiguration(14, 32, 1, 1)
            etCvv?.setAutoSizeTextTypeUniformWithConfiguration(12, 14, 1, 1)
        } else {
            balanceTxt?.let {
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    it,
                    14, 32, 1, 1
                )
            }
            etCvv?.let { TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(it, 12, 14, 1, 1) }
        }
        headerLogo = findViewById(R.id.img_merchant_logo)
        appBarLayout = findViewById(R.id.appbar)
        offerLayout?.visibility = View.GONE
        if (SdkUiInitializer.apiLayer?.config?.showMerchantLogo == true) {
            findViewById<CardView>(R.id.cvMerchantLogo)?.visibility = View.VISIBLE
        }
        balanceTxt?.alpha = 1.0f
        ivOrderDetails?.alpha = 1.0f
        headerLogo?.alpha = 1.0f
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        val upArrow = resources.getDrawable(R.drawable.payu_left_arrow)
        upArrow.colorFilter =
            PorterDuffColorFilter(
                resources.getColor(R.color.one_payu_baseTextColor),
                PorterDuff.Mode.SRC_IN
            )
        supportActionBar?.setHomeAsUpIndicator(upArrow)
        initCheckout(savedInstanceState)
        ivOrderDetails?.setColorFilter(
            ContextCompat.getColor(
                applicationContext,
                R.color.one_payu_baseTextColor
            ), PorterDuff.Mode.SRC_IN
        )
        cardList = SdkUiInitializer.apiLayer?.config?.cartDetails
        ivOrderDetails?.visibility = View.VISIBLE
        if (SdkUiInitializer.apiLayer?.payUPaymentParams?.phone != null) {
            phoneNumber2 = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone
        }

        if (savedInstanceState?.getBoolean("isBottomSheetVisible") != null) {
            isBottomSheetVisible =
                savedInstanceState.getBoolean("isBottomSheetVisible")
        }

        if (savedInstanceState?.getParcelable<PaymentOption>("paymentOption") != null) {
            isPaymentFetch = true
            paymentOption = savedInstanceState.getParcelable("paymentOption")
            if (savedInstanceState["packagename"] != null) appPackageName =
                savedInstanceState.getString("packagename")
            if (savedInstanceState["phonenumber"] != null) phoneNumber =
                savedInstanceState.getString("phonenumber")
        }

        if (savedInstanceState?.getString("cardToken") != null) {
            isPaymentFetch = true
            savedCardOption = SavedCardOption()
            val cardBinInfo = CardBinInfo()
            savedCardOption!!.cardToken =
                savedInstanceState.getString("cardToken").toString()
            if (savedInstanceState.getString("nameOnCard") != null) savedCardOption!!.nameOnCard =
                savedInstanceState.getString("nameOnCard").toString()
            if (savedInstanceState.getString("cardAlias") != null) savedCardOption!!.cardAlias =
                savedInstanceState.getString("cardAlias").toString()
            if (savedInstanceState.getString("drawable") != null) savedCardOption!!.drawable =
                savedInstanceState.getParcelable<Bitmap>("drawable")
            if (savedInstanceState.getString("cardNumber") != null) savedCardOption!!.cardNumber =
                savedInstanceState.getString("cardNumber").toString()
            if (savedInstanceState.getString("bankName") != null) savedCardOption!!.bankName =
                savedInstanceState.getString("bankName").toString()
            if (savedInstanceState["paymentType"] != null) savedCardOption?.paymentType =
                savedInstanceState.getSerializable("paymentType") as PaymentType
            if (savedInstanceState["cardScheme"] != null) cardBinInfo.cardScheme =
                savedInstanceState.getSerializable("cardScheme") as CardScheme
            if (savedInstanceState["cardType"] != null) cardBinInfo.cardType =
                savedInstanceState.getSerializable("cardType") as CardType
            savedCardOption!!.cardBinInfo = cardBinInfo
            viewModel?.paymentOption = savedCardOption
        }

        observeViewModel()

        onBackPressedDispatcher.addCallback(this, CheckoutBackCallback(this))

    }

    public override fun onResume() {
        super.onResume()
        AnalyticsUtils.logLifecycleEvent(
            this,
            "CheckoutActivity",
            "onResume",
            "selectedPaymentMode=${viewModel?.paymentMode?.type}"
        )
        viewModel?.paymentMode?.type
        PaymentType.CARD
    }

    /**
     * A method triggered when the activity pauses, usually when it is no longer in the foreground.
     * Logs a lifecycle event for the pause event along with the currently selected payment mode.
     */
    public override fun onPause() {
        AnalyticsUtils.logLifecycleEvent(
            this,
            "CheckoutActivity",
            "onPause",
            "selectedPaymentMode=${viewModel?.paymentMode?.type}"
        )
        super.onPause()
    }

    /**
     * Handles the activity's restart event, logging a lifecycle analytics event.
     * Triggered when the activity is no longer stopped and is preparing to start again.
     */
    public override fun onRestart() {
        super.onRestart()
        AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onRestart")
    }

    /**
     * Called when a new intent is delivered to the activity, typically used when the activity
     * is already running and is brought to the foreground with a new intent.
     *
     * @param intent The new intent that was launched.
     */
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AnalyticsUtils.logLifecycleEvent(
            this,
            "CheckoutActivity",
            "onNewIntent",
            "action=${intent?.action} hasExtras=${intent?.extras != null}"
        )
    }

    public override fun onDestroy() {
        AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onDestroy", "isSavedInstanceCalled=$isLoaderShown")
        super.onDestroy()
        ViewUtils.hideProgressDialog()
        if (!isLoaderShown) {
            AnalyticsUtils.logResetCpForKibana(
                applicationContext,
                "PayuCheckoutPro Closed"
            )
            SdkUiInitializer.apiLayer?.reset()
            NetworkManager.unRegisterReceiver(applicationContext)
            ViewUtils.removeViewTreeListener(layoutListener, contentLayout2)
        }
        if (InternalConfig.selectedOfferInfo != null) InternalConfig.selectedOfferInfo = null
        if (InternalConfig.userSelectedOfferInfo != null) InternalConfig.userSelectedOfferInfo =
            null
        InternalConfig.retryTxn = false
        SdkUiInitializer.apiLayer?.resetApiResponseRepo()
        OfferFilterManager.clearCouponCache()
        SdkUiInitializer.clearReferences()
        ViewUtils.clearContextRefs()
        secondBottomSheet = null
        bottomSheet = null
        bottomSheetView = null
        secondBottomSheetView = null
        InternalConfig.paymentInProgress = false
        if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
    }

    /**
     * Method triggered when an item in the options menu is selected.
     * Handles the "Home" navigation item (back button) when it is selected.
     *
     * @param item The selected menu item.
     * @return Boolean indicating if the item selection was handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            handleBackNavigation()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Method triggered when the result of a permissions request is received.
     * Logs the result of the permission request, including how many permissions were granted and denied.
     *
     * @param requestCode The code for the permission request.
     * @param permissions The list of permissions requested.
     * @param grantResults The result of each permission request (granted or denied).
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val granted = grantResults.count { it == android.content.pm.PackageManager.PERMISSION_GRANTED }
        val denied = permissions.size - granted
        AnalyticsUtils.logLifecycleEvent(
            this, "CheckoutActivity", "onRequestPermissionsResult",
            "requestCode=$requestCode total=${permissions.size} granted=$granted denied=$denied"
        )
    }

    override fun onFocusChange(view: View?, b: Boolean) {
        if (view?.id == R.id.etCvv) {
            if (b) viewModel?.balanceLive?.setValue(R.drawable.payu_rounded_corner_image_for_edittext_highlighted)
        }
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        AnalyticsUtils.logLifecycleEvent(
            this, "CheckoutActivity", "onRestoreInstanceState",
            "isBottomSheetVisible=${savedInstanceState.getBoolean("isBottomSheetVisible")}" +
                    " selectedOption=${savedInstanceState.getString("name")}" +
                    " paymentType=${savedInstanceState.getSerializable("paymentType")}"
        )
    }

}
