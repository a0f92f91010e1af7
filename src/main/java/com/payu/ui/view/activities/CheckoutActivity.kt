package com.payu.ui.view.activities

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.base.models.BottomSheetType
import com.payu.base.models.CardScheme
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.PaymentOption
import com.payu.base.models.SavedCardOption
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.managers.BottomSheetManager
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.HexColorValidator
import com.payu.ui.model.utils.PayUProgressDialog
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.OtpReceiver
import com.payu.ui.viewmodel.QuickOptionsObserver
import java.util.Stack

/**
 * The activity is its own listener for bottom-sheet, click and focus events. The companion
 * functions take the activity as an argument and work on its views and view model.
 */
class CheckoutActivity : AppCompatActivity(),
    RoundedCornerBottomSheet.OnBottomSheetListener, View.OnClickListener, View.OnFocusChangeListener {

    var detailsGroup: Group? = null

    var bottomBarValueText: TextView? = null

    var titleText: TextView? = null

    var bottomSheetHeight: Int? = null

    var mobileNumberInput: EditText? = null

    var viewModel: CheckoutViewModel? = null

    var verifyButton: Button? = null

    lateinit var headerLogo: ImageView

    var closeIcon: ImageView? = null

    lateinit var amountText: TextView

    var logoImage: ImageView? = null

    var progressDialog: PayUProgressDialog? = null

    var descriptionText: TextView? = null

    var isLoaderShown: Boolean = false

    var rootLayout: ConstraintLayout? = null

    var merchantLogoCard: CardView? = null

    var appBarLayout: AppBarLayout? = null

    var backArrow: ImageView? = null

    var bottomSheet: RoundedCornerBottomSheet? = null

    var offerLayout: ConstraintLayout? = null

    var secondaryBottomSheet: RoundedCornerBottomSheet? = null

    var offerDetails: FetchOfferDetails? = null

    var anchorView: View? = null

    var offerCountText: TextView? = null

    var dividerView: View? = null

    var bottomSheetType: BottomSheetType? = null

    var otpEditText: EditText? = null

    var bottomSheetDialog: BottomSheetDialogFragment? = null

    var continueButton: Button? = null

    var cardScannerIcon: ImageView? = null

    var optionsLayout: LinearLayout? = null

    var progressOverlay: View? = null

    var contentLayout: ConstraintLayout? = null

    var savedCardOption: SavedCardOption? = null

    var phoneNumber: String? = null

    var pendingOtp: String? = null

    var bottomSheetVisible: Boolean = false

    var selectedPaymentOption: PaymentOption? = null

    var lastClickTime: Long = 0L

    var cardList: ArrayList<Any>? = null

    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    var cardIcon: ImageView? = null

    var bankIcon: ImageView? = null

    var errorText: TextView? = null

    lateinit var messageText: TextView

    var isOtpValid: Boolean = false

    var iconView: ImageView? = null

    var statusText: TextView? = null

    var validationErrorText: TextView? = null

    var bottomBarView: TextView? = null

    var appBarContainer: ConstraintLayout? = null

    var bodyLayout: ConstraintLayout? = null

    var buttonLayout: LinearLayout? = null

    var selectedOptionName: String? = null

    var cvvEditText: EditText? = null

    var loadingBar: ProgressBar? = null

    var timerText: TextView? = null

    var currentMobileNumber: String = ""

    var isChecked: Boolean? = null

    var offerProgressBar: ProgressBar? = null

    var resendOtpText: TextView? = null

    var otpLabelText: TextView? = null

    var footerGroup: Group? = null

    var hintText: TextView? = null

    val backStack: Stack<Any?> = Stack()

    companion object {
        const val DEFAULT_STATE = 0

        // A false flag leaves any visible tooltip in place.
        fun hideToolTipIfRequested(flag: Boolean) {
            if (flag) {
                ViewUtils.hideToolTip()
            }
        }

        fun onOfferBreakupRequested(activity: CheckoutActivity, flag: Boolean) {
            // Only true builds the offer breakup, anchored to anchorView.
            if (flag) {
                activity.setupOfferBreakup(activity.anchorView)
            }
        }

        fun onLogoutClicked(activity: CheckoutActivity, view: View) {
            // Logging comes first so the event reads loggedInUserToken before clearUserSession
            // runs.
            AnalyticsUtils.logKibanaInfoEvent(
                activity,
                "logout_clicked",
                viewModel = activity.viewModel?.loggedInUserToken
            )
            activity.viewModel?.clearUserSession()
            activity.dismissSheets(false)
        }

        fun updateContinueButton(activity: CheckoutActivity, flag: Boolean) {
            // The button is enabled only while no validation error is shown
            if (flag && activity.validationErrorText?.visibility == View.GONE) {
                ViewUtils.enableView(activity.continueButton)
            } else {
                ViewUtils.disableView(activity.continueButton)
            }
        }

        fun onLoginClicked(activity: CheckoutActivity, view: View) {
            // Setting loginLive before dismissing the sheets leaves the login request with the
            // view model, not with the sheet being closed.
            val viewModel = activity.viewModel
            viewModel?.loginLive?.value = true
            activity.dismissSheets(false)
        }

        fun onLoginSkipped(activity: CheckoutActivity, view: View) {
            // The sheets are dismissed before the skip is logged to both analytics channels.
            activity.dismissSheets(false)
            AnalyticsUtils.logData(
                activity.baseContext,
                "OTP authentication Skip",
                HashMap<String, Any>()
            )
            AnalyticsUtils.logKibanaInfoEvent(
                activity,
                "login_bottom_sheet_cancelled",
                viewModel = activity.viewModel?.loggedInUserToken
            )
        }

        fun toggleProgressOverlay(activity: CheckoutActivity, flag: Boolean) {
            if (flag) {
                // The listener is kept so the hide branch can remove the same instance from
                // contentLayout.
                activity.layoutListener =
                    ViewUtils.attachViewTreeListener(activity.contentLayout, activity.progressOverlay)
                activity.progressOverlay?.visibility = View.VISIBLE
            } else {
                ViewUtils.removeViewTreeListener(activity.layoutListener, activity.contentLayout)
                activity.progressOverlay?.visibility = View.GONE
            }
        }

        fun onOffersClicked(
            activity: CheckoutActivity,
            view: View?,
            view1: TextView?,
            view2: TextView?,
            view3: TextView?,
            clickedView: View
        ) {
            // The clicked offer view is repainted in the primary and white colours before the
            // offers fragment opens.
            activity.setOfferTextColors(
                view,
                AttrRes.one_payu_colorPrimary,
                AttrRes.one_payu_colorPrimary,
                AttrRes.payu_color_ffffff
            )
            // With no offer details, a null list is passed on.
            activity.showOffersFragment(
                activity.offerDetails?.payuRewardOfferArrayList,
                view1,
                view2,
                view3
            )
        }

        // The icon and the status text always share the same visibility.
        fun updateStatusVisibility(activity: CheckoutActivity, flag: Boolean) {
            if (flag) {
                activity.iconView?.visibility = View.VISIBLE
            } else {
                activity.iconView?.visibility = View.GONE
            }
            if (flag) {
                activity.statusText?.visibility = View.VISIBLE
            } else {
                activity.statusText?.visibility = View.GONE
            }
        }

        fun onPaymentOptionSelected(activity: CheckoutActivity, paymentOption: PaymentOption?) {
            activity.selectedPaymentOption = paymentOption
        }

        fun updateValidationViews(activity: CheckoutActivity, flag: Boolean?) {
            // A null flag counts as valid, the same as true.
            if (flag == null || flag) {
                activity.validationErrorText?.visibility = View.GONE
                activity.bottomBarView?.visibility = View.VISIBLE
            } else {
                // On failure the icon and status text are hidden, so the validation error is the
                // only message shown. The bottom bar stays visible in both branches.
                activity.iconView?.visibility = View.GONE
                activity.statusText?.visibility = View.GONE
                activity.validationErrorText?.visibility = View.VISIBLE
                activity.bottomBarView?.visibility = View.VISIBLE
            }
        }

        fun onCvvInfoClicked(
            activity: CheckoutActivity,
            cardOption: SavedCardOption,
            view: View
        ) {
            val viewModel: CheckoutViewModel? = activity.viewModel
            if (viewModel != null) {
                val cardScheme: CardScheme? = cardOption.cardBinInfo?.cardScheme
                // Nothing is set when the view model is null.
                viewModel.walletBalanceLive.value = true
                // AMEX cards get the CSC tooltip. Every other scheme, including a card with no bin
                // info, gets the CVV one.
                viewModel.retryLive2.value = if (cardScheme == CardScheme.AMEX) {
                    ToolTipModel(
                        viewModel.appContext.getString(StringResourceIds.payu_what_is_csc),
                        viewModel.appContext.getString(StringResourceIds.payu_the_card_security_code),
                        DrawableRes.payu_tt_amex_cvv
                    )
                } else {
                    ToolTipModel(
                        viewModel.appContext.getString(StringResourceIds.payu_what_is_cvv),
                        viewModel.appContext.getString(StringResourceIds.payu_the_card_verification_value),
                        DrawableRes.payu_tt_cvv
                    )
                }
            }
        }

        fun applyToolbarTheme(activity: CheckoutActivity, flag: Boolean?) {
            // Only true shows the header views and swaps the up indicator. False and null still
            // apply the background and status bar colours below.
            if (flag == true) {
                val drawable: Drawable = activity.resources.getDrawable(DrawableRes.payu_left_arrow)
                ViewUtils.updateSVGColor(activity, drawable, SdkUiInitializer.apiLayer?.config?.baseTextColor, AttrRes.one_payu_baseTextColor)
                activity.supportActionBar?.setHomeAsUpIndicator(drawable)
                activity.amountText.visibility = View.VISIBLE
                activity.messageText.visibility = View.VISIBLE
                activity.headerLogo.visibility = View.VISIBLE
                activity.bankIcon?.visibility = View.VISIBLE
            }
            activity.bodyLayout?.visibility = View.VISIBLE
            ViewUtils.updateBackgroundColor(
                activity,
                activity.bodyLayout,
                SdkUiInitializer.apiLayer?.config?.primaryColor,
                AttrRes.one_payu_colorPrimary
            )
            ViewUtils.updateBackgroundColor(
                activity,
                activity.appBarContainer,
                SdkUiInitializer.apiLayer?.config?.primaryColor,
                AttrRes.one_payu_colorPrimary
            )
            // Falls back to the default dark primary colour when the configured one is missing or invalid
            if (SdkUiInitializer.apiLayer?.config?.primaryColorDark.isNullOrEmpty() || !HexColorValidator.validate(
                    SdkUiInitializer.apiLayer?.config?.primaryColorDark
                )
            ) {
                setStatusBarColor(activity, activity.resources.getColor(AttrRes.one_payu_colorPrimaryDark))
            } else {
                // Reached only after the validator accepts the value, so parseColor gets a checked
                // hex string.
                setStatusBarColor(
                    activity,
                    Color.parseColor(SdkUiInitializer.apiLayer?.config?.primaryColorDark)
                )
            }
            // The logo fetch needs both a non-empty URL and a view model. Otherwise no request is
            // made.
            if (!SdkUiInitializer.apiLayer?.config?.merchantLogoUrl.isNullOrEmpty()) {
                SdkUiInitializer.apiLayer?.config?.merchantLogoUrl?.let {
                    val viewModel = activity.viewModel
                    if (viewModel != null) {
                        SdkUiInitializer.apiLayer?.getBitmapImageFormURL(it, viewModel)
                    }
                }
            }
            // Without a configured base text colour, none of the text or icon tints below are
            // applied.
            if (!SdkUiInitializer.apiLayer?.config?.baseTextColor.isNullOrEmpty()) {
                ViewUtils.updateTextColor(
                    activity,
                    activity.amountText,
                    SdkUiInitializer.apiLayer?.config?.baseTextColor,
                    AttrRes.one_payu_baseTextColor
                )
                ViewUtils.updateTextColor(
                    activity,
                    activity.descriptionText,
                    SdkUiInitializer.apiLayer?.config?.baseTextColor,
                    AttrRes.one_payu_baseTextColor
                )
                activity.logoImage?.let {
                    ViewUtils.updateSVGColor(
                        activity,
                        it,
                        SdkUiInitializer.apiLayer?.config?.baseTextColor,
                        AttrRes.one_payu_baseTextColor
                    )
                }
                activity.bankIcon?.let {
                    ViewUtils.updateSVGColor(
                        activity,
                        it,
                        SdkUiInitializer.apiLayer?.config?.baseTextColor,
                        AttrRes.one_payu_baseTextColor
                    )
                }
                ViewUtils.updateTextColor(
                    activity,
                    activity.messageText,
                    SdkUiInitializer.apiLayer?.config?.baseTextColor,
                    AttrRes.one_payu_baseTextColor
                )
                ViewUtils.updateTextColor(
                    activity,
                    activity.errorText,
                    SdkUiInitializer.apiLayer?.config?.baseTextColor,
                    AttrRes.one_payu_baseTextColor
                )
                activity.cardIcon?.let {
                    ViewUtils.updateSVGColor(
                        activity,
                        it,
                        SdkUiInitializer.apiLayer?.config?.baseTextColor,
                        AttrRes.one_payu_baseTextColor
                    )
                }
                activity.backArrow?.let {
                    ViewUtils.updateSVGColor(
                        activity,
                        it,
                        SdkUiInitializer.apiLayer?.config?.baseTextColor,
                        AttrRes.one_payu_baseTextColor
                    )
                }
            }
        }

        fun onProgressEvent(activity: CheckoutActivity, event: Event<Boolean?>) {
            // Any result other than true hides the dialog, including null from
            // getContentIfNotHandled.
            if (event.getContentIfNotHandled() == true) {
                ViewUtils.showProgressDialog(activity)
            } else {
                ViewUtils.hideProgressDialog()
            }
        }

        fun onPhoneVerificationRequested(activity: CheckoutActivity, flag: Boolean) {
            // Only true builds the phone verification views, anchored to anchorView.
            if (flag) {
                activity.initPhoneVerificationViews(activity.anchorView)
            }
        }

        fun onLoadingStateChanged(activity: CheckoutActivity, flag: Boolean) {
            if (flag) {
                activity.postShowProgress(false)
            } else {
                activity.postHideKeyboard()
            }
        }

        fun onOtpSheetRequested(activity: CheckoutActivity, flag: Boolean) {
            // The sheet is set up before OTP listening restarts, so incoming codes reach the sheet
            // that is now shown.
            activity.setupOtpBottomSheet(activity.anchorView, flag, null)
            activity.viewModel?.let { viewModel ->
                // Restart OTP auto-read for the newly shown sheet
                viewModel.otpParser?.stopListening()
                viewModel.otpParser?.startListening(OtpReceiver(viewModel))
            }
        }

        fun ignoreIntUpdate(activity: CheckoutActivity, value: Int?) {
        }

        fun onOtpVerified(activity: CheckoutActivity, flag: Boolean?) {
            AnalyticsUtils.logOtpSubmission(activity.baseContext, "OTP Authentication Final Status", "Completed")
            AnalyticsUtils.logOtpSubmissionForKibana(activity.baseContext, "OTP Authentication Final Status", "Completed")
            // With no viewModel, only the two analytics events are sent and no quick-pay fetch
            // starts.
            activity.viewModel?.let { viewModel ->
                val userTokenWithMobileNumber = Utils.getGlobalVaultStoredUserToken(activity.baseContext)
                // Both flags are set before fetchGvQuickPay starts, so observers react before any
                // result from QuickOptionsObserver arrives.
                viewModel.processingLive.value = true
                viewModel.navigateLive.value = true
                val hashMap = HashMap<String, String>().apply {
                    // A missing token or mobile number is sent as an empty string rather than
                    // leaving the key out, so the map always carries all three keys.
                    this["userToken"] = userTokenWithMobileNumber.first ?: ""
                    // The "merchantid" key carries the view model's transactionUuid.
                    this["merchantid"] = viewModel.transactionUuid
                    this["mobileNumber"] = userTokenWithMobileNumber.second ?: ""
                }

                SdkUiInitializer.apiLayer?.fetchGvQuickPay(
                    hashMap,
                    true,
                    QuickOptionsObserver(viewModel)
                )
            }
        }

        fun dismissBottomSheetDialog(activity: CheckoutActivity, flag: Boolean?) {
            // Clearing the reference after dismissing makes a repeated call do nothing.
            activity.bottomSheetDialog?.dismiss()
            activity.bottomSheetDialog = null
        }

        fun updateStatusText(activity: CheckoutActivity, s: String?) {
            activity.statusText?.text = s
        }

        fun updateBottomBarValue(activity: CheckoutActivity, flag: Boolean) {
            // The flag works in reverse: true hides the value text, false shows it.
            if (flag) {
                activity.bottomBarValueText?.visibility = View.GONE
            } else {
                activity.bottomBarValueText?.visibility = View.VISIBLE
            }
        }

        // Paints the view behind the system bars and passes the insets on unchanged
        fun applyInsetsBackground(color: Int, view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
            view.setBackgroundColor(color)
            return windowInsets
        }

        // Stores the height before any check, then dismisses the sheet already showing so only one
        // is on screen. The height must be non-null, because both newInstance calls unwrap it with
        // !!. A BottomSheetManager, when present, goes to the two-argument overload.
        fun showBottomSheet(activity: CheckoutActivity, bottomSheetDetails: Pair<Int?, BottomSheetManager?>) {
            activity.bottomSheetHeight = bottomSheetDetails.first
            activity.bottomSheet?.dismiss()

            activity.bottomSheet = bottomSheetDetails.second?.let {
                RoundedCornerBottomSheet.newInstance(bottomSheetDetails.first!!, it)
            } ?: RoundedCornerBottomSheet.newInstance(bottomSheetDetails.first!!)

            // Every sheet is shown under the same tag, "bottomSheetFragment".
            activity.bottomSheet?.show(activity.supportFragmentManager, "bottomSheetFragment")
        }
    }
}
