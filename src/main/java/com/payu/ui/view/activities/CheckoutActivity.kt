/*
 * Runs the checkout screen. onCreate binds the header, amount and offer views, then initCheckout
 * creates the CheckoutViewModel, and observeViewModel routes the view model's streams into the
 * handlers here. Content is shown in RoundedCornerBottomSheet instances. Once a sheet inflates,
 * getInflatedView stores its root as anchorView and binds a restored saved card, a restored UPI or
 * wallet choice, or the mandate breakdown. Later stream events bind login, OTP, offer and order
 * views into that same anchorView. bottomSheetVisible follows the sheet's attach and detach
 * callbacks, and dismissSheets closes one or both sheet levels. The FragmentManager back stack and
 * the local backStack of FragmentModel are kept in step, and handleBackNavigation unwinds both
 * while resetting offer state held in InternalConfig. The selection and saved card are written to
 * the instance state, rebuilt in onCreate, and onDestroy resets shared SDK state unless a state
 * save came first.
 */
package com.payu.ui.view.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.base.models.BottomSheetType
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.ErrorResponse
import com.payu.base.models.FetchOfferDetails
import com.payu.base.models.GlobalVaultAPIsCommand
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.OrderDetails
import com.payu.base.models.PayUBillingCycle
import com.payu.base.models.PayUVerifyOtpData
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.commonui.utils.CommonUIViewUtils
import com.payu.otpparser.OtpParser
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.adapters.OrderDetailsListAdapter
import com.payu.ui.model.managers.BottomSheetManager
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.models.SnackBarModel
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.CPCallbackType
import com.payu.ui.model.utils.HexColorValidator
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.PayUProgressDialog
import com.payu.ui.model.utils.TextColorSelector
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.fragments.NetBankingFragment
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.GlobalVaultOtpListener
import com.payu.ui.viewmodel.OfferDetailsObserver
import com.payu.ui.viewmodel.OfferFetchHandler
import com.payu.ui.viewmodel.OtpReceiver
import com.payu.ui.viewmodel.PaymentModesObserver
import com.payu.ui.viewmodel.PayuViewModelFactory
import com.payu.ui.viewmodel.QuickOptionsObserver
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.HashMap
import java.util.Stack
import kotlin.Pair
import kotlin.jvm.internal.Ref

/**
 * Acts as the rounded sheet's listener for attach, detach, inflate and close callbacks. It is also
 * the click listener for the header arrow, bottom bar, offer entry, order details icon, privacy
 * text and card sheet overlay, and the focus listener of the saved card CVV field.
 */
class CheckoutActivity : AppCompatActivity(),
    RoundedCornerBottomSheet.OnBottomSheetListener, View.OnClickListener, View.OnFocusChangeListener {

    var detailsGroup: Group? = null
    var bottomBarValueText: TextView? = null
    var titleText: TextView? = null
    /**
     * Layout resource id of the last first-level sheet, stored by showBottomSheet and
     * showRoundedSheet. getInflatedView compares it with the mandate details layout to choose
     * between the amount breakdown and the payment binding.
     */
    var bottomSheetHeight: Int? = null
    var mobileNumberInput: EditText? = null
    /**
     * Created in initCheckout through ViewModelProvider, so it stays null until onCreate reaches
     * that call. Almost every handler here reaches it through a safe call and does nothing while
     * it is missing.
     */
    @JvmField
    var viewModel: CheckoutViewModel? = null
    var verifyButton: Button? = null
    var headerLogo: ImageView? = null
    var closeIcon: ImageView? = null
    /**
     * Points at the same header amount view as balanceTxt, assigned in onCreate; setAmountText
     * writes the text the view model publishes into it.
     */
    var amountText: TextView? = null
    var logoImage: ImageView? = null
    /**
     * Created lazily by showProgressDialog and dropped by dismissProgressDialog after a dismissal,
     * so the next show builds a fresh dialog.
     */
    internal var progressDialog: PayUProgressDialog? = null
    var descriptionText: TextView? = null
    /**
     * Cleared in onResume and set in onSaveInstanceState. While it is set, onDestroy skips the API
     * layer reset, receiver unregistering and listener removal, so a destroy that follows a state
     * save keeps the shared API layer.
     */
    var isLoaderShown: Boolean = false
    var rootLayout: ConstraintLayout? = null
    var merchantLogoCard: CardView? = null
    var appBarLayout: AppBarLayout? = null
    var backArrow: ImageView? = null
    /**
     * First-level sheet, set by showBottomSheet, showRoundedSheet and getInflatedView.
     * dismissSheets dismisses and clears it on every call, and setupOfferBreakup puts its offer
     * list into this sheet's child fragments.
     */
    var bottomSheet: RoundedCornerBottomSheet? = null
    var offerLayout: ConstraintLayout? = null
    var secondaryBottomSheet: RoundedCornerBottomSheet? = null
    /**
     * Latest offer response from onOfferDetailsFetched; setupOffersAndCoupon reads its payment,
     * reward and SKU lists to decide which tabs appear.
     */
    var offerDetails: FetchOfferDetails? = null
    /**
     * Root view of the sheet that inflated last, set in getInflatedView and cleared by
     * dismissSheets. The stream-driven binders such as onOtpSheetRequested, onAnchorEvent and
     * onShowAnchorEvent search their views inside it, so they find nothing while it is null.
     */
    var anchorView: View? = null
    var offerCountText: TextView? = null
    var dividerView: View? = null
    /**
     * Only the PAY_WITH_UPI value changes what bottomSheetDetach does; showRoundedSheet sets it to
     * L1_BOTTOM_SHEET.
     */
    var bottomSheetType: BottomSheetType? = null
    /**
     * OTP entry field of the login sheet, bound in setupOtpBottomSheet; verifyOtp checks its
     * length and updateResendTimer changes its hint.
     */
    var otpEditText: EditText? = null
    /**
     * Dialog fragment shown by the BottomSheetDialogFragment overload of showBottomSheet; at most
     * one is held, and dismissBottomSheetDialog dismisses and clears it.
     */
    var bottomSheetDialog: BottomSheetDialogFragment? = null
    /**
     * Pay button of the saved card or food card sheet; updateContinueButton enables or disables it
     * from otpButtonStateLive.
     */
    var continueButton: Button? = null
    var cardScannerIcon: ImageView? = null
    var optionsLayout: LinearLayout? = null
    /**
     * Transparent overlay of the card sheets; toggleProgressOverlay shows and hides it, and taps
     * on it reach onClick.
     */
    var progressOverlay: View? = null
    var contentLayout: ConstraintLayout? = null
    /**
     * Saved card rebuilt from the instance state in onCreate. getInflatedView binds it to the next
     * inflated sheet, and setupSavedCardView sets it back to null, so a restored card is bound
     * once.
     */
    var savedCardOption: SavedCardOption? = null
    /**
     * Wallet phone number restored from the instance state; getInflatedView copies it into the
     * rebuilt WalletOption, and handleBackNavigation logs it.
     */
    var phoneNumber: String? = ""
    @JvmField
    var pendingOtp: String? = null
    /**
     * True between bottomSheetAttach and bottomSheetDetach, and dismissSheets also clears it.
     * getInflatedView closes a sheet that inflates while it is false, and showBottomSheet2 shows
     * nothing while it is true.
     */
    var bottomSheetVisible: Boolean = false
    /**
     * Payment option chosen for the sheet. onPaymentOptionSelected stores it and
     * refreshPaymentAmount reads its fees. getInflatedView rebuilds a restored UPI or wallet
     * choice from it and then nulls it, and onSaveInstanceState writes it to the bundle.
     */
    var selectedPaymentOption: PaymentOption? = null
    /**
     * Elapsed-realtime stamp of the last accepted tap in onPaymentOptionClick, used to drop taps
     * that come within one second of it.
     */
    var lastClickTime: Long = 0L
    @JvmField
    var cardList: ArrayList<OrderDetails>? = null
    /**
     * Listener returned by ViewUtils.attachViewTreeListener, kept so the hide path of
     * toggleProgressOverlay and onDestroy remove that instance.
     */
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var cardIcon: ImageView? = null
    var bankIcon: ImageView? = null
    var errorText: TextView? = null
    var messageText: TextView? = null
    var isOtpValid: Boolean = false
    /**
     * Offer icon of the saved card sheet, bound in setupSavedCardView and shown or hidden by
     * updateStatusVisibility and updateValidationViews.
     */
    var iconView: ImageView? = null
    var statusText: TextView? = null
    var validationErrorText: TextView? = null
    /**
     * Consent text of the saved card sheet; setupSavedCardView and handleBottomSheetClose hide it
     * and updateValidationViews shows it.
     */
    var bottomBarView: TextView? = null
    var appBarContainer: ConstraintLayout? = null
    var bodyLayout: ConstraintLayout? = null
    var buttonLayout: LinearLayout? = null
    var selectedOptionName: String? = null
    /**
     * CVV field of the saved card sheet; applyCvvLengthFilter caps its length and
     * onSavedCardPayClick copies its text into the option.
     */
    var cvvEditText: EditText? = null
    @JvmField
    var loadingBar: ProgressBar? = null
    var timerText: TextView? = null
    var currentMobileNumber: String = ""
    /**
     * Last state of the save consent checkbox, sent to the view model by verifyOtp. It stays null
     * until the checkbox changes or setupSaveCardConsent resets it to false.
     */
    var isChecked: Boolean? = null
    var offerProgressBar: ProgressBar? = null
    var resendOtpText: TextView? = null
    var otpLabelText: TextView? = null
    var footerGroup: Group? = null
    @JvmField
    var hintText: TextView? = null
    /**
     * Local record of the FragmentModel entries that onFragmentModelChanged pushes.
     * onBackPressedEvent, onCancelClicked and handleBackNavigation pop it next to the
     * FragmentManager back stack, and handleBackNavigation passes it to the view model.
     */
    val backStack = Stack<FragmentModel>()
    var phoneNumberLabelTv: TextView? = null
    var cardNumberEditText: EditText? = null
    var descriptionTextView: TextView? = null
    var couponView: View? = null
    var payButton: Button? = null
    var totalAmountTextView: TextView? = null
    /**
     * Layout id used for the last second-level sheet shown by showBottomSheet2.
     */
    var bottomSheetHeightUsed: Int? = null
    /**
     * Second-level sheet from showBottomSheet2. showOffersFragment puts offer lists into its child
     * fragments, and dismissSheets(false) dismisses and clears it.
     */
    var bottomSheet2: RoundedCornerBottomSheet? = null
    var progressBar: ProgressBar? = null
    /**
     * Description line of the phone entry view. onSendOtpClicked fills it with the OTP message for
     * the entered number, and onVerifyOtpEvent fills it with the text carried by the event.
     */
    var bankNameText: TextView? = null
    @JvmField
    var phoneNumber2: String = ""
    /**
     * Resend text of the OTP view; updateResendTimer turns it into a grey countdown or a clickable
     * resend link.
     */
    var footerText: TextView? = null
    /**
     * Resend error line of the OTP view, bound in setupOtpBottomSheet and written by
     * setOtpStatusText and resendOtp.
     */
    var cvvText: TextView? = null
    @JvmField
    var backIcon: ImageView? = null
    var toolTipIcon: ImageView? = null
    var toolTipLayout: ConstraintLayout? = null
    /**
     * Set to the same view as offerLayout in onCreate; onOfferDetailsFetched shows or hides it,
     * and onFragmentModelChanged hides it for dynamic fragments.
     */
    var footerLayout: ConstraintLayout? = null
    /**
     * Offer view of the payment option sheet, bound in setupPaymentOptionView and toggled by
     * onOfferTextVisibilityEvent.
     */
    var offerText: TextView? = null
    /**
     * Submitting progress group of the OTP view; verifyOtp shows it for a six-character OTP and
     * showOtpError hides it.
     */
    var otpProgressGroup: Group? = null
    /**
     * Verify buttons group of the OTP view, shown again by showOtpError so the user can try again.
     */
    var otpErrorGroup: Group? = null
    @JvmField
    var otpErrorText: TextView? = null
    lateinit var confirmOtpBtn: Button
    var cardNumberInput: EditText? = null
    lateinit var headingLayout: LinearLayout
    lateinit var otpProgressBar: ProgressBar
    lateinit var headerTitle: TextView
    lateinit var labelText: TextView
    lateinit var chooseOfferText: TextView
    lateinit var headerCard: ConstraintLayout
    lateinit var merchantIcon: ImageView
    lateinit var couponIcon: ImageView
    lateinit var otpCard: CardView
    lateinit var logo: ImageView
    var chooseOfferAnchor: View? = null
    var navOptionsAnchor: View? = null
    lateinit var headerSeparator: View
    var checkoutGroup: Group? = null
    lateinit var bottomSheetFragment: RoundedCornerBottomSheet
    lateinit var bottomSheetFragment2: RoundedCornerBottomSheet

    /**
     * To keep track of the last type of Bottom Sheet Open.
     */
    var lastBottomSheetType: BottomSheetType? = null
    var lastBottomSheet: BottomSheetDialogFragment? = null
    var appPackageName: String? = null
    var displayText: String? = null
    /**
     * Set only when onCreate restores a selected option from the bundle; getInflatedView rebuilds
     * that option only while this is true.
     */
    var hasPaymentSelection = false
    var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var offerTextQueue: String = ""
    var offerText2: TextView? = null
    var contentLayout2: ConstraintLayout? = null
    var otpVerificationLimitMsg: TextView? = null
    var cardErrorView: TextView? = null
    var cvvToolTipView: ImageView? = null
    @JvmField
    var expiryText: TextView? = null
    var cardGroup: Group? = null
    var couponGroup: Group? = null

    /**
     * Package name set on the UPI option shown in the bottom sheet.
     */
    @JvmField
    var packageName: String? = null
    @JvmField
    var isBottomSheetVisible: Boolean = false
    var rlBottomBar: ConstraintLayout? = null
    var rlCheckout: ConstraintLayout? = null
    var merchantLogo: CardView? = null
    var ivPayuLogo: ImageView? = null
    var ivOrderDetails: ImageView? = null
    var ivOfferDetails: ImageView? = null
    var offerDetailsText: TextView? = null
    var etCvv: TextView? = null
    var balanceTxt: TextView? = null
    var proceedText: TextView? = null
    var btnLayout: LinearLayout? = null
    var titleTextView: TextView? = null
    var messageTextView: TextView? = null
    var paymentOption: PaymentOption? = null
    var linearLayout: LinearLayout? = null
    /**
     * Set in onCreate when the bundle carries a selected option or a saved card token.
     */
    var isPaymentFetch = false
    var secondBottomSheet: RoundedCornerBottomSheet? = null
    var bottomSheetView: View? = null
    var secondBottomSheetView: View? = null

    /**
     * These handlers take the activity as an argument; observeViewModel and the view listeners
     * route stream values and taps into them.
     */
    companion object {
        const val DEFAULT_STATE = 0

        /**
         * Observed on emiLoadingLive: a true value hides any tooltip that ViewUtils is showing,
         * and false leaves it in place.
         */
        fun hideToolTipIfRequested(flag: Boolean) {
            if (flag) {
                ViewUtils.hideToolTip()
            }
        }

        /**
         * Observed on showHideState: a true value fills the offer breakup into anchorView, the
         * root of the sheet that inflated last.
         */
        fun onOfferBreakupRequested(activity: CheckoutActivity, flag: Boolean) {
            if (flag) {
                activity.setupOfferBreakup(activity.anchorView)
            }
        }

        /**
         * Logs the tap with the logged-in token and clears the user session in the view model. It
         * then dismisses both sheet levels, since false asks dismissSheets to close the second
         * level too.
         */
        fun onLogoutClicked(activity: CheckoutActivity, view: View) {
            AnalyticsUtils.logKibanaInfoEvent(
                activity,
                "logout_clicked",
                screenName = activity.viewModel?.loggedInUserToken
            )
            activity.viewModel?.clearUserSession()
            activity.dismissSheets(false)
        }

        /**
         * Observed on otpButtonStateLive to enable or disable the pay button of the card sheets.
         */
        fun updateContinueButton(activity: CheckoutActivity, flag: Boolean) {
            // The button is enabled only while no validation error is shown
            if (flag && activity.validationErrorText?.visibility == View.GONE) {
                ViewUtils.enableView(activity.continueButton)
            } else {
                ViewUtils.disableView(activity.continueButton)
            }
        }

        /**
         * Publishes true on loginLive for the view model to act on, then closes both sheet levels.
         */
        fun onLoginClicked(activity: CheckoutActivity, view: View) {
            val viewModel = activity.viewModel
            viewModel?.loginLive?.value = true
            activity.dismissSheets(false)
        }

        /**
         * Closes both sheet levels and records the skip in both analytics calls, the first with an
         * empty attribute map.
         */
        fun onLoginSkipped(activity: CheckoutActivity, view: View) {
            activity.dismissSheets(false)
            AnalyticsUtils.logData(
                activity.baseContext,
                "OTP authentication Skip",
                HashMap<String, Any>()
            )
            AnalyticsUtils.logKibanaInfoEvent(
                activity,
                "login_bottom_sheet_cancelled",
                screenName = activity.viewModel?.loggedInUserToken
            )
        }

        /**
         * Observed on cvvMaxLengthLive. Showing stores the listener returned by
         * attachViewTreeListener before revealing the overlay, so hiding removes that same
         * listener while it hides the overlay.
         */
        fun toggleProgressOverlay(activity: CheckoutActivity, flag: Boolean) {
            if (flag) {
                activity.layoutListener =
                    ViewUtils.attachViewTreeListener(activity.contentLayout, activity.progressOverlay)
                activity.progressOverlay?.visibility = View.VISIBLE
            } else {
                ViewUtils.removeViewTreeListener(activity.layoutListener, activity.contentLayout)
                activity.progressOverlay?.visibility = View.GONE
            }
        }

        /**
         * Selects the reward tab. The reward label turns white while the SKU and payment labels
         * take the primary colour, and showOffersFragment paints the reward tab background and
         * loads the reward list. A null root view returns before any change.
         */
        fun onOffersClicked(
            activity: CheckoutActivity,
            view: View?,
            view1: TextView?,
            view2: TextView?,
            view3: TextView?,
            clickedView: View
        ) {
            activity.setOfferTextColors(
                view ?: return,
                AttrRes.one_payu_colorPrimary,
                AttrRes.one_payu_colorPrimary,
                AttrRes.payu_color_ffffff
            )
            activity.showOffersFragment(
                activity.offerDetails?.payuRewardOfferArrayList,
                view1,
                view2,
                view3
            )
        }

        /**
         * Observed on cvvEditTextVisibility: shows or hides the offer icon and the status text
         * together.
         */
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

        /**
         * Observed on selectRecurring. It stores the option, null included, without binding any
         * view, unlike the member overload that binds the sheet.
         */
        fun onPaymentOptionSelected(activity: CheckoutActivity, paymentOption: PaymentOption?) {
            activity.selectedPaymentOption = paymentOption
        }

        /**
         * Observed on errorResponseLive. Null or true hides the validation error. False shows it
         * and hides the offer icon and status text. The consent text is made visible in both
         * cases.
         */
        fun updateValidationViews(activity: CheckoutActivity, flag: Boolean?) {
            if (flag == null || flag) {
                activity.validationErrorText?.visibility = View.GONE
                activity.bottomBarView?.visibility = View.VISIBLE
            } else {
                activity.iconView?.visibility = View.GONE
                activity.statusText?.visibility = View.GONE
                activity.validationErrorText?.visibility = View.VISIBLE
                activity.bottomBarView?.visibility = View.VISIBLE
            }
        }

        /**
         * Builds the tooltip for the saved card's CVV icon. A card whose scheme is CardScheme.AMEX
         * gets the card security code text and image; any other scheme, or a missing one, gets the
         * card verification value text. walletBalanceLive is set to true and the model goes out on
         * retryLive2. Nothing happens without a view model.
         */
        fun onCvvInfoClicked(
            activity: CheckoutActivity,
            cardOption: SavedCardOption,
            view: View
        ) {
            val viewModel: CheckoutViewModel? = activity.viewModel
            if (viewModel != null) {
                val cardScheme: CardScheme? = cardOption.cardBinInfo?.cardScheme
                viewModel.walletBalanceLive.value = true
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

        /**
         * Observed on toastMessage. With true it tints the back arrow with the base text colour
         * and shows the header amount, message, logo and bank icon. In every case it shows the
         * body, paints it and the app bar with the primary colour, colours the status bar,
         * requests the merchant logo and recolours the header texts and icons.
         */
        fun applyToolbarTheme(activity: CheckoutActivity, flag: Boolean?) {
            if (flag == true) {
                val drawable: Drawable = activity.resources.getDrawable(DrawableRes.payu_left_arrow)
                ViewUtils.updateSVGColor(activity, drawable, SdkUiInitializer.apiLayer?.config?.baseTextColor, AttrRes.one_payu_baseTextColor)
                activity.supportActionBar?.setHomeAsUpIndicator(drawable)
                activity.amountText?.visibility = View.VISIBLE
                activity.messageText?.visibility = View.VISIBLE
                activity.headerLogo?.visibility = View.VISIBLE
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
                activity.setStatusBarColor(activity.resources.getColor(AttrRes.one_payu_colorPrimaryDark))
            } else {
                activity.setStatusBarColor(
                    Color.parseColor(SdkUiInitializer.apiLayer?.config?.primaryColorDark)
                )
            }
            // Only a non-empty merchant logo URL starts the bitmap request through the API layer,
            // and only when a view model exists.
            if (!SdkUiInitializer.apiLayer?.config?.merchantLogoUrl.isNullOrEmpty()) {
                SdkUiInitializer.apiLayer?.config?.merchantLogoUrl?.let {
                    val viewModel = activity.viewModel
                    if (viewModel != null) {
                        SdkUiInitializer.apiLayer?.getBitmapImageFormURL(it, viewModel)
                    }
                }
            }
            // Text and icon tints change only when a base text colour is configured; otherwise the
            // colours from the layout stay.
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

        /**
         * Observed on isOfferLoadingOrProgress. Only content that reads as true shows the progress
         * dialog; false, null or any other result hides it.
         */
        fun onProgressEvent(activity: CheckoutActivity, event: Event<Boolean?>) {
            if (event.getContentIfNotHandled() == true) {
                ViewUtils.showProgressDialog(activity)
            } else {
                ViewUtils.hideProgressDialog()
            }
        }

        /**
         * Observed on loginSelection: true binds the phone entry view of the current sheet.
         */
        fun onPhoneVerificationRequested(activity: CheckoutActivity, flag: Boolean) {
            if (flag) {
                activity.initPhoneVerificationViews(activity.anchorView)
                // the login sheet's SMS reader, started by onOtpSheetRequested once the OTP is sent
                activity.viewModel?.otpParser = OtpParser.getInstance(activity)
            }
        }

        /**
         * Observed on showHideProgressBar. Both paths post to the main looper, and a dialog
         * created through this path gets false as its constructor flag.
         */
        fun onLoadingStateChanged(activity: CheckoutActivity, flag: Boolean) {
            if (flag) {
                activity.postShowProgress(false)
            } else {
                activity.postHideProgress()
            }
        }

        /**
         * Observed on billingValuesLiveData. True shows the OTP entry and false the phone entry.
         * No verify callback is passed, so verification and resend use phoneNumber2.
         */
        fun onOtpSheetRequested(activity: CheckoutActivity, flag: Boolean) {
            activity.setupOtpBottomSheet(activity.anchorView, flag, null)
            activity.viewModel?.let { viewModel ->
                // Restart OTP auto-read for the newly shown sheet
                viewModel.otpParser?.stopListening()
                viewModel.otpParser?.startListening(OtpReceiver(viewModel))
            }
        }

        fun ignoreIntUpdate(activity: CheckoutActivity, value: Int?) {
        }

        /**
         * Observed on showHideMandateViewsLive once OTP verification finishes. It logs completion,
         * marks processing and navigation, and fetches quick pay options with the stored user
         * token and mobile number. A missing part of the stored pair is sent as an empty string.
         */
        fun onOtpVerified(activity: CheckoutActivity, flag: Boolean?) {
            AnalyticsUtils.logOtpSubmission(activity.baseContext, "OTP Authentication Final Status", "Completed")
            AnalyticsUtils.logOtpSubmissionForKibana(activity.baseContext, "OTP Authentication Final Status", "Completed")
            activity.viewModel?.let { viewModel ->
                val userTokenWithMobileNumber = Utils.getGlobalVaultStoredUserToken(activity.baseContext)
                viewModel.processingLive.value = true
                viewModel.navigateLive.value = true
                val hashMap = HashMap<String, String>().apply {
                    this["userToken"] = userTokenWithMobileNumber.first ?: ""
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

        /**
         * Observed on mutableErrorResponse; any value dismisses the dialog fragment held by
         * showBottomSheet and forgets it.
         */
        fun dismissBottomSheetDialog(activity: CheckoutActivity, flag: Boolean?) {
            activity.bottomSheetDialog?.dismiss()
            activity.bottomSheetDialog = null
        }

        fun updateStatusText(activity: CheckoutActivity, s: String?) {
            activity.statusText?.text = s
        }

        /**
         * Observed on showHideLoggedInUserViewLive. The mapping is inverted: true hides the value
         * text and false shows it.
         */
        fun updateBottomBarValue(activity: CheckoutActivity, flag: Boolean) {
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

        /**
         * Observed on showUnifiedRoundedSheetLiveData. The pair holds the layout id and an
         * optional BottomSheetManager. The previous first-level sheet is dismissed, and a new one
         * is built with the manager when there is one. A null layout id makes the !! throw.
         */
        fun showBottomSheet(activity: CheckoutActivity, bottomSheetDetails: Pair<Int?, BottomSheetManager?>) {
            activity.bottomSheetHeight = bottomSheetDetails.first
            activity.bottomSheet?.dismiss()

            activity.bottomSheet = bottomSheetDetails.second?.let {
                RoundedCornerBottomSheet.newInstance(bottomSheetDetails.first!!, it)
            } ?: RoundedCornerBottomSheet.newInstance(bottomSheetDetails.first!!)

            activity.bottomSheet?.show(activity.supportFragmentManager, "bottomSheetFragment")
        }
    }

    /**
     * Runs 200 ms after initCheckout. It keeps the bundle on the view model, stamps
     * otpVerifiedLive with the current time, and fetches the config and payment options. It also
     * fetches offer details with the vault user token unless Utils.isSiTxn() is true.
     */
    private fun initState(bundle: Bundle?) {
        viewModel?.apply {
            pendingBundle = bundle
            otpVerifiedLive.value = System.currentTimeMillis()

            SdkUiInitializer.apiLayer?.fetchConfig()
            SdkUiInitializer.apiLayer?.fetchPaymentOptions(this, PaymentModesObserver(this))
        }

        viewModel?.let {
            if (!Utils.isSiTxn()) {
                val vaultUserToken = it.getVaultUserToken()
                SdkUiInitializer.apiLayer?.fetchOfferDetails(
                    false,
                    vaultUserToken,
                    OfferDetailsObserver(it)
                )
            }
        }
    }

    private fun showSnackBarEvent(event: Event<*>) {
        ViewUtils.showSnackBar(event.getContentIfNotHandled().toString(), DrawableRes.payu_cards_placeholder, this)
    }

    /**
     * Click of the confirm sheet's No button. It publishes backPressLive and logs a back click
     * whose last flag is false, unlike the true that onCancelClicked logs.
     */
    private fun onBackClicked(view: View) {
        viewModel?.let {
            it.backPressLive.value = true
            AnalyticsUtils.logBackButtonClickEvent(
                it.appContext,
                "Checkout Back Button",
                "L1 Checkout Screen",
                false
            )
        }
    }

    /**
     * Selects the payment offer tab. The payment label turns white on the primary background that
     * showOffersFragment paints, and the SKU and reward labels take the primary colour.
     * offersLayout is not read.
     */
    private fun showOffers(
        itemView: View?, tabFeatures: TextView?, tabPayu: TextView?, tabBanks: TextView?, offersLayout: View

    ) {
        setOfferTextColors(
            itemView ?: return,
            AttrRes.one_payu_colorPrimary,
            AttrRes.payu_color_ffffff,
            AttrRes.one_payu_colorPrimary
        )
        showOffersFragment(offerDetails?.payuOfferArrayList, tabFeatures, tabPayu, tabBanks)
    }

    /**
     * Selects the SKU tab the same way: the SKU label is white and the payment and reward labels
     * take the primary colour.
     */
    private fun showSkuOffers(
        itemView: View?, tabFeatures: TextView?, tabPayu: TextView?, tabBanks: TextView?, offersLayout: View

    ) {
        setOfferTextColors(
            itemView ?: return,
            AttrRes.payu_color_ffffff,
            AttrRes.one_payu_colorPrimary,
            AttrRes.one_payu_colorPrimary
        )
        showOffersFragment(offerDetails?.payuSkuOfferList, tabFeatures, tabPayu, tabBanks)
    }

    /**
     * Observed on statusLiveData; true wires the change-number, logout and manage-option rows of
     * the current sheet.
     */
    private fun onLoadingChanged(it: Boolean) {
        if (it) {
            bindAccountActions(anchorView)
        }
    }

    /**
     * Observed on balanceCheckLoading; payButton here is the send-OTP button bound by
     * initPhoneVerificationViews.
     */
    private fun updatePayButtonState(enabled: Boolean) {
        if (enabled) {
            ViewUtils.enableView(payButton)
            return
        }
        ViewUtils.disableView(payButton)
    }

    /**
     * Does nothing once the activity is finishing or destroyed, or when the dialog is not showing;
     * in that last case the instance is kept for reuse. An exception from dismiss is swallowed,
     * and the reference is dropped afterwards.
     */
    private fun dismissProgressDialog() {
        if (!isFinishing && !isDestroyed) {
            if (progressDialog?.isShowing == true) {
                try {
                    progressDialog?.dismiss()
                } catch (e: Exception) {
                }
                progressDialog = null
            }
        }
    }

    // Clears the light status bar appearance after applying the given colour.
    private fun setStatusBarColor(color: Int) {
        val sdkInt = Build.VERSION.SDK_INT
        // From API level 35 the colour is painted behind the content by applyWindowInsets, not set
        // as the window's status bar colour.
        if (sdkInt >= 35) {
            applyWindowInsets(color)
            return
        }
        // API levels 30 to 34 set the colour and clear only the light status bar appearance bit
        // through the insets controller, leaving the other appearance bits alone.
        if (sdkInt >= 30) {
            window.statusBarColor = color
            window.insetsController?.setSystemBarsAppearance(
                0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
            return
        }
        // API level 29 also turns off the contrast scrim the system may draw behind the status
        // bar, then clears every system UI visibility flag.
        if (sdkInt >= 29) {
            window.statusBarColor = color
            window.isStatusBarContrastEnforced = false
            window.decorView.systemUiVisibility = 0
            return
        }
        // Below API level 29 the colour is set and every system UI visibility flag is cleared.
        window.statusBarColor = color
        window.decorView.systemUiVisibility = 0
    }

    /**
     * Click of the confirm sheet's Yes button. It dismisses any snackbar and pops the local back
     * stack when that is not empty. It logs the cancel callback, calls
     * checkoutProListener.onPaymentCancel(false), and sets cancelLive and sendResult;
     * onFlowComplete observes sendResult and finishes the activity. Offer filter data is reset
     * before the back click is logged.
     */
    private fun onCancelClicked(s: View) {
        viewModel?.let {
            ViewUtils.dismissSnackBar()
            if (backStack.isNotEmpty()) {
                backStack.pop()
            }

            AnalyticsUtils.logCPCallbackEventKibana(it.appContext, CPCallbackType.Cancel)
            SdkUiInitializer.checkoutProListener?.onPaymentCancel(false)
            // the session ends here: its timer must not end it again with a timeout
            it.paymentTimer?.cancel()

            it.cancelLive.value = true
            // The cancelled checkout closes
            it.sendResult.value = true

            OfferFilterManager.resetOfferFilterData()

            AnalyticsUtils.logBackButtonClickEvent(
                it.appContext,
                "Checkout Back Button",
                "L1 Checkout Screen",
                true
            )
        }
    }

    /**
     * Observed on showToastMessage. A second-level sheet opens only while no sheet is attached;
     * the pair gives the layout id and the flag that newInstance takes.
     */
    private fun showBottomSheet2(it: Pair<Int, Boolean>) {
        if (!bottomSheetVisible) {
            bottomSheetHeightUsed = it.first
            bottomSheet2 = RoundedCornerBottomSheet.newInstance(it.first, it.second)
            bottomSheet2?.show(supportFragmentManager, "bottomSheetFragment")
        }

    }

    /**
     * Observed on paymentType; copies the published text into the OTP field.
     */
    private fun updatePhoneText(it: Editable?) {
        otpEditText?.setText(it)
    }

    /**
     * Click of the clear icon: empties both phoneNumber2 and the phone field, then hides the icon.
     */
    private fun clearPhoneInput(v: View) {
        phoneNumber2 = ""
        cardNumberInput?.text = Editable.Factory.getInstance().newEditable(phoneNumber2)
        backIcon?.visibility = View.GONE
    }

    /**
     * Send-OTP click. A number that Utils.isValidPhoneNumber accepts is logged and stored as
     * userPhone, with the previous OTP response and resend count reset. It is sent with the
     * SEND_OTP command, and the description line then names it. Any other number shows the
     * invalid-number hint instead.
     */
    private fun onSendOtpClicked(s: View) {
        if (Utils.isValidPhoneNumber(phoneNumber2)) {
            val analyticsMap = HashMap<String, Any>()
            analyticsMap["CTA type"] = "Action"
            AnalyticsUtils.logData(baseContext, "OTP authentication Initiated", analyticsMap)
            AnalyticsUtils.logKibanaInfoEvent(
                this, "login_bottom_sheet_send_otp_clicked", null, viewModel?.getLoggedInUserToken()
            )
            viewModel?.let {
                val mobileNumber = phoneNumber2
                it.otpResponse = null
                it.otpResendCount = 0
                it.userPhone = mobileNumber
                val requestParams = HashMap<String, String>()
                requestParams["mobileNumber"] = mobileNumber
                SdkUiInitializer.apiLayer?.fetchQuickPay(
                    GlobalVaultAPIsCommand.SEND_OTP, requestParams, GlobalVaultOtpListener(it, null)
                )
            }
            bankNameText?.text = applicationContext?.getString(
                StringResourceIds.payu_otp_description, phoneNumber2
            )
        } else {
            hintText?.visibility = View.VISIBLE
            hintText?.text = applicationContext?.getString(StringResourceIds.payu_phone_number_invalid)
        }
    }

    /**
     * Tap on the offer toolbar requests focus for the toolbar layout; the view argument is not
     * read.
     */
    private fun focusLayout(layout: ConstraintLayout, view: View) {
        layout.requestFocus()
    }

    /**
     * Observed on sendResult: true hides the keyboard on the next main-loop turn and finishes the
     * activity.
     */
    private fun onFlowComplete(flowComplete: Boolean) {
        if (flowComplete) {
            postHideKeyboard()
            finish()
        }
    }

    private fun setMessageText(it: String?) {
        messageText?.text = it
    }

    /**
     * Clears the old error, then looks the typed code up in the coupon cache. On a miss with more
     * than one non-blank character, the code is stored as InternalConfig.appliedCouponOfferKey,
     * offerFetchingLive is signalled, and offers are fetched through OfferFetchHandler, which
     * shares the ObjectRef. For example "A" is not fetched while "AB" is. The coupon is applied
     * here only when the reference already holds an offer at that point, as after a cache hit.
     */
    private fun applyCoupon(
        errorTextView: TextView?, couponEditText: EditText?, it: View
    ) {
        errorTextView?.text = ""
        viewModel?.let { viewmodel ->
            val code = couponEditText?.text.toString()
            // Shared with the fetch handler, which may fill in the offer.
            val offer = Ref.ObjectRef<OfferInfo?>()
            offer.element = OfferFilterManager.findCouponInCache(code, viewmodel.offerDetails)
            if (offer.element == null && code.trim().length > 1) {
                InternalConfig.appliedCouponOfferKey = code
                viewmodel.offerFetchingLive.value = Event(true)
                SdkUiInitializer.apiLayer?.fetchOfferDetails(
                    true,
                    viewmodel.getVaultUserToken(),
                    OfferFetchHandler(offer, viewmodel)
                )
            }
            offer.element?.let {
                viewmodel.applyCoupon(it)
            }
        }
    }

    /**
     * Observed on nextButtonLive, whose event carries PayUVerifyOtpData. The phone view is rebound
     * and the OTP parser is destroyed and fetched again. The OTP view is shown with the data's
     * postVerifyAction as the verify callback, the description takes the data's text, and
     * listening restarts. A null content changes nothing.
     */
    private fun onVerifyOtpEvent(event: Event<*>) {
        (event.getContentIfNotHandled() as PayUVerifyOtpData?)?.also { otpData ->
            initPhoneVerificationViews(anchorView)
            viewModel?.let {
                OtpParser.getInstance(this)?.lifeCycleOnDestroy()
                it.otpParser = OtpParser.getInstance(this@CheckoutActivity)
            }
            setupOtpBottomSheet(anchorView, true, otpData.postVerifyAction)
            bankNameText?.text = otpData.verifyOtpDesc
            viewModel?.let {
                it.otpParser?.stopListening()
                it.otpParser?.startListening(OtpReceiver(it))
            }
        }
    }

    /**
     * Observed on isProgress; true hides contentLayout and false shows it.
     */
    private fun toggleBottomView(hideBottomView: Boolean) {
        if (hideBottomView) {
            contentLayout?.visibility = View.GONE
        } else {
            contentLayout?.visibility = View.VISIBLE
        }
    }

    private fun updateProgress(progress: Int) {
        progressBar?.progress = progress
    }

    /**
     * Observed on callFetchSISa; a null value keeps the previous pendingOtp.
     */
    private fun setPendingOtp(it: String?) {
        if (it != null) pendingOtp = it
    }

    /**
     * Observed on isTxnCancelledLive with a remaining count. Above 1 the resend text shows the
     * count in grey and cannot be clicked; at 1 or below it becomes a clickable resend link in the
     * primary colour. While the count is above 15 and the OTP field is empty, the hint shows the
     * count minus 15 and the read progress is visible: 25 shows 10, while 15 shows the manual
     * entry hint.
     */
    private fun updateResendTimer(it: Int) {
        if (it > 1) {
            footerText?.text = applicationContext?.getString(StringResourceIds.payu_resend_otp_counter, "" + it)
            footerText?.isClickable = false
            footerText?.setTextColor(
                ContextCompat.getColor(
                    baseContext, AttrRes.payu_color_7b7b7b
                )
            )
        } else {
            footerText?.isClickable = true
            footerText?.text = applicationContext?.getString(StringResourceIds.payu_resend_otp)
            val primaryColor: String? = SdkUiInitializer.apiLayer?.config?.primaryColor
            ViewUtils.updateTextColor(
                this, footerText, primaryColor, AttrRes.one_payu_colorPrimary
            )
        }

        if (it > 15 && otpEditText?.text?.length == 0) {
            otpEditText?.hint = applicationContext?.getString(
                StringResourceIds.payu_reading_otp_timer, "" + (it - 15)
            )
            loadingBar?.visibility = View.VISIBLE
        } else {
            otpEditText?.hint = applicationContext?.getString(StringResourceIds.payu_enter_otp)
            loadingBar?.visibility = View.GONE
        }
    }

    /**
     * Resend click. It clears the status line, shows the resending text and asks the view model to
     * resend. Without a verify callback it resends to phoneNumber2; with one it resends to the
     * view model's userPhone, and skips the resend when that is null. The click is then logged.
     */
    private fun resendOtp(otpListener: (() -> Unit?)?, view: View) {
        AnalyticsUtils.logKibanaInfoEvent(this, "login_resend_otp_button_clicked", null, viewModel?.getLoggedInUserToken())
        cvvText?.setText("")
        footerText?.setText(applicationContext?.getString(StringResourceIds.payu_resending_otp))
        if (otpListener == null) {
            viewModel?.resendOtp(phoneNumber2)
        } else {
            viewModel?.let { viewmodel ->
                viewmodel.userPhone?.let { viewmodel.resendOtp(it) }
            }
        }
        val analyticsMap = HashMap<String, Any>()
        AnalyticsUtils.logData(baseContext, "OTP authentication Resend Clicked", analyticsMap)
        AnalyticsUtils.logEventNameForKibana(baseContext, "OTP authentication Resend Clicked")
    }

    /**
     * Observed on isSheetHidden. It recomputes the amount and hands it with the selected option to
     * updateConvenienceFee. When there is neither an EMI offer nor a selection, the view model
     * refreshes the amount instead.
     */
    private fun refreshPaymentAmount(refresh: Boolean) {
        var hasSaving = false
        val emiOfferInfo = InternalConfig.emiOfferInfo
        if (emiOfferInfo != null) {
            // The two instant discounts are added together, a missing one counting as 0.0; with
            // neither there is no saving. Example: nce 50.0 plus offer 20.0 gives 70.0.
            val nceInstant = InternalConfig.emiOfferInfo?.nceDiscount?.instant
            val offerInstant = InternalConfig.emiOfferInfo?.offerDiscount?.instant
            val refresh2Savings =
                if (nceInstant == null && offerInstant == null) null else (nceInstant ?: 0.0) + (offerInstant ?: 0.0)

            if (refresh2Savings != null) {
                hasSaving = true
            }
            // The combined savings are subtracted from the order amount: 1000 with savings of 70
            // passes 930. An amount that does not parse as a number passes null, and hasSaving
            // goes in as the refresh flag.
            val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()?.minus(
                (refresh2Savings ?: 0.0)
            )
            updateConvenienceFee(selectedPaymentOption, amount, hasSaving)
            return

        } else if (InternalConfig.isPaymentOptionSelected || InternalConfig.userSelectedOfferInfo != null || InternalConfig.selectedOfferInfo != null) {
            // With a payment option or offer selected, the selected offer's instant discount is
            // subtracted, so 1000 minus 150 gives 850. The observed flag is passed on as the
            // refresh flag.
            val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()
                ?.minus(InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0)
            updateConvenienceFee(selectedPaymentOption, amount, refresh)
            return
        } else {
            // With no EMI offer and nothing selected, the view model rebuilds the amount text
            // itself, passing whether isEnachPaymentSelected is true.
            viewModel?.let {
                it.refreshAmountDisplay(it.isEnachPaymentSelected())
            }
        }
    }

    /**
     * Observed on cards. The content is a pair of a flag and an optional message. When the flag is
     * true, the coupon error view inside couponView shows the message, or the invalid-coupon text
     * when the message is null. A null pair or a missing error view changes nothing.
     */
    private fun showCouponError(event: Event<*>) {
        val content = event.getContentIfNotHandled() as Pair<*, *>?
        if (content != null && content.first as Boolean) {
            val couponErrorText = couponView?.findViewById<TextView>(IdRes.tvCouponError) ?: return
            couponErrorText.text = content.second as String? ?: getString(StringResourceIds.this_coupon_is_invalid)
        }
    }

    /**
     * Consent checkbox listener; verifyOtp sends the stored state with the OTP.
     */
    private fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        isChecked = checked
    }

    /**
     * Observed on showSibackBtn; true hides the action bar's up button and false shows it.
     */
    fun onHideBackButton(hideBackButton: Boolean) {
        if (hideBackButton) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Holds one dialog fragment at a time. The current one is dismissed before the new one is
     * stored and shown under the tag bottomSheetFragment. A null argument only dismisses the
     * current one.
     */
    fun showBottomSheet(bottomSheetFragment: BottomSheetDialogFragment?) {
        val current: BottomSheetDialogFragment? = bottomSheetDialog
        if (current != null) {
            current.dismiss()
        }

        this.bottomSheetDialog = bottomSheetFragment

        bottomSheetDialog?.show(supportFragmentManager, "bottomSheetFragment")
    }

    /**
     * Writes the resend error line of the OTP view. It is observed on isBnplSelected, and
     * verifyOtp clears the line before each attempt.
     */
    fun setOtpStatusText(text: String?) {
        cvvText?.text = text
    }

    /**
     * Observed on errorResponse: logs the error callback, hands the response to
     * checkoutProListener.onError and finishes.
     */
    fun onPaymentError(response: ErrorResponse) {
        AnalyticsUtils.logCPCallbackEventKibana(this, CPCallbackType.Error)
        SdkUiInitializer.checkoutProListener?.onError(response)
        finish()
    }

    /**
     * Cancel click of the OTP view. It logs the tap, closes only the first-level sheet, and turns
     * off the screen protection that setupOtpBottomSheet may have turned on.
     */
    fun onCancelOtpSheetClick(view: View?) {
        AnalyticsUtils.logKibanaInfoEvent(
            this, "login_verify_otp_bottom_sheet_cancelled", null, viewModel?.getLoginEventData()
        )
        dismissSheets(true)
        CommonUIViewUtils.updateLayoutSecurity(this, false)
    }

    /**
     * Observed on onRetryLive. The footer offer entry is shown when offers are enabled and either
     * details arrived, or coupons are available and the user has not picked an offer. With offers
     * disabled it is hidden. For example, null details with coupons available and no user choice
     * still show it.
     */
    fun onOfferDetailsFetched(details: FetchOfferDetails?) {
        offerDetails = details
        if (InternalConfig.isOfferEnabled && details != null
            || InternalConfig.isOfferEnabled && InternalConfig.couponsAvailable && InternalConfig.userSelectedOfferInfo == null
        ) {
            footerLayout?.visibility = View.VISIBLE
        } else {
            footerLayout?.visibility = View.GONE
        }
    }

    /**
     * Observed on setGAQueueLive: content that reads as true closes only the first-level sheet.
     */
    fun onCloseBottomSheetEvent(event: Event<Boolean>) {
        if (event.getContentIfNotHandled() == true) {
            dismissSheets(true)
        }
    }

    /**
     * Observed on merchantLogo: shows the logo card and loads the image details into the header
     * logo view.
     */
    fun showMerchantLogo(details: ImageDetails?) {
        merchantLogoCard?.visibility = View.VISIBLE
        ImageViewUtils.setImage(findViewById<ImageView>(IdRes.img_merchant_logo), details)
    }

    /**
     * Observed on enableViewTreeListener; true expands the app bar and false collapses it.
     */
    fun onAppBarExpanded(expanded: Boolean) {
        if (expanded) {
            appBarLayout?.setExpanded(true)
        } else {
            appBarLayout?.setExpanded(false)
        }
    }

    /**
     * Observed on recurringSelection. A non-null option is stored and bound into the current
     * sheet; null is ignored.
     */
    fun onPaymentOptionSelected(option: PaymentOption?) {
        if (option != null) {
            this.selectedPaymentOption = option
            setupPaymentOptionView(option, this.anchorView)
        }
    }

    /**
     * Observed on savedCardsOffsetLive: shows the OTP error text, brings back the verify buttons
     * and hides the submitting progress.
     */
    fun showOtpError(error: String?) {
        otpErrorText?.text = error
        otpErrorGroup?.visibility = View.VISIBLE
        otpProgressGroup?.visibility = View.GONE
    }

    /**
     * Pay-by click on a payment option sheet. removeOfferIfNeeded is cleared first so that
     * bottomSheetDetach keeps the selected offer. A tap at 5600 ms elapsed after an accepted tap
     * at 5000 ms is dropped. When online, a saved card has its pending CVV flag cleared before
     * makePayment and both sheet levels close. When offline, both levels close, a network receiver
     * is registered and a no-internet snackbar appears.
     */
    fun onPaymentOptionClick(option: PaymentOption, view: View?) {
        InternalConfig.removeOfferIfNeeded = false
        // Ignore taps that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        if (ViewUtils.isInternetAvailable(applicationContext)) {
            viewModel?.let {
                if (option is SavedCardOption) {
                    it.savedCardCvvPending = false
                }
                it.makePayment(option)
            }
            dismissSheets(false)
            return
        }
        dismissSheets(false)
        NetworkManager.registerReceiver(applicationContext)
        ViewUtils.showSnackBar(
            resources.getString(StringResourceIds.payu_no_internet_connection),
            DrawableRes.payu_no_internet,
            this
        )
    }

    /**
     * Close icon of the amount breakdown; dismisses only the first-level sheet and leaves the
     * bottomSheet reference set.
     */
    fun onDismissSheetClick(view: View?) {
        bottomSheet?.dismiss()
    }

    /**
     * Observed on newCardSelected: a non-null saved card is bound into the current sheet.
     */
    fun onSavedCardSelected(option: SavedCardOption?) {
        if (option != null) {
            setupSavedCardView(option, this.anchorView)
        }
    }

    /**
     * Observed on isLoadingFirstTransaction: true hides the soft keyboard.
     */
    fun onHideKeyboardEvent(hide: Boolean) {
        if (hide) {
            ViewUtils.hideSoftKeyboard(this)
        }
    }

    /**
     * Pay click of the saved card sheet. When online, the typed CVV is stored on the option, the
     * keyboard is hidden, and the payment is logged and made with the pending CVV flag cleared;
     * the sheets stay open. When offline, both sheet levels close, a network receiver is
     * registered and a no-internet snackbar appears.
     */
    fun onSavedCardPayClick(option: SavedCardOption, view: View) {
        if (ViewUtils.isInternetAvailable(applicationContext)) {
            option.cvv = cvvEditText?.text.toString()
            ViewUtils.hideSoftKeyboardFromToken(this, view)
            AnalyticsUtils.logMakePaymentEvent(applicationContext, option, null, "Save Card")
            viewModel?.let {
                it.savedCardCvvPending = false
                it.makePayment(option)
            }
            return
        }
        dismissSheets(false)
        NetworkManager.registerReceiver(applicationContext)
        ViewUtils.showSnackBar(
            applicationContext.getString(StringResourceIds.payu_no_internet_connection),
            DrawableRes.payu_no_internet,
            this
        )
    }

    /**
     * Observed on userMobileNumberLive; the message view is made visible even when the value is
     * null.
     */
    fun showMessage(message: String?) {
        messageText?.text = message
        messageText?.visibility = View.VISIBLE
    }

    /**
     * Observed on upiQrSelection: a non-null food card option is bound into the current sheet.
     */
    fun onSodexoSelected(option: SodexoCardOption?) {
        if (option != null) {
            setupSodexoCardView(option, this.anchorView)
        }
    }

    /**
     * Back arrow of the amount breakdown; dismisses only the first-level sheet.
     */
    fun onCloseSheetClick(view: View?) {
        bottomSheet?.dismiss()
    }

    /**
     * Pay click of the food card sheet. When online it logs and pays. Otherwise it closes both
     * sheet levels, registers a network receiver and shows the no-internet snackbar.
     */
    fun onSodexoPayClick(option: SodexoCardOption, view: View?) {
        if (ViewUtils.isInternetAvailable(applicationContext)) {
            AnalyticsUtils.logMakePaymentEvent(applicationContext, option)
            viewModel?.makePayment(option)
            return
        }
        dismissSheets(false)
        NetworkManager.registerReceiver(applicationContext)
        ViewUtils.showSnackBar(
            applicationContext.getString(StringResourceIds.payu_no_internet_connection),
            DrawableRes.payu_no_internet,
            this
        )
    }

    /**
     * Observed on showRetryButton, which handleBackNavigation sets after its reset. True pops one
     * FragmentManager entry and, when it is not empty, one local back stack entry.
     */
    fun onBackPressedEvent(isBack: Boolean) {
        if (isBack) {
            supportFragmentManager.popBackStack()
            if (!backStack.isEmpty()) backStack.pop()
        }
    }

    /**
     * Observed on fragmentCleared. Every path pushes the model on the local backStack and runs the
     * transaction at once with executePendingTransactions, so the new fragment is attached before
     * the progress dialog is hidden. A null fragment makes the !! throw.
     */
    fun onFragmentModelChanged(fragmentModel: FragmentModel) {
        postHideProgress()
        val fragmentManager = supportFragmentManager
        // A DynamicFragment is added on top in the dynamic container instead of replacing content.
        // The app bar collapses, paymentStartedLive is set, a back handler wraps the model, the
        // button layout is shown and the offer footer is hidden.
        if (fragmentModel.tag == "DynamicFragment") {
            postHideProgress()
            val transaction = fragmentManager.beginTransaction()
            val appBarLayout = appBarLayout
            appBarLayout?.setExpanded(false, true)

            viewModel?.paymentStartedLive?.value = true

            fragmentModel.handleBackPress = FragmentBackPressHandler(fragmentModel)
            buttonLayout?.visibility = View.VISIBLE
            backStack.add(fragmentModel)
            // With addToBackStack the entry is named after the tag, which handleBackNavigation
            // reads; without it the tag is set on the fragment itself.
            if (fragmentModel.addToBackStack) {
                transaction.add(
                    IdRes.dynamic_fragment, fragmentModel.fragment!!
                ).addToBackStack(fragmentModel.tag).commit()
            } else {
                transaction.add(
                    IdRes.dynamic_fragment, fragmentModel.fragment!!, fragmentModel.tag
                ).commit()
            }
            fragmentManager.executePendingTransactions()
            footerLayout?.visibility = View.GONE
            postHideProgress()
            return
        }
        // Before a PaymentOptionFragment replaces the container, each fragment the manager holds
        // is removed in its own transaction.
        if (fragmentModel.tag == "PaymentOptionFragment") {
            for (fragment in fragmentManager.fragments) {
                fragmentManager.beginTransaction().remove(fragment).commit()
            }
        }
        // Other fragments replace the main container, with the body shown and the button layout
        // hidden.
        val transaction = fragmentManager.beginTransaction()
        bodyLayout?.visibility = View.VISIBLE
        buttonLayout?.visibility = View.GONE
        backStack.add(fragmentModel)
        if (fragmentModel.addToBackStack) {
            transaction.replace(
                IdRes.fragment_container, fragmentModel.fragment!!
            ).addToBackStack(fragmentModel.tag).commit()
        } else {
            transaction.replace(
                IdRes.fragment_container, fragmentModel.fragment!!, fragmentModel.tag
            ).commit()
        }
        fragmentManager.executePendingTransactions()
        postHideProgress()
    }

    /**
     * Close icon of the offers sheet; closes both sheet levels.
     */
    fun onCancelPaymentClick(view: View?) {
        dismissSheets(false)
    }

    /**
     * Observed on stateLive: shows a snackbar with the model's message and icon; null is ignored.
     */
    internal fun showSnackBarModel(it: SnackBarModel?) {
        if (it != null) {
            ViewUtils.showSnackBar(it.message, it.icon, this)
        }
    }

    /**
     * Observed on retryVisibleLive. True pops the FragmentManager back stack once per entry
     * counted when the call starts, then empties the local back stack.
     */
    fun clearBackStack(clear: Boolean) {
        if (clear) {
            val fragmentManager = supportFragmentManager
            val backStackEntryCount: Int = fragmentManager.backStackEntryCount
            for (i in 0 until backStackEntryCount) {
                fragmentManager.popBackStack()
            }
            backStack.clear()
        }
    }

    /**
     * Observed on otpButtonTextLive. A non-null model shows the image tooltip anchored at
     * toolTipIcon; without that view nothing happens.
     */
    internal fun showToolTip(model: ToolTipModel?) {
        val toolTipIcon = toolTipIcon ?: return
        if (model != null) {
            ViewUtils.showImageToolTip(this, toolTipIcon, toolTipLayout, model)
        }
    }

    /**
     * Close icon of the offer breakup; closes both sheet levels.
     */
    fun onCancelUpiClick(view: View?) {
        dismissSheets(false)
    }

    /**
     * Observed on transactionAmount. Only content that reads as true shows the offer view of the
     * payment option sheet; anything else hides it.
     */
    fun onOfferTextVisibilityEvent(event: Event<Boolean>) {
        if (event.getContentIfNotHandled() == true) {
            offerText?.visibility = View.VISIBLE
        } else {
            offerText?.visibility = View.GONE
        }
    }

    /**
     * Observed on isLoadingOrProgress: true closes both sheet levels. initCheckout sets this
     * stream to true.
     */
    fun onCancelEvent(isCancel: Boolean) {
        if (isCancel) {
            dismissSheets(false)
        }
    }

    /**
     * Observed on pendingCancel; a dialog created through this path gets true as its constructor
     * flag.
     */
    fun onProgressDialogEvent(showProgressDialog: Boolean) {
        if (showProgressDialog) {
            postShowProgress(true)
            return
        }
        postHideProgress()
    }

    /**
     * Remove-offer icon of the offers sheet; closes both sheet levels.
     */
    fun onCancelSavedCardClick(view: View?) {
        dismissSheets(false)
    }

    /**
     * Observed on bankSelection with the CVV length. The length filter replaces the field's
     * filters, and an ExactLengthTextWatcher for the same length is added.
     */
    fun applyCvvLengthFilter(cardLength: Int) {
        cvvEditText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(cardLength))
        cvvEditText?.addTextChangedListener(ExactLengthTextWatcher(this, cardLength))
    }

    /**
     * Observed on walletSelection: true wires the confirm sheet's buttons inside the current
     * sheet.
     */
    fun onShowAnchorEvent(show: Boolean) {
        if (show) {
            initConfirmButtons(this.anchorView)
        }
    }

    /**
     * Observed on amountText: writes the header amount.
     */
    fun setAmountText(text: String?) {
        amountText?.text = text
    }

    /**
     * Close icon of the order details sheet; closes both sheet levels.
     */
    fun onCancelSodexoClick(view: View?) {
        dismissSheets(false)
    }

    /**
     * Called 300 ms after a payment option sheet is bound, with the offer category and the bank
     * code. It asks the view model for the convenience fee with its default values.
     */
    fun onResendOtp(phone2: String?, countryCode2: String?) {
        viewModel?.fetchConvenienceFeeWithDefaults(phone2, countryCode2)
    }

    /**
     * Observed on cashSelection: true fills the order details into the current sheet.
     */
    fun onAnchorEvent(show: Boolean) {
        if (show) {
            populateOrderDetails(this.anchorView)
        }
    }

    /**
     * Observed on onFragmentReplaced. The first element is the layout id, kept as
     * bottomSheetHeight, and the type becomes L1_BOTTOM_SHEET. The new first-level sheet is shown
     * without dismissing an earlier one.
     */
    fun showRoundedSheet(it: Pair<*, *>) {
        bottomSheetHeight = it.first as Int?
        bottomSheetType = BottomSheetType.L1_BOTTOM_SHEET
        bottomSheet = RoundedCornerBottomSheet.newInstance((it.first as Number).toInt())
        bottomSheet?.show(supportFragmentManager, "bottomSheetFragment")
    }

    /**
     * Payment icon of the offer breakup; closes both sheet levels.
     */
    fun onCancelNetbankingClick(view: View?) {
        dismissSheets(false)
    }

    /**
     * Verify click of the OTP view. It logs, clears the status line and adds a watcher that clears
     * errors as the user types. A six-character OTP shows the submitting progress and goes to the
     * view model with the consent state and phone number: phoneNumber2 without a callback, or
     * loginPhoneNumber with one, skipped when null. Screen protection is then turned off. Five
     * characters only show the invalid-OTP message.
     */
    fun verifyOtp(callback: (() -> Unit)?, view: View?) {
        AnalyticsUtils.logKibanaInfoEvent(
            this, "login_verify_otp_button_clicked", null, viewModel?.getLoginEventData()
        )
        setOtpStatusText("")
        otpEditText!!.addTextChangedListener(ClearErrorTextWatcher(this))
        // A complete OTP has six digits
        if (otpEditText!!.text.length == 6) {
            otpProgressGroup?.visibility = View.VISIBLE
            otpErrorGroup?.visibility = View.GONE
            otpErrorText?.text = ""
            if (callback == null) {
                viewModel?.verifyOtp(
                    isChecked, phoneNumber2, otpEditText?.text.toString(), null
                )
            } else {
                viewModel?.let { model ->
                    val otp = otpEditText?.text.toString()
                    val loginPhoneNumber = model.loginPhoneNumber
                    if (loginPhoneNumber != null) {
                        model.verifyOtp(isChecked, loginPhoneNumber, otp, callback)
                    }
                }
            }
            CommonUIViewUtils.updateLayoutSecurity(this, false)
            return
        }
        otpErrorText?.text = applicationContext?.getString(StringResourceIds.payu_otp_invalid)
    }

    /**
     * Observed on mandateSelection. The current sheet becomes couponView, which showCouponError
     * searches, and true binds offers and coupons into it.
     */
    fun onShowPendingView(show: Boolean) {
        this.couponView = this.anchorView
        if (show) {
            setupOffersAndCoupon(this.couponView)
        }
    }

    /**
     * Skipped once the activity is finishing or destroyed. A held dialog is reused. A
     * BadTokenException from show, raised when the window token is no longer valid, drops the
     * reference so the next call builds a new dialog.
     */
    fun showProgressDialog(show: Boolean) {
        if (!this.isFinishing && !this.isDestroyed) {
            if (progressDialog == null) {
                this.progressDialog = PayUProgressDialog(this, null, show)
            }
            try {
                progressDialog?.show()
            } catch (e: WindowManager.BadTokenException) {
                this.progressDialog = null
            }
        }
    }

    /**
     * Change-number click. It logs the tap, closes both sheet levels and asks the view model to
     * change the number. It then destroys the current OTP parser and gives the view model a fresh
     * instance.
     */
    fun onChangePhoneNumberClick(view: View?) {
        AnalyticsUtils.logKibanaInfoEvent(
            this, "login_change_phone_number_clicked", null, viewModel?.getLoginEventData()
        )
        dismissSheets(false)
        viewModel?.changePhoneNumber()
        viewModel?.let {
            if (OtpParser.getInstance(this) != null) {
                OtpParser.getInstance(this)?.lifeCycleOnDestroy()
            }
            it.otpParser = OtpParser.getInstance(this)
        }
    }

    /**
     * Loads an offer list into the second-level sheet. The header tab is painted in the primary
     * colour and the other two tabs white. Offers whose toDisplay is true are copied into a new
     * list, so five offers with three displayable pass three. A NetBankingFragment receives them
     * under the tag BankFragment in offersContainer. A null list returns before any change;
     * without a second-level sheet only the tab colours change.
     */
    fun showOffersFragment(
        offersList: ArrayList<OfferInfo>?,
        headerView: TextView?,
        leftView: TextView?,
        rightView: TextView?
    ) {
        val activeOffers = offersList?.let {
            val headerColor = SdkUiInitializer.apiLayer?.config?.primaryColor
            ViewUtils.updateBackgroundColor(this, headerView, headerColor, AttrRes.one_payu_colorPrimary)
            ViewUtils.updateBackgroundColor(this, leftView, null, AttrRes.payu_color_ffffff)
            ViewUtils.updateBackgroundColor(this, rightView, null, AttrRes.payu_color_ffffff)
            val list: ArrayList<OfferInfo> = ArrayList()
            val filteredOffers: List<OfferInfo> = it.filter { offer -> offer.toDisplay }
            list.addAll(filteredOffers.subList(0, filteredOffers.size))
            list
        } ?: return

        bottomSheet2?.childFragmentManager?.let { fm ->
            val transaction = fm.beginTransaction()
            val bankListFragment = NetBankingFragment()
            val args = Bundle()
            args.putParcelableArrayList("offersList", activeOffers)
            args.putSerializable("isSkuOffer", false)
            args.putBoolean("showLoginView", false)
            bankListFragment.arguments = args
            transaction?.replace(
                IdRes.offersContainer,
                bankListFragment,
                "BankFragment"
            )?.commit()
        }
    }

    /**
     * Dismisses the first-level sheet, and the second-level sheet too unless [isl2Dismiss] is set.
     */
    fun dismissSheets(isl2Dismiss: Boolean) {
        // anchorView is cleared first, so events that arrive after this call find no sheet to bind
        // into. The view model's payment selection is reset whichever levels close.
        anchorView = null
        viewModel?.resetPaymentSelection()
        bottomSheet?.dismiss()
        bottomSheet = null
        if (!isl2Dismiss) {
            couponView = null
            bottomSheet2?.dismiss()
            bottomSheet2 = null
        }
        bottomSheetVisible = false
    }

    /**
     * Back navigation for the header arrow and the action bar's home item.
     */
    fun handleBackNavigation() {
        // A fragment tagged ReplacedFragment is removed first, with one local back stack entry
        // popped for it.
        val fragment = supportFragmentManager.findFragmentByTag("ReplacedFragment")
        if (fragment != null) {
            backStack.pop()
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }

        // When FragmentManager entries remain, the top entry's name picks the case; with none left
        // the activity finishes.
        if (supportFragmentManager.backStackEntryCount > 0) {
            val tag = supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
            val viewModel = viewModel
            if (viewModel != null) {
                val entryCount = supportFragmentManager.backStackEntryCount
                val lastIndex = entryCount - 1
                // The view model's handleBackPress gets the local back stack in three cases: one
                // entry left, two entries with a single payment mode, or a top entry of
                // PaymentOptionFragment. The last case also clears the EMI offer info and
                // interest.
                if (lastIndex == 0) {
                    viewModel.handleBackPress(backStack)
                } else if (viewModel.paymentModes?.size == 1 && lastIndex == 1) {
                    viewModel.handleBackPress(backStack)
                } else if (tag.equals("PaymentOptionFragment", ignoreCase = true)) {
                    viewModel.handleBackPress(backStack)
                    InternalConfig.emiOfferInfo = null
                    InternalConfig.interestCharged = null
                } else if (!backStack.isEmpty() && backStack.peek()?.handleBackPress != null) {
                    // Let the dynamic fragment itself handle the back press logic.
                    backStack.peek()?.handleBackPress?.onBackPressed()
                } else if (!tag.equals("ResultFragment", ignoreCase = true) && !tag.equals("DynamicFragment", ignoreCase = true)) {
                    // Other top entries, except ResultFragment and DynamicFragment, reset the
                    // checkout. With exactly two entries the payment mode is cleared, offer and
                    // EMI state in InternalConfig is cleared, and the amount text is rebuilt.
                    // Offers are refetched, every payment mode loses its offer flag and is
                    // republished, and the receiver is unregistered. showRetryButton is set, which
                    // onBackPressedEvent observes to pop one entry.
                    if (entryCount == 2)
                        viewModel.paymentMode = null

                    ViewUtils.dismissSnackBar()
                    InternalConfig.userSelectedOfferInfo = null
                    InternalConfig.selectedOfferInfo = null
                    InternalConfig.emiOfferInfo = null
                    InternalConfig.interestCharged = null

                    val isEnachPaymentSelected = viewModel.checkIsEnachPaymentSelected()
                    val offersAppliedShow = InternalConfig.selectedOfferInfo?.totalInstantDiscount != null
                    viewModel.updateAmountText(isEnachPaymentSelected, offersAppliedShow)

                    InternalConfig.isPaymentOptionSelected = false
                    viewModel.emiLoadingLive.value = true
                    viewModel.isLoadingFirstTransaction.value = true
                    viewModel.paymentOption = null
                    viewModel.fetchOldNewOfferList()

                    viewModel.paymentModes?.forEach { it.isOfferValid = false }
                    viewModel.paymentModesLive.value = viewModel.paymentModes

                    OfferFilterManager.updateOfferListOnBackPress(viewModel)
                    NetworkManager.unRegisterReceiver(viewModel.appContext)
                    viewModel.showRetryButton.value = true
                }
            }

            // The back click is logged only while more than one entry remains, with phoneNumber or
            // an empty string as its screen value.
            if (supportFragmentManager.backStackEntryCount > 1)
                AnalyticsUtils.logBackButtonClickEvent(applicationContext, "Checkout Back Button", phoneNumber ?: "", false)
            return
        }
        finish()
    }

    /**
     * Binds each view model stream to its handler with this activity as the lifecycle owner. It
     * runs at the end of onCreate, after initCheckout and the restore of the saved selection.
     */
    fun observeViewModel() {
        // Fragment and text streams: the fragment model, error snackbar, header amount, message
        // and merchant logo.
        viewModel?.fragmentCleared?.observe(this, ::onFragmentModelChanged)
        viewModel?.errorMessage?.observe(this) { if (it is Event<*>) showSnackBarEvent(it) }

        viewModel?.amountText?.observe(this, ::setAmountText)
        viewModel?.messageText?.observe(this, ::setMessageText)
        viewModel?.merchantLogo?.observe(this, ::showMerchantLogo)

        // Sheet requests: a dialog fragment, a second-level sheet pair and a first-level sheet
        // pair.
        viewModel?.openActivity?.observe(this, ::showBottomSheet)
        viewModel?.showToastMessage?.observe(this, ::showBottomSheet2)
        viewModel?.onFragmentReplaced?.observe(this, ::showRoundedSheet)

        // Progress and flow streams: dialogs, errors, the result that finishes the activity, back
        // navigation and app bar state.
        viewModel?.isOfferLoadingOrProgress?.observe(this) { onProgressEvent(this, it) }
        viewModel?.pendingCancel?.observe(this, ::onProgressDialogEvent)
        viewModel?.showHideProgressBar?.observe(this) { onLoadingStateChanged(this, it) }
        viewModel?.showHideState?.observe(this) { onOfferBreakupRequested(this, it) }
        viewModel?.errorResponse?.observe(this, ::onPaymentError)
        viewModel?.sendResult?.observe(this, ::onFlowComplete)
        viewModel?.isProgress?.observe(this, ::toggleBottomView)
        viewModel?.showSibackBtn?.observe(this, ::onHideBackButton)
        viewModel?.enableViewTreeListener?.observe(this, ::onAppBarExpanded)
        viewModel?.isLoadingFirstTransaction?.observe(this, ::onHideKeyboardEvent)
        viewModel?.showRetryButton?.observe(this, ::onBackPressedEvent)
        viewModel?.retryVisibleLive?.observe(this, ::clearBackStack)
        viewModel?.stateLive?.observe(this, ::showSnackBarModel)
        viewModel?.isLoadingOrProgress?.observe(this, ::onCancelEvent)
        // Selection streams bind the saved card, food card, confirm buttons, order details,
        // offers, login and payment option views into the current sheet.
        viewModel?.newCardSelected?.observe(this, ::onSavedCardSelected)
        viewModel?.upiQrSelection?.observe(this, ::onSodexoSelected)
        viewModel?.walletSelection?.observe(this, ::onShowAnchorEvent)
        viewModel?.cashSelection?.observe(this, ::onAnchorEvent)
        viewModel?.mandateSelection?.observe(this, ::onShowPendingView)
        viewModel?.loginSelection?.observe(this) { onPhoneVerificationRequested(this, it) }
        viewModel?.recurringSelection?.observe(this, ::onPaymentOptionSelected)
        viewModel?.bankSelection?.observe(this, ::applyCvvLengthFilter)
        // Button, overlay, tooltip and status streams for the card sheets.
        viewModel?.otpButtonStateLive?.observe(this) { updateContinueButton(this, it) }
        viewModel?.otpButtonTextLive?.observe(this, ::showToolTip)
        viewModel?.cvvMaxLengthLive?.observe(this) { toggleProgressOverlay(this, it) }
        viewModel?.emiLoadingLive?.observe(this) { hideToolTipIfRequested(it) }
        viewModel?.cvvEditTextVisibility?.observe(this) { updateStatusVisibility(this, it) }
        viewModel?.sdkFlowError?.observe(this) { updateStatusText(this, it) }
        viewModel?.errorLiveData?.observe(this) { ignoreIntUpdate(this, it) }
        viewModel?.errorResponseLive?.observe(this) { updateValidationViews(this, it) }
        viewModel?.transactionAmount?.observe(this, ::onOfferTextVisibilityEvent)
        viewModel?.callFetchSISa?.observe(this, ::setPendingOtp)
        // Theme, sheet closing, OTP view and resend timer streams.
        viewModel?.toastMessage?.observe(this) { applyToolbarTheme(this, it) }
        viewModel?.setGAQueueLive?.observe(this, ::onCloseBottomSheetEvent)
        viewModel?.billingValuesLiveData?.observe(this) { onOtpSheetRequested(this, it) }
        viewModel?.isTxnCancelledLive?.observe(this, ::updateResendTimer)
        viewModel?.isBnplSelected?.observe(this, ::setOtpStatusText)
        viewModel?.mutex?.observe(this, ::updateProgress)
        // OTP result, offer, amount, coupon and sheet streams.
        viewModel?.showHideMandateViewsLive?.observe(this) { onOtpVerified(this, it) }
        viewModel?.savedCardsOffsetLive?.observe(this, ::showOtpError)
        viewModel?.showHideLoggedInUserViewLive?.observe(this) { updateBottomBarValue(this, it) }
        viewModel?.statusLiveData?.observe(this, ::onLoadingChanged)
        viewModel?.userMobileNumberLive?.observe(this, ::showMessage)
        viewModel?.isSheetHidden?.observe(this, ::refreshPaymentAmount)
        viewModel?.selectRecurring?.observe(this) { onPaymentOptionSelected(this, it) }
        viewModel?.balanceCheckLoading?.observe(this, ::updatePayButtonState)
        viewModel?.paymentType?.observe(this, ::updatePhoneText)
        viewModel?.mutableErrorResponse?.observe(this) { dismissBottomSheetDialog(this, it) }
        viewModel?.nextButtonLive?.observe(this, ::onVerifyOtpEvent)
        viewModel?.cards?.observe(this, ::showCouponError)
        viewModel?.onRetryLive?.observe(this, ::onOfferDetailsFetched)
        viewModel?.showUnifiedRoundedSheetLiveData?.observe(this) { showBottomSheet(this, it) }
        // The wallet MPIN and status sheets the view model publishes
        viewModel?.screenNavigation?.observe(this) { (it as? BottomSheetDialogFragment)?.let(::showBottomSheet) }
    }

    /**
     * Paints the content root with the given colour. The listener returns the insets unchanged, so
     * it adds no padding of its own.
     */
    fun applyWindowInsets(insetValue: Int) {
        // Disable automatic padding from the system, so the insets are handled here.
        window.setDecorFitsSystemWindows(false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(android.R.id.content)) { view, insets ->
            applyInsetsBackground(insetValue, view, insets)
        }
    }

    /**
     * Posts to the main looper, so the dialog is shown after the current work finishes and the
     * call works from any thread.
     */
    fun postShowProgress(show: Boolean) {
        Handler(Looper.getMainLooper()).post { showProgressDialog(show) }
    }

    /**
     * Shows the progress dialog, creates the activity-scoped CheckoutViewModel with an empty
     * parameter map and connects it to the API layer. initState is posted 200 ms later, so the
     * config and option fetches start after onCreate returns. Pre-auth transactions return at that
     * point. Other flows set the first view flags and fetch quick pay options with the stored user
     * token and mobile number.
     */
    fun initCheckout(savedInstanceState: Bundle?) {
        postShowProgress(true)

        val checkoutViewModel = ViewModelProvider(this, PayuViewModelFactory(application, HashMap<String, String>()))[CheckoutViewModel::class.java]
        viewModel = checkoutViewModel

        SdkUiInitializer.apiLayer?.connectListener(this, checkoutViewModel)

        Handler().postDelayed({
            initState(savedInstanceState)
        }, 200L)

        if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.isPreAuthTxn == true) {
            return
        }

        val viewModel = viewModel
        if (viewModel != null) {
            // When Utils.isSiTxn() is true, showProgressDialog is cleared; otherwise
            // showLoggedInUserView is cleared.
            if (Utils.isSiTxn()) {
                viewModel.showProgressDialog.value = false
            } else {
                viewModel.showLoggedInUserView.value = false
            }
            val suggestedValues = Utils.getGlobalVaultStoredUserToken(viewModel.appContext)
            // onCancelEvent, which observes isLoadingOrProgress, closes both sheet levels on true.
            viewModel.isLoadingOrProgress.value = true
            viewModel.showSheet.value = true
            // Build query parameter
            val params = HashMap<String, String>()
            params["userToken"] = suggestedValues.first ?: ""
            params["merchantid"] = viewModel.transactionUuid
            params["mobileNumber"] = suggestedValues.second ?: ""

            SdkUiInitializer.apiLayer?.fetchGvQuickPay(params, false, QuickOptionsObserver(viewModel))
        }
    }

    /**
     * Hides the keyboard on the next main-loop turn.
     */
    fun postHideKeyboard() {
        Handler(Looper.getMainLooper()).post { ViewUtils.hideSoftKeyboard(this) }
    }

    /**
     * Posts dismissProgressDialog to the main looper. Callers such as onFragmentModelChanged post
     * it several times, and the extra runs find no dialog showing.
     */
    fun postHideProgress() {
        Handler(Looper.getMainLooper()).post { dismissProgressDialog() }
    }

    /**
     * Colours the SKU, payment and reward tab labels under the given root with three colour
     * resources; a label the root lacks is skipped.
     */
    fun setOfferTextColors(
        contentLayout: View,
        skuTxnColor: Int,
        paymentColor: Int,
        rewardColor: Int
    ) {
        contentLayout.findViewById<TextView>(R.id.tvSkuOffer)
            ?.setTextColor(ContextCompat.getColor(applicationContext, skuTxnColor))
        contentLayout.findViewById<TextView>(R.id.tvPaymentOffer)
            ?.setTextColor(ContextCompat.getColor(applicationContext, paymentColor))
        contentLayout.findViewById<TextView>(R.id.tvRewardOffer)
            ?.setTextColor(ContextCompat.getColor(applicationContext, rewardColor))
    }

    // Shows either the OTP entry or the phone number entry of the login sheet
    fun setupOtpBottomSheet(
        contentLayout: View?,
        isOtpBottomSheetShown: Boolean,
        onVerifyButtonClick: (() -> Unit)?
    ) {
        // The consent switch is set up before the OTP and phone views are toggled.
        setupSaveCardConsent(contentLayout)
        val otpVerificationLayout =
            contentLayout?.findViewById<ConstraintLayout>(R.id.llGlobalVaultOTPVerification)
        val phoneNumberVerificationLayout =
            contentLayout?.findViewById<ConstraintLayout>(R.id.llGlobalVaultPhoneNumberVerification)

        // The OTP view's fields are looked up on every call, so the activity's references point at
        // the sheet bound last.
        cvvText = contentLayout?.findViewById<TextView?>(R.id.tvResendOTPErrorGv)
        otpErrorText = contentLayout?.findViewById<TextView?>(R.id.tvVerifyOTPErrorGv)
        loadingBar = contentLayout?.findViewById<ProgressBar?>(R.id.pbOtpReadGv)
        footerText = contentLayout?.findViewById<TextView?>(R.id.tvResendOtpGv)
        otpEditText = contentLayout?.findViewById<EditText?>(R.id.etOtpGv)
        otpProgressGroup = contentLayout?.findViewById<Group?>(R.id.rlSubmitting_btnGv)
        otpErrorGroup = contentLayout?.findViewById<Group?>(R.id.llVerifyBtnsGv)
        offerProgressBar = contentLayout?.findViewById<ProgressBar?>(R.id.pbSubmittingGv)
        otpVerificationLimitMsg =
            contentLayout?.findViewById<TextView?>(R.id.tvOTPVerificationLimitError)

        // Showing the OTP view turns screen protection on or off according to isProtectedScreen
        // from the config. The phone view turns protection off and resets the buttons to the
        // verify state.
        if (isOtpBottomSheetShown) {
            AnalyticsUtils.logKibanaInfoEvent(
                this,
                "login_verify_otp_bottom_sheet_shown",
                screenName = viewModel?.loggedInUserToken
            )
            otpVerificationLayout?.visibility = View.VISIBLE
            phoneNumberVerificationLayout?.visibility = View.GONE
            val isProtectedScreen = SdkUiInitializer.apiLayer?.config
                ?.isProtectedScreen(applicationContext) ?: false
            CommonUIViewUtils.updateLayoutSecurity(this, isProtectedScreen)
        } else {
            AnalyticsUtils.logKibanaInfoEvent(
                this,
                "login_bottom_sheet_shown",
                screenName = viewModel?.loggedInUserToken
            )
            otpVerificationLayout?.visibility = View.GONE
            phoneNumberVerificationLayout?.visibility = View.VISIBLE
            otpProgressGroup?.visibility = View.GONE
            otpErrorGroup?.visibility = View.VISIBLE
            CommonUIViewUtils.updateLayoutSecurity(this, false)
        }
        // The status and error lines start empty whichever view is shown.
        cvvText?.text = ""
        otpErrorText?.text = ""
        val existingUserCancel = contentLayout?.findViewById<TextView>(R.id.tvCancelGv)
        existingUserCancel?.setOnClickListener { onCancelOtpSheetClick(it) }
        val otpVerifyButton = contentLayout?.findViewById<TextView>(R.id.btnVerifyOTPGv)
        ViewUtils.updateTextColor(
            this,
            otpVerifyButton,
            SdkUiInitializer.apiLayer?.config?.baseTextColor,
            R.color.one_payu_baseTextColor
        )
        ViewUtils.updateBackgroundColor(
            this,
            otpVerifyButton,
            SdkUiInitializer.apiLayer?.config?.primaryColor,
            R.color.one_payu_colorPrimary
        )
        // The verify and resend clicks get the same callback, so with a callback both use the
        // numbers stored on the view model instead of phoneNumber2.
        otpVerifyButton?.setOnClickListener { verifyOtp(onVerifyButtonClick, it) }
        val resendOtpView = contentLayout?.findViewById<TextView>(R.id.tvResendOtpGv)
        resendOtpView?.setOnClickListener {
            resendOtp(onVerifyButtonClick, it)
        }
    }

    /**
     * Binds a UPI, wallet or other payment option into a sheet. It requests the option's image
     * through BankImageListener, colours the pay-by button, labels it with the bank name, and pays
     * on click through onPaymentOptionClick.
     */
    fun setupPaymentOptionView(option: PaymentOption, contentLayout: View?) {
        val params = ImageParam(
            option,
            false,
            R.drawable.payu_credit_debit_cards
        )
        SdkUiInitializer.apiLayer?.getImageForPaymentOption(
            params,
            BankImageListener(contentLayout)
        )
        val payByBankOption = contentLayout?.findViewById<Button>(R.id.btnPayBy)
        offerText = contentLayout?.findViewById(R.id.tvOfferView)

        ViewUtils.updateBackgroundColor(
            this,
            payByBankOption,
            SdkUiInitializer.apiLayer?.config?.primaryColor,
            R.color.one_payu_colorPrimary
        )

        ViewUtils.updateButtonTextColor(
            payByBankOption,
            SdkUiInitializer.apiLayer?.config?.baseTextColor
        )

        payByBankOption?.text = getString(R.string.payu_pay_by, option.bankName)
        // pg and bankCode come from the option's otherParams, which must be a HashMap for the
        // casts to pass.
        val pg = Utils.getValueFromPaymentOption(
            "pg",
            option.otherParams as HashMap<String, Any>
        ) as String?
        val bankCode = Utils.getValueFromPaymentOption(
            "bankCode",
            option.otherParams as HashMap<String, Any>
        ) as String?
        if (bankCode != "TEZ") {
            // For every bank code except "TEZ", null included, a convenience fee fetch for the
            // offer category of pg is posted 300 ms later.
            val category = Utils.getCategoryForOffer(pg)
            val handler = Handler()
            handler.postDelayed(
                { onResendOtp(category, bankCode) },
                300
            )
        }

        payByBankOption?.setOnClickListener { onPaymentOptionClick(option, it) }
    }

    // Recalculates the amount with the convenience fee or the merchant's additional charge and GST
    fun updateConvenienceFee(option: PaymentOption?, amount: Double?, shouldRefresh: Boolean) {
        // Fee combinations are used only when the merchant does not pass an additional charge, and
        // CFManager splits them into fee and tax. Otherwise the additional charge and GST are
        // used, and only when both are non-null and non-zero. A null option, or one that fits
        // neither case, leaves the total as it is.
        val additionalChargePassedByMerchant = Utils.isAdditionalChargePassedByMerchant()
        if (option != null) {
            if (option.feeCombinations != null && !additionalChargePassedByMerchant) {
                val cfAndTaxAmount =
                    CFManager.getCFandTaxAmountFromFeeComb(option.feeCombinations)
                viewModel?.updateTotalAmount(
                    amount = amount,
                    cfAmount = cfAndTaxAmount?.first,
                    cfTaxAmount = cfAndTaxAmount?.second,
                    shouldRefresh = shouldRefresh
                )
            } else if (option.additionalCharge != null && option.additionalCharge != 0.0 &&
                option.gstValue != null && option.gstValue != 0.0
            ) {
                viewModel?.updateTotalAmount(
                    amount = amount,
                    additionalCharge = option.additionalCharge,
                    gstValue = option.gstValue,
                    gstPercentageValue = option.gstPercentageValue,
                    shouldRefresh = shouldRefresh
                )
            }
        }
    }

    /**
     * Binds a saved card into a sheet. A card with a BIN number starts a BIN details fetch with
     * its token, offer category and bank code. The error and consent lines start hidden.
     */
    fun setupSavedCardView(option: SavedCardOption, contentLayout: View?) {
        val cardType = option.cardBinInfo?.cardType
        val category = Utils.getCategoryForOffer(cardType.toString())
        option.cardBinInfo?.let {
            val binNumber = it.binNumber
            if (binNumber != null) {
                viewModel?.fetchBinDetails(
                    binNumber,
                    option.cardToken,
                    category,
                    option.bankCode
                )
            }
        }

        cardErrorView = contentLayout?.findViewById(R.id.tv_card_error)
        bottomBarView = contentLayout?.findViewById(R.id.tv_consent_text)
        cardErrorView?.visibility = View.GONE
        bottomBarView?.visibility = View.GONE

        // The bank name comes from the view model's current payment option, not from the card.
        contentLayout?.findViewById<TextView>(R.id.tvBankName)?.text =
            viewModel?.paymentOption?.bankName

        contentLayout?.findViewById<TextView>(R.id.tvPaymentOption)?.text =
            option.cardBinInfo?.cardType?.typeName

        contentLayout?.findViewById<TextView>(R.id.tvPaymentOptionDetail)?.text =
            Utils.getFormattedString(option.cardNumber, option.cardBinInfo?.cardScheme)


        val params = ImageParam(
            option,
            true,
            R.drawable.payu_credit_debit_cards
        )
        SdkUiInitializer.apiLayer?.getImageForPaymentOption(
            params,
            PaymentOptionImageListener(contentLayout)
        )

        continueButton = contentLayout?.findViewById(R.id.btnPay)

        ViewUtils.updateBackgroundColor(
            this,
            continueButton,
            SdkUiInitializer.apiLayer?.config?.primaryColor,
            R.color.one_payu_colorPrimary
        )

        ViewUtils.updateButtonTextColor(
            continueButton,
            SdkUiInitializer.apiLayer?.config?.baseTextColor
        )

        contentLayout2 = contentLayout?.findViewById(R.id.rlSavedCardBottomSheet)
        cvvEditText = contentLayout?.findViewById<EditText>(R.id.etCvv)

        iconView = contentLayout?.findViewById(R.id.ivOffer)
        offerText2 = contentLayout?.findViewById(R.id.tvOfferText)

        val checkoutViewModel = viewModel
        // With an offer selected and the card's issuing bank known, errorLive is set to true when
        // Utils reports an offer for that bank, scheme and type.
        if (checkoutViewModel != null && Utils.isOfferSelected()) {
            option.cardBinInfo?.issuingBank?.let {
                if (Utils.isOfferAvailableForCards(
                        it,
                        option.cardBinInfo?.cardScheme.toString(),
                        option.cardBinInfo?.cardType
                    )
                ) {
                    checkoutViewModel.errorLive.value = true
                }
            }
        }

        val currentViewModel = viewModel
        if (currentViewModel != null) {
            // Card schemes that need a CVV publish their CVV input length on optionSelectionLive.
            if (!Utils.isCvvLessCard(option.cardBinInfo?.cardScheme)) {
                currentViewModel.optionSelectionLive.value =
                    Utils.getCvvInputLength(option.cardBinInfo?.cardScheme)
            }

            // cancelLive2 is true when Utils.isSiTxn() is false. Otherwise it follows the card's
            // SI support, false when that is unknown.
            if (Utils.isSiTxn()) {
                currentViewModel.cancelLive2.value = option.cardBinInfo?.isSiSupported ?: false
            } else
                currentViewModel.cancelLive2.value = true
        }

        continueButton?.setOnClickListener { onSavedCardPayClick(option, it) }
        cvvToolTipView = contentLayout?.findViewById<ImageView>(R.id.ivToolTipCvv)
        cvvToolTipView?.setOnClickListener { onCvvInfoClicked(this, option, it) }
        progressOverlay = contentLayout?.findViewById(R.id.transparentView)
        progressOverlay?.setOnClickListener(this)
        // Clearing savedCardOption makes getInflatedView skip the restored card on the next sheet.
        savedCardOption = null
        // The activity's onFocusChange reacts when the CVV field gains focus.
        cvvEditText?.onFocusChangeListener = this
    }

    /**
     * Binds a food card like setupSavedCardView, but with a fixed label and the card balance, and
     * without CVV, BIN or offer checks.
     */
    fun setupSodexoCardView(option: SodexoCardOption, contentLayout: View?) {
        contentLayout?.findViewById<TextView>(R.id.tvBankName)?.text =
            viewModel?.paymentOption?.bankName

        contentLayout?.findViewById<TextView>(R.id.tvPaymentOption)?.text =
            "FOOD CARD"

        contentLayout?.findViewById<TextView>(R.id.tvPaymentOptionDetail)?.text =
            Utils.getFormattedString(option.cardNumber, option.cardBinInfo?.cardScheme)

        contentLayout?.findViewById<TextView>(R.id.tvAmount)?.text =
            option.balance

        val params = ImageParam(
            option,
            true,
            R.drawable.payu_credit_debit_cards
        )
        SdkUiInitializer.apiLayer?.getImageForPaymentOption(
            params,
            PaymentOptionIconListener(contentLayout)
        )

        continueButton = contentLayout?.findViewById(R.id.btnPay)

        ViewUtils.updateBackgroundColor(
            this,
            continueButton,
            SdkUiInitializer.apiLayer?.config?.primaryColor,
            R.color.one_payu_colorPrimary
        )

        ViewUtils.updateButtonTextColor(
            continueButton,
            SdkUiInitializer.apiLayer?.config?.baseTextColor
        )

        contentLayout2 = contentLayout?.findViewById(R.id.rlSavedCardBottomSheet)

        continueButton?.setOnClickListener {
            onSodexoPayClick(option, it)
        }

        progressOverlay = contentLayout?.findViewById(R.id.transparentView)
        progressOverlay?.setOnClickListener(this)
        savedCardOption = null
    }

    /**
     * Binds the phone entry view found under cancelBtn. Quick pay, offers and personalised offers
     * together give the saved-options-and-offers texts. Offers without quick pay give the
     * personalised-offers texts, and quick pay alone gives the saved-options texts. Any other mix,
     * or a missing view model, leaves both empty.
     */
    fun initPhoneVerificationViews(
        cancelBtn: View?,
    ) {
        val texts = viewModel?.let { vm ->
            when {
                InternalConfig.isQuickPayEnabled &&
                        InternalConfig.isOfferEnabled &&
                        InternalConfig.isUserPersonalizedOffersAvailable -> {
                    Pair(
                        vm.appContext.getString(R.string.payu_access_saved_options_and_offers),
                        vm.appContext.getString(R.string.payu_verify_phone_number_to_access_your_saved_payment_options_and_more_offers)
                    )
                }

                !InternalConfig.isQuickPayEnabled &&
                        InternalConfig.isOfferEnabled &&
                        InternalConfig.isUserPersonalizedOffersAvailable -> {
                    Pair(
                        vm.appContext.getString(R.string.payu_access_personalized_offers),
                        vm.appContext.getString(R.string.payu_verify_phone_number_to_access_personalized_offers)
                    )
                }

                InternalConfig.isQuickPayEnabled -> {
                    Pair(
                        vm.appContext.getString(R.string.payu_access_saved_option),
                        vm.appContext.getString(R.string.payu_verify_phone_number_to_access_your_saved_payment_options)
                    )
                }

                else -> null
            }
        }

        val title = cancelBtn?.findViewById<TextView>(R.id.tvOfferTitle)
        val desc = cancelBtn?.findViewById<TextView>(R.id.tvSendOTPDescGv)

        title?.let {
            val titleText = texts?.first ?: ""
            it.text = titleText
        }

        desc?.let {
            it.text = texts?.second ?: ""
        }


        hintText = cancelBtn?.findViewById(R.id.tvOTPErrorTextGv)
        cardNumberInput = cancelBtn?.findViewById(R.id.etPhoneNumberGv)
        payButton = cancelBtn?.findViewById(R.id.btnVerifyGv)
        bankNameText = cancelBtn?.findViewById(R.id.tvOTPInfoGv)
        backIcon = cancelBtn?.findViewById(R.id.iv_phonecodeiconGv)
        // The field is prefilled with phoneNumber2. phoneNumberValid becomes true only for a
        // 10-character number that Utils.isValidPhoneNumber accepts.
        cardNumberInput?.text = Editable.Factory.getInstance().newEditable(phoneNumber2)


        if (viewModel != null) {
            viewModel!!.phoneNumberValid.value =
                phoneNumber2.length == 10 && Utils.isValidPhoneNumber(phoneNumber2)
        }
        // A PhoneNumberTextWatcher is added on each bind. The send, skip and clear taps are wired
        // below.
        cardNumberInput?.addTextChangedListener(PhoneNumberTextWatcher(this))
        ViewUtils.updateTextColor(
            context = this@CheckoutActivity,
            view = payButton,
            primaryColor = SdkUiInitializer.apiLayer?.config?.baseTextColor,
            payuColorResId = R.color.one_payu_baseTextColor,
        )
        ViewUtils.updateBackgroundColor(
            context = this@CheckoutActivity,
            view = payButton,
            primaryColor = SdkUiInitializer.apiLayer?.config?.primaryColor,
            payuColorResId = R.color.one_payu_colorPrimary,
        )
        payButton?.setOnClickListener {
            onSendOtpClicked(it)
        }
        cancelBtn?.findViewById<View>(R.id.tvSkipGv)?.setOnClickListener {
            onLoginSkipped(this, it)
        }
        cancelBtn?.findViewById<View>(R.id.iv_phonecodeiconGv)?.setOnClickListener {
            clearPhoneInput(it)
        }
    }

    /**
     * Wires the exit confirm sheet. The primary-coloured No button returns through onBackClicked,
     * and Yes cancels the payment through onCancelClicked.
     */
    fun initConfirmButtons(cancelBtn: View?) {
        val button = cancelBtn?.findViewById<Button>(R.id.btnNo)
        ViewUtils.updateBackgroundColor(
            context = this@CheckoutActivity,
            view = button,
            primaryColor = SdkUiInitializer.apiLayer?.config?.primaryColor,
            payuColorResId = R.color.one_payu_colorPrimary
        )
        ViewUtils.updateButtonTextColor(
            button = button,
            primaryColor = SdkUiInitializer.apiLayer?.config?.baseTextColor
        )

        button?.setOnClickListener { view -> onBackClicked(view) }
        cancelBtn?.findViewById<TextView>(R.id.tvYes)?.setOnClickListener {
            onCancelClicked(it)
        }
    }

    /**
     * Called by the sheet when it attaches; getInflatedView binds content only while this flag is
     * set.
     */
    override fun bottomSheetAttach() {
        bottomSheetVisible = true
    }

    /**
     * Called by the sheet when it detaches. For a PAY_WITH_UPI sheet, a selected offer is removed
     * while removeOfferIfNeeded is true, and an auto-applied one also clears the payment selection
     * and hides the change-offer view. onPaymentOptionClick clears the flag, so paying keeps the
     * offer. The flag is then set back to true, OTP listening stops and the visibility flag is
     * cleared.
     */
    override fun bottomSheetDetach() {
        when (bottomSheetType) {
            BottomSheetType.PAY_WITH_UPI -> {
                InternalConfig.apply {
                    if (selectedOfferInfo != null) {
                        if (selectedOfferInfo?.isAutoApply == true && removeOfferIfNeeded) {
                            isPaymentOptionSelected = false
                            viewModel?.showChangeOfferView(false)
                        }
                        if (removeOfferIfNeeded) selectedOfferInfo = null
                    }
                    removeOfferIfNeeded = true
                }
            }

            else -> {}
        }
        viewModel?.otpParser?.stopListening()
        bottomSheetVisible = false
    }

    /**
     * Fills the SI amount breakdown. Fee combinations come from the view model's SI combinations,
     * or else the payment option's. The recurring value is billing amount plus fee plus tax,
     * rounded half up to two places: 499.99 plus 10.005 plus 1.80 gives 511.795, shown as 511.80.
     * A billing amount that does not parse counts as zero.
     */
    fun bindAmountBreakdown(bottomSheet: View?) {
        bottomSheet ?: return

        val payUSIParams = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams

        val Recurringtv = bottomSheet.findViewById<TextView>(R.id.tvRecurringValue)
        val basetv = bottomSheet.findViewById<TextView>(R.id.tvBaseValue)
        val ihctv = bottomSheet.findViewById<TextView>(R.id.tvIhcValue)
        val gsttv = bottomSheet.findViewById<TextView>(R.id.tvGstValue)
        val autopay = bottomSheet.findViewById<TextView>(R.id.tvAutopayNote)
        val backBtn = bottomSheet.findViewById<View>(R.id.ivBack)
        val cancelBtn = bottomSheet.findViewById<View>(R.id.ivClose)
        val ihcGroup = bottomSheet.findViewById<Group>(R.id.llIhc)
        val gstGroup = bottomSheet.findViewById<Group>(R.id.llGst)
        val SIBufferAllocatedAmount: Number? = InternalConfig.siBufferAmount

        val feeCombinations =
            if (viewModel?.siFeeCombinations != null) viewModel?.siFeeCombinations else viewModel?.paymentOption?.feeCombinationsSI

        val fee_TaxAmount =
            CFManager.getCFandTaxAmountFromFeeComb(
                feeCombinations
            )

        val recurringValue =
            (payUSIParams?.billingAmount?.toBigDecimalOrNull() ?: BigDecimal.ZERO)
                .add(BigDecimal.valueOf(fee_TaxAmount?.first ?: 0.0))
                .add(BigDecimal.valueOf(fee_TaxAmount?.second ?: 0.0))
                .setScale(2, RoundingMode.HALF_UP)
        Recurringtv.text =
            getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(recurringValue)
            )
        basetv.text =
            getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(
                    payUSIParams?.billingAmount?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                )
            )
        ihctv.text =
            getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(BigDecimal.valueOf(fee_TaxAmount?.first ?: 0.0))
            )
        gsttv.text =
            getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(BigDecimal.valueOf(fee_TaxAmount?.second ?: 0.0))
            )
        // The fee and GST rows are hidden when their value is null or zero.
        if (fee_TaxAmount?.first == null || fee_TaxAmount.first == 0.0) ihcGroup.visibility =
            View.GONE
        if (fee_TaxAmount?.second == null || fee_TaxAmount.second == 0.0) gstGroup.visibility =
            View.GONE
        // With a positive SI buffer, the autopay note shows the recurring value plus the buffer,
        // so 511.80 with a buffer of 100 shows 611.80. Otherwise the note keeps its layout text.
        if (SIBufferAllocatedAmount != null && SIBufferAllocatedAmount?.toDouble() != null && SIBufferAllocatedAmount?.toDouble()!! > 0.0) autopay.text =
            getString(
                R.string.payu_auto_pay_max_mandate_desc_with_value,
                getString(
                    R.string.payu_amount_with_rupee_symbol,
                    Utils.formatInr(
                        recurringValue.add(BigDecimal.valueOf(SIBufferAllocatedAmount?.toDouble()!!))
                            .setScale(2, RoundingMode.HALF_UP)
                    )
                )
            )
        // The back arrow and the close icon both dismiss only the first-level sheet.
        backBtn.setOnClickListener {
            onCloseSheetClick(it)
        }
        cancelBtn.setOnClickListener {
            onDismissSheetClick(it)
        }

    }

    /**
     * Binds the offers and coupon sheet. Both close icons close both sheet levels. The coupon
     * button stays disabled until ButtonEnablingTextWatcher enables it, and tapping it runs
     * applyCoupon with the error view and the field.
     */
    fun setupOffersAndCoupon(bottomSheet: View?) {
        val offerExitLayout: ConstraintLayout? =
            bottomSheet?.findViewById(R.id.rlOfferToolbar)

        val closeIcon: View? =
            bottomSheet?.findViewById(R.id.ivCloseIcon)
        closeIcon?.setOnClickListener {
            onCancelPaymentClick(it)
        }

        val removeOfferIcon: View? =
            bottomSheet?.findViewById(R.id.ivPaymentOptionIcon)
        removeOfferIcon?.setOnClickListener {
            onCancelSavedCardClick(it)
        }

        offerExitLayout?.setOnClickListener {
            focusLayout(offerExitLayout, it)
        }
        val couponUtilLayout: ConstraintLayout? =
            bottomSheet?.findViewById(R.id.rlCoupon)
        val couponButton: Button? =
            couponUtilLayout?.findViewById(R.id.btnApplyCouponButton)

        val couponView: EditText? = couponUtilLayout?.findViewById(R.id.etField)

        val tvCouponError: TextView? =
            bottomSheet?.findViewById(R.id.tvCouponError)
        //to disable the button initially
        ViewUtils.disableView(couponButton)
        //adding text watcher to coupon EditText field
        couponView?.addTextChangedListener(
            ButtonEnablingTextWatcher(
                tvCouponError,
                couponButton
            )
        )
        //adding event listener to apply button
        couponButton?.setOnClickListener {
            applyCoupon(tvCouponError, couponView, it)
        }
        //to hide the coupon layout if coupons are not available
        if (!InternalConfig.couponsAvailable) {
            // Without available coupons, the coupon row and its error line are hidden.
            couponUtilLayout?.visibility = View.GONE
            tvCouponError?.visibility = View.GONE
        }

        //Hiding the offer layout if no offers available.
        val llOffersTab: ConstraintLayout? =
            bottomSheet?.findViewById(R.id.llOffersTab)
        val payuOfferTab: TextView? = bottomSheet?.findViewById(R.id.tvPaymentOffer)
        var rewardOfferExpandTab: TextView? = bottomSheet?.findViewById(R.id.tvRewardOffer)
        var skuOfferTab: TextView? = bottomSheet?.findViewById(R.id.tvSkuOffer)

        // A list counts as empty when it is null or has no offer whose toDisplay is true.
        val isPaymentOfferEmpty =
            offerDetails?.payuOfferArrayList?.filter { it.toDisplay }.isNullOrEmpty()
        val isRewardOfferEmpty =
            offerDetails?.payuRewardOfferArrayList?.filter { it.toDisplay }.isNullOrEmpty()
        val isSkuOfferEmpty =
            offerDetails?.payuSkuOfferList?.filter { it.toDisplay }.isNullOrEmpty()

        // Starts at three tabs and drops one for each empty list.
        var visibleOffer = 3

        if (isPaymentOfferEmpty) {
            payuOfferTab?.visibility = View.GONE
            visibleOffer -= 1
        }
        if (isRewardOfferEmpty) {
            rewardOfferExpandTab?.visibility = View.GONE
            visibleOffer -= 1
        }
        if (isSkuOfferEmpty) {
            skuOfferTab?.visibility = View.GONE
            visibleOffer -= 1
        }

        // Two or more non-empty lists show the tab row, and then at least one of the payment and
        // reward lists has offers. The payment list loads first when it has offers; otherwise the
        // reward tab is clicked so its list loads. Each non-empty tab switches the list on tap.
        if (visibleOffer > 1) {
            llOffersTab?.visibility = View.VISIBLE
            if (!isPaymentOfferEmpty) {
                showOffersFragment(
                    offerDetails?.payuOfferArrayList,
                    payuOfferTab,
                    skuOfferTab,
                    rewardOfferExpandTab
                )
                payuOfferTab?.setOnClickListener {
                    showOffers(
                        bottomSheet,
                        payuOfferTab,
                        skuOfferTab,
                        rewardOfferExpandTab,
                        it
                    )
                }
            }
            if (!isRewardOfferEmpty) {
                rewardOfferExpandTab?.setOnClickListener {
                    onOffersClicked(
                        this,
                        bottomSheet,
                        rewardOfferExpandTab,
                        skuOfferTab,
                        payuOfferTab,
                        it
                    )
                }
                if (isPaymentOfferEmpty) rewardOfferExpandTab?.performClick()
            }
            if (!isSkuOfferEmpty) {
                skuOfferTab?.setOnClickListener {
                    showSkuOffers(
                        bottomSheet,
                        skuOfferTab,
                        rewardOfferExpandTab,
                        payuOfferTab,
                        it
                    )
                }
            }
        } else if (!isPaymentOfferEmpty) {
            // With one list left, the tab row hides and that list loads directly.
            llOffersTab?.visibility = View.GONE
            showOffersFragment(
                offerDetails?.payuOfferArrayList,
                payuOfferTab,
                skuOfferTab,
                rewardOfferExpandTab
            )
        } else if (!isRewardOfferEmpty) {
            llOffersTab?.visibility = View.GONE
            showOffersFragment(
                offerDetails?.payuRewardOfferArrayList,
                rewardOfferExpandTab,
                skuOfferTab,
                payuOfferTab
            )
        } else {
            // The last branch also runs when every list is empty; the check below then swaps the
            // container for the empty view.
            llOffersTab?.visibility = View.GONE
            showOffersFragment(
                offerDetails?.payuSkuOfferList,
                skuOfferTab,
                rewardOfferExpandTab,
                payuOfferTab
            )
        }

        if (isPaymentOfferEmpty && isRewardOfferEmpty && isSkuOfferEmpty) {
            llOffersTab?.visibility = View.GONE
            bottomSheet?.findViewById<FrameLayout?>(R.id.offersContainer)?.visibility = View.GONE
            bottomSheet?.findViewById<View?>(R.id.clEmptyOffers)?.visibility = View.VISIBLE
        }
    }

    /**
     * Populates order details view with required data
     * @param v Root [View] of the order details bottom sheet
     */
    fun populateOrderDetails(v: View?) {
        // Order details use the view model's transaction amount, passing whether
        // isEnachPaymentSelected is true. The view model's total amount serves as the extra
        // charges, 0.0 when missing or unparsable.
        val transactionAmount = viewModel?.let { it.getTransactionAmount(it.isEnachPaymentSelected()) }
        val txnIdTv = v?.findViewById<TextView>(R.id.tvTxn)

        txnIdTv?.text = String.format(
            getString(R.string.payu_txn_id_s),
            SdkUiInitializer.apiLayer?.payUPaymentParams?.transactionId
        )

        val tvSubTotalAmount = v?.findViewById<TextView>(R.id.tvSubtotalAmount)
        val tvSubTotalAmountValue = v?.findViewById<TextView>(R.id.tvSubtotalAmountValue)
        val tvConvenienceFeesAmount = v?.findViewById<TextView>(R.id.tvConvenienceFeeValue)
        val tvGSTAmount = v?.findViewById<TextView>(R.id.tvGSTValue)
        val tvGstView = v?.findViewById<Group>(R.id.tvGstView)
        val tvConvenienceFeeView = v?.findViewById<Group>(R.id.tvConvenienceFeeView)
        val tvOfferDiscountValue = v?.findViewById<TextView>(R.id.tvOfferDiscountValue)
        val tvOfferCashBackValue = v?.findViewById<TextView>(R.id.tvOfferCashBackValue)
        val lvOfferCashBackView = v?.findViewById<ConstraintLayout>(R.id.lvOfferCashBackView)
        val lvTotalAmtView = v?.findViewById<Group>(R.id.lvTotalamtView)
        val tvTotalAmtValue = v?.findViewById<TextView>(R.id.tvTotalAmtValue)
        val tvTotalAmtText = v?.findViewById<TextView>(R.id.tvTotalAmt)
        val lvInterestView = v?.findViewById<Group>(R.id.lvInterestView)
        val tvInterestChargedValue = v?.findViewById<TextView>(R.id.tvInterestChargedValue)
        val lvNoCostDiscountView = v?.findViewById<Group>(R.id.lvNoCostDiscountView)
        val tvNoCostDiscountText = v?.findViewById<TextView>(R.id.tvNoCostDiscount)
        val tvNoCostDiscountValue = v?.findViewById<TextView>(R.id.tvNoCostDiscountValue)
        val lvNoCostCashBackView = v?.findViewById<Group>(R.id.lvNoCostCashBackView)
        val tvNoCostCashBackValue = v?.findViewById<TextView>(R.id.tvNoCostCashBackValue)
        val lvOfferDiscountView = v?.findViewById<ConstraintLayout>(R.id.lvOfferDiscountView)

        var subTotalWithInterest = transactionAmount
        val totalAmt: Double =
            viewModel?.getTotalAmount()?.toDoubleOrNull() ?: 0.0

        tvSubTotalAmountValue?.text = getString(
            R.string.payu_amount_with_rupee_symbol,
            Utils.formatInr(subTotalWithInterest)
        )

        // The value from getDiscountAmount fills the convenience fee row; "0.0" or null hides the
        // row.
        val discountAmount = viewModel?.getDiscountAmount()
        if (!(discountAmount == "0.0" || discountAmount == null)) {
            tvConvenienceFeesAmount?.text = getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(discountAmount.toDouble())
            )
        } else {
            tvConvenienceFeeView?.visibility = View.GONE
        }

        // The value from getPayableAmount fills the GST row; "0.0" or null hides it.
        val payableAmount = viewModel?.getPayableAmount()
        if (payableAmount == "0.0" || payableAmount == null) {
            tvGstView?.visibility = View.GONE
        } else {
            tvGSTAmount?.text = getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(viewModel?.getPayableAmount()?.toDouble())
            )
        }
        // The total row starts hidden, and only the offer, interest, EMI or SI branches below show
        // it.
        lvTotalAmtView?.visibility = View.GONE

        with(InternalConfig) {
            // With an offer chosen by the user or a valid selected offer, the total is subtotal
            // minus the instant discount plus interest plus extra charges: 1000 minus 100 plus 0
            // plus 20 gives 920.
            if (this.userSelectedOfferInfo != null || this.selectedOfferInfo?.isValid == true) {
                var offerDiscountAmt: Double? = 0.0
                var offerCashBackAmt: Double? = 0.0
                var payableAmountCard: Double? = 0.0

                lvOfferDiscountView?.visibility = View.GONE
                lvOfferCashBackView?.visibility = View.GONE

                lvInterestView?.visibility = View.GONE
                lvNoCostDiscountView?.visibility = View.GONE
                lvNoCostCashBackView?.visibility = View.GONE

                lvTotalAmtView?.visibility = View.VISIBLE
                tvTotalAmtText?.text = getString(R.string.payu_total_amount)
                tvSubTotalAmountValue?.text = getString(
                    R.string.payu_amount_with_rupee_symbol,
                    Utils.formatInr(subTotalWithInterest)
                )

                payableAmountCard = subTotalWithInterest?.let {
                    it - (this.selectedOfferInfo?.totalInstantDiscount ?: 0.0) +
                        (interestCharged ?: 0.0) + totalAmt
                }

                offerDiscountAmt = this.selectedOfferInfo?.totalInstantDiscount ?: 0.0
                offerCashBackAmt = this.selectedOfferInfo?.totalCashbackDiscount ?: 0.0

                // The discount and cashback rows appear only for non-zero amounts; the cashback is
                // formatted to two decimals with String.format.
                if (offerDiscountAmt != 0.0) {
                    lvTotalAmtView?.visibility = View.VISIBLE
                    lvOfferDiscountView?.visibility = View.VISIBLE

                    tvOfferDiscountValue?.text = getString(
                        R.string.payu_amount_with_rupee_symbol,
                        Utils.formatInr(this.selectedOfferInfo?.totalInstantDiscount)
                    )
                }

                if (offerCashBackAmt != 0.0) {
                    lvTotalAmtView?.visibility = View.VISIBLE
                    lvOfferCashBackView?.visibility = View.VISIBLE
                    tvOfferCashBackValue?.text = getString(
                        R.string.payu_amount_with_rupee_symbol,
                        java.lang.String.format(
                            "%.2f",
                            this.selectedOfferInfo?.totalCashbackDiscount
                        )
                    )
                }

                // Non-zero interest adds a plus row and relabels the subtotal as payable now.
                if (this.interestCharged != null && this.interestCharged != 0.0) {
                    lvInterestView?.visibility = View.VISIBLE
                    tvInterestChargedValue?.text = getString(
                        R.string.payu_amount_with_plus_rupee_symbol,
                        java.lang.String.format("%.2f", this.interestCharged)
                    )
                    tvSubTotalAmount?.text = getString(R.string.payu_payable_now)
                }

                tvTotalAmtValue?.text = getString(
                    R.string.payu_amount_with_rupee_symbol,
                    Utils.formatInr(payableAmountCard)
                )
            }

            // With an EMI offer, the no-cost and offer discounts are summed into instant and
            // cashback amounts. The subtotal becomes the revised principal and the total becomes
            // the amount payable to the bank.
            if (this.emiOfferInfo != null) {
                var offerDiscountAmt: Double
                var offerCashBackAmt: Double

                lvNoCostDiscountView?.visibility = View.GONE
                lvNoCostCashBackView?.visibility = View.GONE
                lvOfferDiscountView?.visibility = View.GONE
                lvOfferCashBackView?.visibility = View.GONE
                lvInterestView?.visibility = View.GONE

                val nceDiscount = this.emiOfferInfo?.nceDiscount
                val offerDiscount = this.emiOfferInfo?.offerDiscount

                // adding offer and no cost discount amounts to get the instant and cash back amount
                val instantAmount = (nceDiscount?.instant ?: 0.0) + (offerDiscount?.instant ?: 0.0)
                val cashBackAmount =
                    (nceDiscount?.cashback ?: 0.0) + (offerDiscount?.cashback ?: 0.0)

                tvSubTotalAmount?.text = getString(R.string.payu_payable_now)
                tvSubTotalAmountValue?.text = getString(
                    R.string.payu_amount_with_rupee_symbol,
                    Utils.formatInr(this.emiOfferInfo?.revisedPrincipalAmount)
                )
                tvTotalAmtText?.text = getString(R.string.payu_total_payable_cost_to_bank)
                tvTotalAmtValue?.text = getString(
                    R.string.payu_amount_with_rupee_symbol,
                    Utils.formatInr(this.emiOfferInfo?.totalPayableAmount)
                )

                // zero discount amounts are cleared to null so they are not displayed
                if (nceDiscount?.instant == 0.0) {
                    nceDiscount.instant = null
                }
                if (nceDiscount?.cashback == 0.0) {
                    nceDiscount.cashback = null
                }
                if (offerDiscount?.instant == 0.0) {
                    offerDiscount.instant = null
                }
                if (offerDiscount?.cashback == 0.0) {
                    offerDiscount.cashback = null
                }

                // The zero parts set to null above belong to the shared
                // InternalConfig.emiOfferInfo, so later readers see null. The total row hides only
                // when the payable amount is exactly 0.0; null keeps it visible.
                if (this.emiOfferInfo?.totalPayableAmount != 0.0) {
                    lvTotalAmtView?.visibility = View.VISIBLE
                } else {
                    lvTotalAmtView?.visibility = View.GONE
                    lvInterestView?.visibility = View.GONE
                }

                // With a non-zero instant sum, each offer or no-cost part still set after the
                // nulling gets a minus row. The no-cost label names the merchant when
                // isInsuranceMerchant is true and a display name is set.
                if (instantAmount != 0.0) {
                    offerDiscount?.instant?.let {
                        offerDiscountAmt = it.toDouble()
                        lvOfferDiscountView?.visibility = View.VISIBLE
                        tvOfferDiscountValue?.text = getString(
                            R.string.payu_amount_with_minus_rupee_symbol,
                            offerDiscountAmt.let { amount -> java.lang.String.format("%.2f", amount) }
                        )
                    }

                    if (nceDiscount?.instant != null) {
                        // no cost discount instant amount displayed here
                        tvNoCostDiscountValue?.text = getString(
                            R.string.payu_amount_with_minus_rupee_symbol,
                            java.lang.String.format(
                                "%.2f",
                                nceDiscount.instant?.let { it }
                            )
                        )
                        lvNoCostDiscountView?.visibility = View.VISIBLE
                    }
                    tvNoCostDiscountText?.text =
                        if (InternalConfig.isInsuranceMerchant == true &&
                            !InternalConfig.merchantDisplayName.isNullOrEmpty()
                        ) {
                            getString(
                                R.string.payu_no_cost_discount_by,
                                InternalConfig.merchantDisplayName
                            )
                        } else {
                            getString(R.string.payu_no_cost_discount)
                        }
                }

                // Cashback parts are handled the same way, with the cashback labels.
                if (cashBackAmount != 0.0) {
                    // Displaying the offer cashback amount
                    offerDiscount?.cashback?.let {
                        offerCashBackAmt = it.toDouble()
                        lvOfferCashBackView?.visibility = View.VISIBLE
                        tvOfferCashBackValue?.text = getString(
                            R.string.payu_amount_with_minus_rupee_symbol,
                            offerCashBackAmt.let { amount -> java.lang.String.format("%.2f", amount) }
                        )
                    }

                    if (nceDiscount?.cashback != null) {
                        lvNoCostCashBackView?.visibility = View.VISIBLE
                        tvNoCostCashBackValue?.text = getString(
                            R.string.payu_amount_with_minus_rupee_symbol,
                            java.lang.String.format(
                                "%.2f",
                                nceDiscount.cashback?.let { it }
                            )
                        )
                    }

                    tvNoCostDiscountText?.text =
                        if (InternalConfig.isInsuranceMerchant == true &&
                            !InternalConfig.merchantDisplayName.isNullOrEmpty()
                        ) {
                            getString(
                                R.string.payu_no_cost_emi_cashback_by,
                                InternalConfig.merchantDisplayName
                            )
                        } else {
                            getString(R.string.payu_no_cost_emi_cashback)
                        }
                }

                // Interest shows only when it is non-null and its whole part is non-zero: 12.5
                // shows, while 0.75 truncates to 0 and stays hidden.
                if ((this.interestCharged != null).not() || this.interestCharged!!.toInt() != 0) {
                    if (this.interestCharged != null) {
                        lvInterestView?.visibility = View.VISIBLE
                        tvInterestChargedValue?.text = getString(
                            R.string.payu_amount_with_plus_rupee_symbol,
                            java.lang.String.format("%.2f", this.interestCharged)
                        )
                        lvTotalAmtView?.visibility = View.VISIBLE
                    }
                }
            } else {
                // Without an EMI offer, interest that passes the same test shows its row and a
                // bank total of transaction amount plus interest plus extra charges: 1000 plus
                // 12.5 plus 20 gives 1032.5.
                if ((this.interestCharged != null).not() || this.interestCharged!!.toInt() != 0) {
                    if (this.interestCharged != null) {
                        lvInterestView?.visibility = View.VISIBLE
                        tvSubTotalAmount?.text = getString(R.string.payu_payable_now)
                        tvInterestChargedValue?.text = getString(
                            R.string.payu_amount_with_plus_rupee_symbol,
                            java.lang.String.format("%.2f", this.interestCharged)
                        )
                        lvTotalAmtView?.visibility = View.VISIBLE
                        tvTotalAmtText?.text = getString(R.string.payu_total_payable_cost_to_bank)
                        tvTotalAmtValue?.text = getString(
                            R.string.payu_amount_with_rupee_symbol,
                            Utils.formatInr(transactionAmount?.let { it + (this.interestCharged ?: 0.0) + totalAmt })
                        )
                    }
                }
            }

            // SI payments relabel the subtotal as the upfront amount and fill the mandate details
            // group.
            val payUSIParams = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams
            if (payUSIParams != null) {
                tvSubTotalAmount?.text = getString(R.string.payu_upfront_amount)

                val llSiOrderDetails = v?.findViewById<Group>(R.id.llSiOrderDetails)
                val tvSiPlanText = v?.findViewById<TextView>(R.id.tv_si_plan_txt)
                val tvSiPlanValue = v?.findViewById<TextView>(R.id.tv_si_plan_value)
                val tvSiFrequencyText = v?.findViewById<TextView>(R.id.tv_si_frequency_txt)
                val tvSiFrequencyValue = v?.findViewById<TextView>(R.id.tv_si_frequency_value)
                val tvAmountText = v?.findViewById<TextView>(R.id.tv_amount_txt)
                val tvAmountValue = v?.findViewById<TextView>(R.id.tv_amount_value)
                val tvStartDateValue = v?.findViewById<TextView>(R.id.tv_start_date_value)
                val tvEndDateValue = v?.findViewById<TextView>(R.id.tv_end_date_value)
                val tvSubscriptionDetails = v?.findViewById<TextView>(R.id.tv_subscription_details_txt)
                val layoutSiMandateNote = v?.findViewById<LinearLayout>(R.id.layout_si_mandate_note)
                val tvSiMandateNote = v?.findViewById<TextView>(R.id.tvSiMandateNote)
                val tvProductServiceDetails = v?.findViewById<TextView>(R.id.tv_product_or_service_details)

                with(payUSIParams) {
                    // Pre-auth mandates hide the amount, plan and frequency rows
                    if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams?.isPreAuthTxn == true) {
                        tvSubscriptionDetails?.text = getString(R.string.payu_mandate_details)
                        tvAmountText?.visibility = View.GONE
                        tvAmountValue?.visibility = View.GONE
                        tvSiPlanText?.visibility = View.GONE
                        tvSiPlanValue?.visibility = View.GONE
                        tvSiFrequencyText?.visibility = View.GONE
                        tvSiFrequencyValue?.visibility = View.GONE
                    } else {
                        // Other mandates show the maximum amount row and the frequency. ADHOC is
                        // shown as the as-presented text and other cycles by their enum name.
                        tvAmountText?.text = getString(R.string.payu_max_mandate_amount)
                        tvSiFrequencyText?.visibility = View.VISIBLE
                        tvSiFrequencyValue?.visibility = View.VISIBLE
                        tvAmountText?.visibility = View.VISIBLE
                        tvAmountValue?.visibility = View.VISIBLE
                        tvSiFrequencyValue?.text = if (billingCycle == PayUBillingCycle.ADHOC) {
                            getString(R.string.payu_as_presented)
                        } else {
                            billingCycle?.name
                        }
                    }

                    llSiOrderDetails?.visibility = View.VISIBLE

                    // The maximum mandate amount is billing amount plus fee plus tax, rounded half
                    // up to two places as in bindAmountBreakdown. Fee combinations come from the
                    // view model or from the payment option's SI ones.
                    val feeCombination = (
                        viewModel?.getFeeCombinations()
                            ?: viewModel?.getPaymentOption()?.feeCombinationsSI
                    )
                    val cFandTaxAmount = CFManager.getCFandTaxAmountFromFeeComb(feeCombination)

                    val siPayableAmountCard = BigDecimal(billingAmount ?: "0.00")
                        .add(BigDecimal.valueOf(cFandTaxAmount?.first ?: 0.0))
                        .add(BigDecimal.valueOf(cFandTaxAmount?.second ?: 0.0))
                        .setScale(2, RoundingMode.HALF_UP)
                    tvAmountValue?.text = getString(
                        R.string.payu_amount_with_rupee_symbol,
                        Utils.formatInr(siPayableAmountCard)
                    )

                    // Start and end dates are read as year-month-day and shown as day, short month
                    // name and year.
                    val sdf = "yyyy-MM-dd"
                    val destinationFormat = "dd MMM yyyy"

                    tvStartDateValue?.text =
                        Utils.formatDate(paymentStartDate, sdf, destinationFormat)
                    tvEndDateValue?.text =
                        Utils.formatDate(paymentEndDate, sdf, destinationFormat)

                    // SI mandate limit note: bold "NOTE:" label and a clickable "Know More" link
                    layoutSiMandateNote?.visibility = View.VISIBLE
                    val noteText = getString(R.string.payu_si_mandate_limit_note_text)
                    val spannable = SpannableString(noteText)
                    val prefix = "NOTE:"
                    val knowMore = "Know More"
                    val startPrefix = noteText.indexOf(prefix)
                    // Each span is set only when its phrase occurs in the note text.
                    if (startPrefix >= 0) {
                        val endPrefix = startPrefix + prefix.length
                        spannable.setSpan(
                            StyleSpan(Typeface.BOLD),
                            startPrefix,
                            endPrefix,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannable.setSpan(
                            ForegroundColorSpan(Color.parseColor("#333333")),
                            startPrefix,
                            endPrefix,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    val startKnow = noteText.indexOf(knowMore)
                    if (startKnow >= 0) {
                        spannable.setSpan(
                            MandateDetailsSpan(this@CheckoutActivity),
                            startKnow,
                            startKnow + knowMore.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // LinkMovementMethod lets the Know More span receive taps, and a zero
                    // highlight colour leaves no tap highlight.
                    tvSiMandateNote?.text = spannable
                    tvSiMandateNote?.movementMethod = LinkMovementMethod.getInstance()
                    tvSiMandateNote?.highlightColor = 0

                    // Non-zero extra charges show a total of transaction amount plus those
                    // charges.
                    if (totalAmt != 0.0) {
                        lvTotalAmtView?.visibility = View.VISIBLE
                        tvTotalAmtText?.text = getString(R.string.payu_total_amount)
                        tvTotalAmtValue?.text = getString(
                            R.string.payu_amount_with_rupee_symbol,
                            Utils.formatInr(transactionAmount?.let { it + totalAmt })
                        )
                    }

                    // Product / Service info is applicable for all SI flows
                    tvProductServiceDetails?.visibility =
                        if (SdkUiInitializer.apiLayer?.payUPaymentParams?.productInfo.isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                    tvProductServiceDetails?.text =
                        SdkUiInitializer.apiLayer?.payUPaymentParams?.productInfo ?: ""
                }
            }
        }

        val tvSaveCardText = v?.findViewById<TextView>(R.id.tvSavedCardTxt)
        val rcvCardDetails = v?.findViewById<RecyclerView>(R.id.rcvCardDetails)

        // Cart lines from the config fill the card list; a null or empty cart hides the list and
        // its heading.
        if (cardList.isNullOrEmpty()) {
            rcvCardDetails?.visibility = View.GONE
            tvSaveCardText?.visibility = View.GONE
        } else {
            rcvCardDetails?.visibility = View.VISIBLE
            tvSaveCardText?.visibility = View.VISIBLE
            rcvCardDetails?.layoutManager = LinearLayoutManager(this)
            val orderDetailsListAdapter = OrderDetailsListAdapter(cardList!!)
            rcvCardDetails?.adapter = orderDetailsListAdapter
        }

        // When isEnachPaymentSelected is true, the subtotal becomes the upfront amount from
        // getTransactionAmount(true), overriding the values set above.
        if (viewModel?.isEnachPaymentSelected() == true) {
            val transactionAmount = viewModel?.getTransactionAmount(true)
            tvSubTotalAmount?.text = getString(R.string.payu_upfront_amount)
            tvSubTotalAmountValue?.text = getString(
                R.string.payu_amount_with_rupee_symbol,
                Utils.formatInr(transactionAmount)
            )
        }

        // The close icon closes both sheet levels.
        v?.findViewById<ImageView>(R.id.ivCloseIcon)?.setOnClickListener(::onCancelSodexoClick)
    }

    /**
     * Binds the detailed offer breakup into a sheet. Its close and payment icons close both sheet
     * levels, the title and total row are set, and the selected offer's parts go into a
     * NetBankingFragment.
     */
    fun setupOfferBreakup(sheetView: View?) {
        val mView = sheetView

        val closeIconView = mView?.findViewById<ImageView>(R.id.ivCloseIcon)
        closeIconView?.setOnClickListener { view -> onCancelUpiClick(view) }

        val paymentIconView = mView?.findViewById<ImageView>(R.id.ivPaymentOptionIcon)
        paymentIconView?.setOnClickListener { view -> onCancelNetbankingClick(view) }

        val bottomSheetTitleView = mView?.findViewById<TextView>(R.id.tvOfferAndDiscounts)
        bottomSheetTitleView?.text = applicationContext.getString(R.string.payu_detailed_offer_breakup)

        val totalAmountLayoutId = mView?.findViewById<ConstraintLayout>(R.id.rlTotalAmt)
        totalAmountLayoutId?.visibility = View.VISIBLE
        ViewUtils.updateBackgroundColor(this, totalAmountLayoutId,
            R.color.payu_color_99DBE9F9.toString(), R.color.payu_color_99DBE9F9)

        val bottomSheetAmountView = mView?.findViewById<TextView>(R.id.tvTotalSkuAmtValue)
        if (bottomSheetAmountView != null) {
            // Order amount minus the instant discount of the selected offer
            val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.let {
                it.toDouble() - (InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0)
            }
            // An amount of 1500 with an instant discount of 150 shows 1350, formatted by Utils; a
            // missing amount passes null.
            bottomSheetAmountView.text = Utils.getFormattedAmount(amount, this)
        }

        // The offer parts are the values of the selected offer's offerMap, in the map's iteration
        // order; with no selected offer or map the list is empty.
        val offerList = ArrayList<OfferInfo>()
        if (InternalConfig.selectedOfferInfo != null) {
            InternalConfig.selectedOfferInfo?.let {
                val offerMap = it.offerMap
                if (offerMap != null) {
                    for ((_, value) in offerMap) {
                        offerList.add(value)
                    }
                }
            }
        }

        // Places a NetBankingFragment in skuContainer under the tag "BankFragment", flagged as an
        // SKU offer list with the login view hidden.
        bottomSheet?.childFragmentManager?.beginTransaction()?.replace(
            R.id.skuContainer,
            NetBankingFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("offersList", offerList)
                    putSerializable("isSkuOffer", true)
                    putBoolean("showLoginView", false)
                }
            },
            "BankFragment")?.commit()
    }

    /**
     * Wires the account rows of a sheet: change number, logout and manage payment options. Rows
     * the layout lacks are skipped.
     */
    fun bindAccountActions(bottomSheetLayout: View?) {
        bottomSheetLayout?.findViewById<ConstraintLayout?>(R.id.rlChangePhoneNumber)?.setOnClickListener {
            onChangePhoneNumberClick(it)
        }
        bottomSheetLayout?.findViewById<ConstraintLayout?>(R.id.rlLogout)?.setOnClickListener {
            onLogoutClicked(this, it)
        }
        bottomSheetLayout?.findViewById<ConstraintLayout?>(R.id.rlManagePaymentOption)?.setOnClickListener {
            onLoginClicked(this, it)
        }
    }

    /**
     *  Called with the inflated bottom sheet view. Binds the saved card, the selected payment option
     *  or the mandate details to it.
     */
    override fun getInflatedView(view: View, mbottomSheet: RoundedCornerBottomSheet) {
        // A sheet that inflates after a detach or a dismissSheets call is closed instead of bound.
        if (!bottomSheetVisible) {
            mbottomSheet.dismiss()
            return
        }
        anchorView = view
        // The mandate details layout gets the SI breakdown. Any other layout binds a restored
        // saved card first, then a restored UPI or wallet selection, and otherwise asks the view
        // model to refresh the payment UI.
        if (bottomSheetHeight == null || bottomSheetHeight != R.layout.payu_layout_mandate_details) {
            savedCardOption?.let { savedCardOption ->
                if (bottomSheet == null) bottomSheet = mbottomSheet
                setupSavedCardView(savedCardOption, view)
            } ?: run {
                // A restored UPI or wallet choice is rebuilt as a new option. It copies the bank
                // name, status, drawable, params and type, and adds the restored package name or
                // phone. Other types bind nothing, and selectedPaymentOption is cleared either
                // way.
                if (selectedPaymentOption != null && hasPaymentSelection) {
                    if (bottomSheet == null) bottomSheet = mbottomSheet
                    var paymentOption: PaymentOption? = null
                    if (selectedPaymentOption?.paymentType == PaymentType.UPI) {
                        paymentOption = UPIOption()
                        paymentOption.bankName = selectedPaymentOption!!.bankName
                        paymentOption.isBankDown = selectedPaymentOption!!.isBankDown
                        paymentOption.drawable = selectedPaymentOption!!.drawable
                        paymentOption.otherParams = selectedPaymentOption!!.otherParams
                        paymentOption.paymentType = selectedPaymentOption!!.paymentType
                        (paymentOption as UPIOption).packageName = packageName ?: ""
                        setupPaymentOptionView(paymentOption, view)
                    } else if (selectedPaymentOption?.paymentType == PaymentType.WALLET) {
                        paymentOption = WalletOption()
                        paymentOption.bankName = selectedPaymentOption!!.bankName
                        paymentOption.isBankDown = selectedPaymentOption!!.isBankDown
                        paymentOption.drawable = selectedPaymentOption!!.drawable
                        paymentOption.otherParams = selectedPaymentOption!!.otherParams
                        paymentOption.paymentType = selectedPaymentOption!!.paymentType
                        (paymentOption as WalletOption).phoneNumber = phoneNumber ?: ""
                        setupPaymentOptionView(paymentOption, view)
                    }
                    selectedPaymentOption = null
                } else viewModel?.refreshPaymentUi()
            }
        } else bindAmountBreakdown(view)
    }

    /**
     * Finds the save consent switch inside the OTP view and tints it with the configured primary
     * colour, or with a white resource when none is set.
     */
    fun setupSaveCardConsent(view: View?) {
        val consentSwitchLayout = view?.findViewById<ConstraintLayout>(
            R.id.llGlobalVaultOTPVerification)?.findViewById<ConstraintLayout?>(R.id.rlConsentSwitch)
        val checkbox = consentSwitchLayout?.findViewById<CheckBox>(R.id.switchSaveCard)

        checkbox?.apply {
            // The listener is attached before the box is unchecked below, so that uncheck reaches
            // onCheckedChanged whenever the box was checked.
            setOnCheckedChangeListener { button, checked -> onCheckedChanged(button, checked) }
            buttonTintList = if (SdkUiInitializer.apiLayer?.config?.primaryColor != null) {
                ColorStateList.valueOf(Color.parseColor(SdkUiInitializer.apiLayer?.config?.primaryColor))
            } else {
                ColorStateList.valueOf(ContextCompat.getColor(applicationContext, R.color.payu_color_ffffff))
            }
        }
        // With personalised offers and offers enabled, the switch starts unchecked, with the
        // rewards consent text in grey and no nudge icon. Otherwise the whole row is hidden and
        // isChecked keeps its value.
        if (InternalConfig.isUserPersonalizedOffersAvailable && InternalConfig.isOfferEnabled) {
            checkbox?.isChecked = false
            isChecked = false
            val consentMessage = consentSwitchLayout?.findViewById<TextView?>(R.id.tvSaveCard)
            val nudgeIconView = consentSwitchLayout?.findViewById<ImageView?>(R.id.ivSavedCardNudge)
            nudgeIconView?.visibility = View.GONE
            consentMessage?.text = getString(R.string.payu_rewards_consent_message)
            consentMessage?.setTextColor(ContextCompat.getColor(applicationContext, R.color.payu_color_7b7b7b))
        } else consentSwitchLayout?.visibility = View.GONE
    }

    /**
     * Listener for the event when the bottom sheet is closed.
     * Hides the soft input, hides the error and bottom bar views and notifies the view model.
     */
    override fun handleBottomSheetClose() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        cardErrorView?.visibility = View.GONE
        bottomBarView?.visibility = View.GONE
        viewModel?.resetPaymentSelection()
    }

    /**
     * Logs every activity result that reaches CheckoutActivity and forwards results of
     * request code 101 to the OTP parser.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AnalyticsUtils.logLifecycleEvent(
            context = this,
            screenName = "CheckoutActivity",
            event = "onActivityResult",
            eventData = "requestCode=$requestCode resultCode=$resultCode hasData=${data != null}"
        )

        if (requestCode == 101) {
            viewModel?.otpParser?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Clicks go through only when MultipleClickHandler allows them.
     */
    override fun onClick(view: View?) {
        if (MultipleClickHandler.isSafeOnClickListener()) {
            when (view?.id) {
                // The offer entry shows the loader, flags offer details on the view model, and
                // publishes the offer details layout with true on snackBarLive.
                R.id.offerLayout, R.id.tvOffer, R.id.ivOfferDetails -> {
                    AnalyticsUtils.logCheckoutOfferDetailsCTAClickEvent(applicationContext, "Offers Info", pendingOtp ?: "")
                    viewModel?.let {
                        it.showOrHideLoader.setValue(true)
                        it.setPaymentFlags( isOfferDetails = true)
                        it.snackBarLive.setValue(
                            Pair(R.layout.layout_offer_details, true)
                        )
                    }
                }

                // The order details icon does the same with the order details layout and a null
                // second value on dialogLive.
                R.id.ivOrderDetails -> {
                    AnalyticsUtils.logCheckoutViewDetailsCTAClickEvent(applicationContext, "Amount Info", pendingOtp ?: "")
                    viewModel?.let {
                        it.showOrHideLoader.setValue(true)
                        it.setPaymentFlags(isOrderDetails = true)
                        it.dialogLive.setValue(Pair(R.layout.order_details_bottom_sheet_layout, null))
                    }
                }

                R.id.tvPrivacyPolicy -> ViewUtils.openPrivacyUrl(this)

                // A tap on the card sheet overlay closes the wallet dropdown and sets
                // emiIconClicked.
                R.id.transparentView -> {
                    viewModel?.let {
                        it.showHideWalletDropDown.value = false
                        it.emiIconClicked.value = true
                    }
                }

                R.id.payu_header_left_arrow -> handleBackNavigation()
                // Taps on the payment section or the bottom bar clear search focus and hide any
                // tooltip.
                R.id.llPaymentSection, R.id.rl_bottom_bar -> {
                    ViewUtils.clearFocusFromSearchView(this)
                    ViewUtils.hideToolTip()
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onCreate", "isRestored=${savedInstanceState != null}")
        // Check Coming from success or failure
        if (intent != null && intent.extras != null) {
            // A launch with extras carries the payment result under the key response. Text
            // containing "cancelled" reports onPaymentCancel(true). Anything else reports
            // onPaymentSuccess with that text as payuResponse and the literal string "null" as
            // merchantResponse. The activity then finishes.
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
        // After the finish above isFinishing holds, so a result launch returns here, as does a
        // launch without an API layer.
        if (isFinishing || SdkUiInitializer.apiLayer == null) {
            // A finished or unusable checkout stops here, before any screen setup
            super.onCreate(null)
            finish()
            return
        }
        // super.onCreate receives null, so the framework restores no fragments or sheets; only the
        // selection is rebuilt from savedInstanceState below.
        super.onCreate(null)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        if (SdkUiInitializer.apiLayer?.payUPaymentParams?.phone != null) {
            phoneNumber2 = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone ?: ""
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
        // the offers entry is the footer the offer observers show and hide
        footerLayout = offerLayout
        offerDetailsText = findViewById(R.id.tvOffer)
        ivOfferDetails = findViewById(R.id.ivOfferDetails)
        ivOrderDetails?.setOnClickListener(this)
        offerLayout?.setOnClickListener(this)
        offerDetailsText?.setOnClickListener(this)
        ivOfferDetails?.setOnClickListener(this)
        appBarContainer = findViewById(R.id.rl_app_bar)
        proceedText?.setOnClickListener(this)
        // Without showMerchantLogo, the logo and its URL are cleared on the config, so
        // applyToolbarTheme requests no logo.
        if (SdkUiInitializer.apiLayer?.config?.showMerchantLogo != true) {
            SdkUiInitializer.apiLayer?.config?.merchantLogo = null
            SdkUiInitializer.apiLayer?.config?.merchantLogoUrl = null
        }
        // Set Base Text Color
        if (SdkUiInitializer.apiLayer?.config?.primaryColor?.isNotEmpty() == true) {
            // A missing or empty base text colour is derived from the primary colour by
            // TextColorSelector.
            val baseTextColor = SdkUiInitializer.apiLayer?.config?.baseTextColor
            if (baseTextColor?.isEmpty() != false) SdkUiInitializer.apiLayer?.config?.baseTextColor =
                TextColorSelector.getTextColorFromBackgroundColorString(
                    SdkUiInitializer.apiLayer?.config?.primaryColor.toString(),
                    this
                )
        }
        balanceTxt = findViewById(R.id.tv_amount)
        amountText = balanceTxt
        etCvv = findViewById(R.id.tv_pay_text)
        backArrow = findViewById<ImageView>(R.id.payu_header_left_arrow)
        backArrow?.setOnClickListener(this)
        // Android 8.0 and above for Auto Size
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The amount text auto-sizes between 14 and 32 and the pay text between 12 and 14, in
            // steps of 1; older versions go through TextViewCompat.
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
        // initCheckout runs before the bundle is read, and initState is still pending at that
        // point.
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
            phoneNumber2 = SdkUiInitializer.apiLayer?.payUPaymentParams?.phone ?: ""
        }

        if (savedInstanceState?.getBoolean("isBottomSheetVisible") != null) {
            isBottomSheetVisible =
                savedInstanceState.getBoolean("isBottomSheetVisible")
        }

        // A restored option sets isPaymentFetch and hasPaymentSelection so that getInflatedView
        // rebuilds it, with its UPI package name and wallet phone.
        if (savedInstanceState?.getParcelable<PaymentOption>("paymentOption") != null) {
            isPaymentFetch = true
            selectedPaymentOption = savedInstanceState.getParcelable("paymentOption")
            hasPaymentSelection = true
            if (savedInstanceState["packagename"] != null) packageName =
                savedInstanceState.getString("packagename")
            if (savedInstanceState["phonenumber"] != null) phoneNumber =
                savedInstanceState.getString("phonenumber")
        }

        // A stored card token rebuilds a SavedCardOption and its BIN info from the keys written by
        // onSaveInstanceState, and sets it as the view model's payment option.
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
            if (savedInstanceState.getParcelable<Bitmap>("drawable") != null) savedCardOption!!.drawable =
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

        // Observers are registered after the restore, so handlers triggered by their values see
        // the restored option.
        observeViewModel()

        // Back presses go to CheckoutBackCallback, registered with this activity as the lifecycle
        // owner.
        onBackPressedDispatcher.addCallback(this, CheckoutBackCallback(this))

    }

    public override fun onResume() {
        super.onResume()
        // Clearing the flag here means a destroy without a later state save runs the full reset.
        isLoaderShown = false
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
        // Logs whether a state save came first, then hides the dialog. The API layer reset,
        // receiver removal and listener removal run only without a prior save. Offer selections,
        // the retry flag, cached responses, the coupon cache, SDK and view references, sheet
        // references and the payment-in-progress flag are cleared in either case.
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
        InternalConfig.isRetryTxn = false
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
        // The home item runs the same back navigation as the header arrow; the superclass result
        // is still returned.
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
        // Counts granted results and treats the rest of the requested permissions as denied, so
        // three requested with two granted logs one denied.
        val granted = grantResults.count { it == android.content.pm.PackageManager.PERMISSION_GRANTED }
        val denied = permissions.size - granted
        AnalyticsUtils.logLifecycleEvent(
            this, "CheckoutActivity", "onRequestPermissionsResult",
            "requestCode=$requestCode total=${permissions.size} granted=$granted denied=$denied"
        )
    }

    override fun onFocusChange(view: View?, b: Boolean) {
        // Only the saved card CVV field gaining focus publishes the highlighted background on
        // balanceLive; losing focus publishes nothing.
        if (view?.id == R.id.etCvv) {
            if (b) viewModel?.balanceLive?.setValue(R.drawable.payu_rounded_corner_image_for_edittext_highlighted)
        }
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Logs the restored sheet flag, option name and payment type; onCreate is where the values
        // are read back.
        super.onRestoreInstanceState(savedInstanceState)
        AnalyticsUtils.logLifecycleEvent(
            this, "CheckoutActivity", "onRestoreInstanceState",
            "isBottomSheetVisible=${savedInstanceState.getBoolean("isBottomSheetVisible")}" +
                    " selectedOption=${savedInstanceState.getString("name")}" +
                    " paymentType=${savedInstanceState.getSerializable("paymentType")}"
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Marks the state as saved for onDestroy. It records whether a fragment tagged
        // bottomSheetFragment is open, writing false during the net banking flow.
        super.onSaveInstanceState(outState)
        isLoaderShown = true
        if (supportFragmentManager.findFragmentByTag("bottomSheetFragment") != null) {
            if ((viewModel == null || !viewModel!!.isNetBankingFlow)
                ) {
                outState.putBoolean("isBottomSheetVisible", true)
            } else {
                outState.putBoolean("isBottomSheetVisible", false)
            }
        } else {
            outState.putBoolean("isBottomSheetVisible", false)
        }
        // The option's bank name, logged by onRestoreInstanceState, and its bank-down flag are
        // stored.
        if (viewModel?.paymentOption != null) {

            outState.putString("name", viewModel?.paymentOption?.bankName)
            outState.putBoolean("isPaymentDown", viewModel?.paymentOption?.isBankDown!!)

        }
        // A saved card is stored field by field for onCreate to rebuild.
        if (viewModel?.paymentOption is SavedCardOption) {
            val selectedSavedCardDetails = viewModel?.paymentOption as SavedCardOption
            outState.putString("cardToken", selectedSavedCardDetails.cardToken)
            outState.putString("nameOnCard", selectedSavedCardDetails.nameOnCard)
            outState.putString("cardAlias", selectedSavedCardDetails.cardAlias)
            outState.putString("bankName", selectedSavedCardDetails.bankName)
            outState.putString("cardNumber", selectedSavedCardDetails.cardNumber)
            outState.putSerializable(
                "cardScheme",
                selectedSavedCardDetails.cardBinInfo?.cardScheme
            )
            outState.putSerializable(
                "cardType",
                selectedSavedCardDetails.cardBinInfo?.cardType
            )
            outState.putSerializable("paymentType", selectedSavedCardDetails.paymentType)
            outState.putParcelable("drawable", selectedSavedCardDetails.drawable)
        }
        // The selected option is stored as a parcel, with the UPI package name or the wallet phone
        // next to it.
        if (selectedPaymentOption != null) {
            outState.putParcelable("paymentOption", selectedPaymentOption)
            if (selectedPaymentOption is UPIOption) {
                outState.putString(
                    "packagename",
                    (selectedPaymentOption as UPIOption).packageName
                )
            }
            if (selectedPaymentOption is WalletOption) {
                outState.putString(
                    "phonenumber",
                    (selectedPaymentOption as WalletOption).phoneNumber
                )
            }
        }
        AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onSaveInstanceState", "isBottomSheetVisible=" + outState.getBoolean("isBottomSheetVisible") + " selectedOption=" + viewModel?.paymentOption?.bankName + " paymentType=" + viewModel?.paymentOption?.paymentType)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onStart")
    }

    override fun onStop() {
           AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onStop")
           super.onStop()
        // The keyboard is hidden after the superclass stop.
        ViewUtils.hideSoftKeyboard(this@CheckoutActivity)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onWindowFocusChanged", "hasFocus=$hasFocus")
    }
}
