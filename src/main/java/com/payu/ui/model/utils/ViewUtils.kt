/*
 * Provides one shared object of UI helpers for the payment screens. It builds the toolbar title,
 * shows a custom snackbar pinned to the top, shows tooltips and a blocking progress dialog, opens
 * and closes the soft keyboard, tints views and reports device and network details. The snackbar,
 * its inflated text and icon views and the progress dialog live in object fields shared by every
 * caller. This lets showSnackBar rewrite a visible snackbar instead of stacking a second one;
 * dismissSnackBar, hideProgressDialog and clearContextRefs release those fields. Progress dialog
 * calls are posted to the main looper, so they run in the order they were made. Every
 * Color.parseColor call here is reached only after the string is non-empty and
 * HexColorValidator.validate accepts it; otherwise a colour resource is used or the view is left
 * as it is.
 */
package com.payu.ui.model.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.ui.AttrRes
import com.payu.ui.DimenRes
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.UiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.models.ToolTipModel
import com.payu.ui.model.widgets.ViewToolTip
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

object ViewUtils {

    /**
     * Kept across calls and activities: showSnackBar stores the snackbar and the text and icon
     * views it inflated, so a later call can rewrite them in place. dismissSnackBar and
     * clearContextRefs set them back to null.
     */
    private var snackbar: Snackbar? = null
    private var snackBarText: TextView? = null
    private var snackBarIcon: ImageView? = null
    /**
     * The single dialog reused by showProgressDialog. It is set to null when hidden or when show
     * fails with BadTokenException, and then the next show builds a new one.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Public mutable values that live as long as the process, since the object is a singleton;
     * callers set and read them directly.
     */
    var savedCardHeight = 0
    var savedCardHeightWithAddCard = 0

    /**
     * Returns three quarters of the display width in pixels, truncated. A 1080-pixel-wide display
     * gives 810.
     */
    private fun getToolTipWidth(activity: Activity): Int {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return (displayMetrics.widthPixels * 0.75).toInt()
    }

    /**
     * Inflates the tooltip layout with a null parent and fixes its container to the width from
     * getToolTipWidth. It fills the title and description and sets both text colours and the
     * background from resources. The image appears only when showImage is true and image is
     * non-null; otherwise it is GONE and takes no space.
     */
    private fun prepareCustomView(
            title: String?,
            description: String?,
            activity: Activity,
            showImage: Boolean,
            image: Int?
    ): View {
        val customView = activity.layoutInflater.inflate(UiLayoutIds.custom_image_tooltip, null)
        val llToolTip = customView.findViewById<ConstraintLayout>(IdRes.llToolTip)
        val tvTitle = customView.findViewById<TextView>(IdRes.tvToolTiptitle)
        val tvContent = customView.findViewById<TextView>(IdRes.tvToolTipContent)
        val rlToolTip = customView.findViewById<ConstraintLayout>(IdRes.rlToolTip)
        val screenWidth = getToolTipWidth(activity)
        // Width is fixed while height wraps the content, so a longer description makes the tooltip
        // taller, not wider.
        rlToolTip.layoutParams = FrameLayout.LayoutParams(
                screenWidth,
                WindowManager.LayoutParams.WRAP_CONTENT)
        tvTitle.text = title
        tvContent.text = description
        tvTitle.setTextColor(ContextCompat.getColor(activity.applicationContext, AttrRes.payu_color_ffffff))
        tvContent.setTextColor(ContextCompat.getColor(activity.applicationContext, AttrRes.payu_color_ffffff))
        llToolTip.setBackgroundColor(ContextCompat.getColor(activity.applicationContext, AttrRes.payu_tooltip_color))
        val ivToolTipImage = customView.findViewById<ImageView>(IdRes.ivToolTipImage)
        ivToolTipImage.requestLayout()
        // The image gets a third of the tooltip width, e.g. 270 px for an 810 px tooltip; the
        // value is written into the image's existing layout params.
        ivToolTipImage.layoutParams.width = screenWidth / 3
        if (showImage && image != null) {
            ivToolTipImage.setImageResource(image)
            ivToolTipImage.visibility = View.VISIBLE
        } else {
            ivToolTipImage.visibility = View.GONE
        }
        return customView
    }

    /**
     * Joins the merchant name and the amount into the title. Text and background colours come from
     * the configured hex strings when valid, else from colour resources.
     */
    fun getToolbar(context: Context, couponCredit: Double?, paymentType: PaymentType? = null): PayuToolbar {
        val toolbar = PayuToolbar()
        toolbar.textColor = if (!SdkUiInitializer.apiLayer?.config?.baseTextColor.isNullOrEmpty() && HexColorValidator.validate(SdkUiInitializer.apiLayer?.config?.baseTextColor))
            Color.parseColor(SdkUiInitializer.apiLayer?.config?.baseTextColor) else ContextCompat.getColor(context, AttrRes.one_payu_baseTextColor)
        toolbar.bgColor = if (!SdkUiInitializer.apiLayer?.config?.primaryColor.isNullOrEmpty() && HexColorValidator.validate(SdkUiInitializer.apiLayer?.config?.primaryColor))
            Color.parseColor(SdkUiInitializer.apiLayer?.config?.primaryColor) else ContextCompat.getColor(context, AttrRes.one_payu_colorPrimary)
        // Only the first 20 characters of the configured merchant name are used; a shorter name
        // passes through unchanged.
        val merchantName = context.getString(StringResourceIds.payu_pay_merchant,
                SdkUiInitializer.apiLayer?.config?.merchantName?.take(20))
        // When Utils.isEnachPayment reports true for the payment type, the amount shown is always
        // "0.0", whatever the payment amount or coupon credit.
        val amount = if (Utils.isEnachPayment(paymentType)) {
            context.getString(
                    StringResourceIds.payu_amount_with_rupee_symbol, "0.0")
        } else {
            if (couponCredit != null) {
                context.getString(
                        StringResourceIds.payu_amount_with_rupee_symbol, String.format("%.2f", SdkUiInitializer.apiLayer?.payUPaymentParams?.amount
                        ?.toDouble()?.let { couponCredit + it }))
            } else {
                context.getString(
                        StringResourceIds.payu_amount_with_rupee_symbol, SdkUiInitializer.apiLayer?.payUPaymentParams?.amount)
            }
        }
        toolbar.title = "$merchantName $amount"
        return toolbar
    }

    /**
     * Writes only into the stored views. A null icon keeps the previous image rather than clearing
     * it.
     */
    private fun updateSnackBarContent(message: String?, icon: Int?) {
        snackBarText?.text = message
        icon?.let { snackBarIcon?.setImageResource(it) }
    }

    /**
     * Returns at once when the activity is null, finishing or destroyed, or when the message is
     * null or empty. Otherwise it builds a snackbar whose content is entirely the inflated custom
     * layout.
     */
    fun showSnackBar(
            message: String?,
            icon: Int?,
            activity: Activity?,
            backgroundColorId: Int? = null
    ) {
        if (activity == null || activity.isFinishing || activity.isDestroyed || message.isNullOrEmpty()) {
            return
        }

        // When a stored snackbar is shown or queued, its text and icon are replaced in place and the
        // method returns, so no second snackbar is built or shown.
        snackbar?.takeIf { it.isShownOrQueued }?.let {
            updateSnackBarContent(message, icon)
            return
        }

        // Snackbar.make starts from the view found by IdRes.appbar, so the activity's layout must
        // contain it. LENGTH_INDEFINITE keeps the bar up until the delayed dismiss below or the
        // close button.
        snackbar = Snackbar.make(activity
                .findViewById<AppBarLayout>(IdRes.appbar), "", Snackbar.LENGTH_INDEFINITE)
        snackbar?.setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_FADE)
        val snackbarLayout = snackbar?.view as Snackbar.SnackbarLayout
        // The stock background is made transparent and its padding is removed further down, so
        // only the custom layout's own background is visible.
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT)

        val snackView = activity.layoutInflater.inflate(
                UiLayoutIds.payu_custom_snackbar,
                null)
        // These fresh references replace any stored ones; updateSnackBarContent writes into them
        // on later calls.
        snackBarText = snackView.findViewById<TextView>(IdRes.tvSnackBarMessage)?.apply { text = message }
        snackBarIcon = snackView.findViewById(IdRes.ivSnackBarIcon)
        icon?.let {
            snackBarIcon?.setImageResource(it)
        }

        val closeButton = snackView.findViewById<ImageView>(IdRes.ivSnackBarClose)
        // Goes through dismissSnackBar, so closing also clears the stored references.
        closeButton.setOnClickListener {
            dismissSnackBar()
        }

        val rlSnackBar = snackView.findViewById<ConstraintLayout>(IdRes.rlSnackBar)
        // The branch depends on the luminance of the primary colour resource, not on the
        // configured hex primary colour. In the dark branch only background and text change; the
        // icon and close button are tinted only in the other branch.
        if (isDarkColor(
                        getComputedColor(
                                activity.applicationContext, AttrRes.one_payu_colorPrimary
                        )
                )
        ) {
            // Use white background & black text if calculated color is dark
            rlSnackBar.background.setTint(
                    getComputedColor(
                            activity.applicationContext, AttrRes.payu_color_ffffff
                    )
            )
            snackBarText?.setTextColor(
                    getComputedColor(
                            activity.applicationContext, AttrRes.payu_color_000000
                    )
            )
        } else {
            // Use black background & white text if calculated color is light
            rlSnackBar.background.setTint(
                    getComputedColor(
                            activity.applicationContext, AttrRes.payu_color_000000
                    )
            )
            snackBarText?.setTextColor(
                    getComputedColor(
                            activity.applicationContext, AttrRes.payu_color_ffffff
                    )
            )
            if (snackBarIcon != null) ImageViewCompat.setImageTintList(
                    snackBarIcon!!,
                    ColorStateList.valueOf(
                            getComputedColor(
                                    activity.applicationContext, AttrRes.payu_color_ffffff
                            )
                    ))
            ImageViewCompat.setImageTintList(
                    closeButton,
                    ColorStateList.valueOf(
                            getComputedColor(
                                    activity.applicationContext, AttrRes.payu_color_ffffff
                            )
                    ))
        }

        // Runs after the branch, so a given backgroundColorId overrides the background tint from
        // either branch. The text and icon colours chosen there stay.
        backgroundColorId?.let {
            rlSnackBar.background.setTint(
                    getComputedColor(
                            activity.applicationContext, it
                    )
            )
        }
        snackbarLayout.setPadding(0, 0, 0, 0)
        // The custom view is inserted as the snackbar layout's first child.
        snackbarLayout.addView(snackView, 0)
        // The cast expects the snackbar's parent to supply FrameLayout.LayoutParams. Gravity TOP
        // plus the dimension margin places the bar near the top edge instead of the bottom.
        val params = snackbarLayout.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        params.topMargin = activity.resources.getDimension(DimenRes.payu_dimen_19dp).toInt()
        snackbarLayout.layoutParams = params
        snackbar?.show()
        // The lambda holds the snackbar shown here, so after 3000 ms it dismisses only that
        // snackbar. Unlike dismissSnackBar, it leaves the stored
        // references set.
        snackbar?.let { shownSnackbar -> rlSnackBar.postDelayed({ shownSnackbar.dismiss() }, 3000) }
    }

    /**
     * Skipped for a finishing or destroyed activity. A null InputMethodManager also makes it a
     * no-op.
     */
    fun showSoftKeyboard(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
    }

    /**
     * Requests focus first so the keyboard has a target. Unlike the Activity overload, it does no
     * lifecycle check and casts the service without a null check.
     */
    internal fun showSoftKeyboard(view: View) {
        view.requestFocus()
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
    }


    /**
     * Appends the text, three spaces, then a two-space string whose first character is replaced by
     * the image. So "Pay" becomes "Pay", three spaces, the image and one trailing space.
     */
    fun showSpanView(context: Context, textString: String, imgResource: Int, textView: TextView) {
        val spannableBuilder = SpannableStringBuilder()
        spannableBuilder.append("$textString   ")
        val builderSpan = SpannableString("  ")
        builderSpan.setSpan(ImageSpan(context, imgResource), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableBuilder.append(builderSpan)

        // Clearing transformationMethod makes the spannable display as built, with no
        // transformation rewriting it.
        textView.transformationMethod = null
        textView.setText(spannableBuilder, TextView.BufferType.SPANNABLE)
    }

    /**
     * Skipped for a finishing or destroyed activity; the tooltip carries title and description
     * only, never an image.
     */
    fun showTextToolTip(activity: Activity, view: View, viewStub: View?, tooltipModel: ToolTipModel) {
        if (activity.isFinishing || activity.isDestroyed) return
        val customView = prepareCustomView(tooltipModel.title, tooltipModel.description, activity, false, null)
        showToolTip(activity, view, viewStub, customView)
    }

    /**
     * Same lifecycle check; the image shows only if the model's imageId is non-null.
     */
    fun showImageToolTip(activity: Activity, view: View, viewStub: View?, tooltipModel: ToolTipModel) {
        if (activity.isFinishing || activity.isDestroyed) return
        val customView =
                prepareCustomView(tooltipModel.title,
                        tooltipModel.description, activity, true, tooltipModel.imageId)
        showToolTip(activity, view, viewStub, customView)
    }

    /**
     * Uses the stub form of ViewToolTip.on when a stub is given, otherwise the view alone. Colour
     * comes from the tooltip colour resource, and margins, corner and arrow sizes from dimension
     * resources. It is positioned on top with zero distance and autoHide set to false.
     */
    private fun showToolTip(activity: Activity, view: View, viewStub: View?, customView: View) {
        val toolTip = if (viewStub == null) ViewToolTip.on(activity, view) else ViewToolTip.on(activity, viewStub, view)
        toolTip.customView(customView)
                .color(ContextCompat.getColor(activity.applicationContext,
                        AttrRes.payu_tooltip_color)).margin(activity.resources.getDimension(DimenRes.payu_dimen_18dp).toInt(), 0, activity.resources.getDimension(DimenRes.payu_dimen_18dp).toInt(), 0).corner(activity.resources.getDimension(DimenRes.payu_dimen_20dp).toInt()).arrowHeight(activity.resources.getDimension(DimenRes.payu_dimen_10dp).toInt()).arrowWidth(activity.resources.getDimension(DimenRes.payu_dimen_7dp).toInt()).distanceWithView(0).autoHide(false, 1000).position(ViewToolTip.Position.TOP).show()
    }

    /**
     * The context is cast to Activity?, so callers must pass an Activity or null; any other
     * Context type fails the cast. showSnackBar then ignores a null, finishing or destroyed
     * activity.
     */
    fun showNetworkError(context: Context) {
        val message = context.resources?.getString(StringResourceIds.payu_no_internet_connection)
        showSnackBar(
                message, DrawableRes.payu_no_internet, context as Activity?)
    }

    /**
     * The work is posted to the main looper, so it can be called from any thread, and the
     * lifecycle check runs when the post executes, not at call time. A null context does nothing.
     * An existing dialog that is not showing is shown again rather than rebuilt; one already
     * showing is left alone, so repeated calls still show a single dialog.
     */
    fun showProgressDialog(context: Context?) {
        Handler(Looper.getMainLooper()).post {
            if (context != null) {
                if (context is Activity) {
                    if (context.isFinishing || context.isDestroyed) return@post
                }

                if (progressDialog == null) {
                    progressDialog = ProgressDialog(context)
                    progressDialog?.setMessage(context.getString(StringResourceIds.payu_please_wait))
                    // setCancelable(false) stops the back key and outside touches from cancelling
                    // it; hideProgressDialog is the way to close it.
                    progressDialog?.setCancelable(false)
                    try {
                        progressDialog?.show()
                    } catch (e: WindowManager.BadTokenException) {
                        progressDialog = null
                    }
                } else if (!progressDialog!!.isShowing) {
                    try {
                        progressDialog?.show()
                    } catch (e: WindowManager.BadTokenException) {
                        progressDialog = null
                    }
                }
            }
        }
    }

    /**
     * Posted the same way as showProgressDialog, so a hide requested after a show from the same
     * thread runs after it. If the dialog exists but is not showing, the reference is kept.
     */
    fun hideProgressDialog() {
        Handler(Looper.getMainLooper()).post {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }

    fun dismissSnackBar() {
        // References are cleared only when the snackbar is shown or queued, otherwise they are left as they are.
        if (snackbar?.isShownOrQueued == true) {
            snackbar?.dismiss()
            snackbar = null
            snackBarText = null
            snackBarIcon = null
        }
    }

    /**
     * Drops every stored reference without dismissing anything, so the next showSnackBar or
     * showProgressDialog builds new objects. A snackbar already on screen remains until its
     * delayed dismiss runs.
     */
    internal fun clearContextRefs() {
        snackBarIcon = null
        snackbar = null
        snackBarText = null
        progressDialog = null
    }

    /**
     * Moves focus from the search field to its container, but only when the field has focus and
     * the container is focusable; otherwise focus is unchanged.
     */
    fun clearFocusFromSearchView(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return

        val search = activity.findViewById<EditText>(
                IdRes.search_src_text)
        if (search != null && search.hasFocus()) {
            val searchParent = activity.findViewById<ConstraintLayout>(
                    IdRes.rlSearchView)
            if (searchParent?.isFocusable == true) searchParent.requestFocus()
        }
    }

    /**
     * Half opacity plus disabled; enableView restores full opacity and enables. A null view is
     * ignored.
     */
    fun disableView(view: View?) {
        view?.alpha = 0.5f
        view?.isEnabled = false
    }

    internal fun disableViews(views: List<View?>?) {
        // A null list is ignored, and null entries reach disableView, which ignores them.
        views?.forEach {
            disableView(it)
        }
    }

    fun enableView(view: View?) {
        view?.alpha = 1.0f
        view?.isEnabled = true
    }

    internal fun enableViews(views: List<View?>?) {
        // A null list is ignored, and null entries reach enableView, which ignores them.
        views?.forEach {
            enableView(it)
        }
    }

    // get app version
    @Throws(PackageManager.NameNotFoundException::class)
    fun getAppVersion(context: Context): String {
        // Reads versionName of the app's own package with flags 0, i.e. no extra package details;
        // NameNotFoundException propagates as declared.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    fun getComputedColor(context: Context, colorAttrRes: Int): Int {
        // The argument goes straight to ContextCompat.getColor, so it must be a colour resource
        // id.
        return ContextCompat.getColor(context, colorAttrRes)
    }

    // Get device Density
    fun getDeviceDensity(activity: Activity): String {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        // Returns densityDpi as decimal text, e.g. "420".
        return "" + metrics.densityDpi
    }

    @Suppress("DEPRECATION")
    internal fun getDrawable(context: Context, resource: Int): Drawable? {
        // Resolves with the context's theme, so theme attributes inside the drawable resolve
        // against it.
        return ResourcesCompat.getDrawable(context.resources, resource, context.theme)
    }

    fun getNetworkStatus(context: Context?): String {
        // Result is "Wifi", a mobile label, or "?". "?" comes back for a null context, no active
        // network, a type that is neither wifi nor mobile, an unlisted radio type, or any
        // exception, which is swallowed.
        var networkStatus = "?"
        try {
            context?.getSystemService(Context.CONNECTIVITY_SERVICE)?.let {
                val connectivityManager = it as ConnectivityManager

                val activeNetwork = connectivityManager.activeNetworkInfo

                if (activeNetwork != null) {
                    if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                        networkStatus = "Wifi"
                    } else if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                        val telMan = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        // Several radio types share a label: NETWORK_TYPE_HSDPA gives "HSPA" while
                        // NETWORK_TYPE_HSPAP gives "3G".
                        networkStatus = when (telMan.networkType) {
                            TelephonyManager.NETWORK_TYPE_GPRS -> "GPRS"
                            TelephonyManager.NETWORK_TYPE_EDGE -> "EDGE"
                            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA -> "HSPA"
                            TelephonyManager.NETWORK_TYPE_CDMA -> "CDMA"
                            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> "2G"
                            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> "3G"
                            TelephonyManager.NETWORK_TYPE_LTE -> "4G"
                            else -> "?"
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        return networkStatus
    }

    fun getSystemCurrentTime(): String? {
        try {
            val date = Date(System.currentTimeMillis())
            // Formats with the device's default time zone and locale to second precision; an
            // exception is printed and "" returned instead.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return sdf.format(date)
        } catch (e: Exception) {
            e.printStackTrace()

        }

        return ""
    }

    fun getTimeDifferenceInSeconds(startTime: Long, endTime: Long): String {
        val timeDifference = endTime - startTime
        // toSeconds truncates toward zero: 2999 ms gives "2 seconds", 500 ms gives "0 seconds",
        // and an end 1500 ms before the start gives "-1 seconds".
        val timeInSec = TimeUnit.MILLISECONDS.toSeconds(timeDifference)
        return "$timeInSec seconds"
    }

    fun hideSoftKeyboard(activity: Activity?) {
        // Ignores a null, finishing or destroyed activity. When nothing has focus, a new
        // unattached View supplies the token, and that token is null.
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        val inputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken,
                0)
    }

    fun hideSoftKeyboardFromToken(activity: Activity, view: View?) {
        // A null view passes a null token to hideSoftInputFromWindow.
        if (activity.isFinishing || activity.isDestroyed) return
        val inputMethodManager =
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    fun hideToolTip() {
        ViewToolTip.hide()
    }

    fun isDarkColor(color: Int): Boolean {
        // calculateLuminance ranges from 0 for black to 1 for white, and below 0.5 counts as dark.
        // 0xFF000000 gives 0, so true; 0xFFFFFFFF gives 1, so false.
        return ColorUtils.calculateLuminance(color) < 0.5
    }

    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // False when there is no active network or no capabilities. Otherwise only the transport
        // is checked: wifi, cellular or ethernet give true, any other transport false.
        val network = connectivityManager.activeNetwork ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    @SuppressLint("MissingPermission")
    fun isSimSupport(context: Context): Boolean {
        // True for every SIM state except ABSENT, and also true when the telephony service cannot
        // be obtained as a TelephonyManager.
        return (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.let {
            it.simState != TelephonyManager.SIM_STATE_ABSENT
        } ?: run {
            true
        }
    }

    internal fun openPrivacyUrl(activity: Activity?) {
        // Starts the view intent only when some activity resolves it; a null activity or no
        // handler does nothing.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://payments.example/privacy-policy"))
        activity?.packageManager?.let {
            if (intent.resolveActivity(it) != null) {
                activity.startActivity(intent)
            }
        }
    }

    fun removeViewTreeListener(listener: OnGlobalLayoutListener?, layout: ViewGroup?) {
        // Both arguments must be non-null; pass the listener returned by attachViewTreeListener.
        if (listener != null && layout != null) {
            layout.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
    }

    /**
     * Registers a listener that, on every global layout pass, copies the layout's measured width
     * and height into new RelativeLayout params on the view. It stays registered until
     * removeViewTreeListener is called with the returned listener.
     */
    fun attachViewTreeListener(layout: ViewGroup?, view: View?): OnGlobalLayoutListener? {
        var listener: OnGlobalLayoutListener? = null
        layout?.viewTreeObserver?.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            @SuppressLint("ObsoleteSdkInt")
            override fun onGlobalLayout() {
                listener = this

                val width = layout.measuredWidth
                val height = layout.measuredHeight
                val layoutParams = RelativeLayout.LayoutParams(width, height)

                // A null view leaves the listener registered but changing nothing on each pass.
                view ?: return
                view.layoutParams = layoutParams
            }
        }.also { listener = it })

        // This value is the registered listener, or null if nothing could be registered.
        return listener
    }

    fun changeProgressBarColor(progressBar: ProgressBar?, color: String?) {
        // A null, empty or rejected colour leaves the tint unchanged, and a null progress bar is
        // ignored.
        if (!color.isNullOrEmpty() && HexColorValidator.validate(color)) {
            progressBar?.indeterminateTintList =
                    ColorStateList.valueOf(Color.parseColor(color))
        }
    }

    @Suppress("DEPRECATION")
    fun changeProgressDialog(progressDialog: ProgressDialog, primaryColor: String?) {
        return if (!primaryColor.isNullOrEmpty() && HexColorValidator.validate(primaryColor)) {
            // Looks up the platform progress view inside the dialog and uses it without a null
            // check, so that view must already exist. SRC_IN keeps the drawable's shape and
            // replaces its colour; both branches yield Unit.
            val pb = progressDialog.findViewById<ProgressBar>(
                    android.R.id.progress
            )
            pb.indeterminateDrawable.setColorFilter(
                    Color.parseColor(primaryColor),
                    PorterDuff.Mode.SRC_IN
            )
        } else {
            Unit
        }
    }

    @Suppress("DEPRECATION")
    fun changeSwitchTrackAndThumbColor(
            context: Context,
            saveCardSwitch: androidx.appcompat.widget.SwitchCompat,
            primaryColor: String?,
            payuColorResId: Int
    ) {
        // Starts from the colour resource and is replaced by the configured colour only when it
        // passes validation.
        var calculatedPrimaryColor: Int = ContextCompat.getColor(
                context,
                payuColorResId
        )
        if (!primaryColor.isNullOrEmpty() && HexColorValidator.validate(primaryColor)) {
            calculatedPrimaryColor = Color.parseColor(primaryColor)
        }
        // Apply tint to the switch thumb and track
        val states =
                arrayOf(
                        intArrayOf(android.R.attr.state_checked), // State when switch is ON
                        intArrayOf() // State when switch is OFF
                )

        // ColorStateList takes the first state set that matches, and the empty set matches every
        // state, so the checked entry must stay first. Track colours get alpha 77 of 255, about
        // 30% opacity, for both the colour and the grey, while the thumb colours stay opaque.
        val trackColor = intArrayOf(
                ColorUtils.setAlphaComponent(calculatedPrimaryColor, 77),
                ColorUtils.setAlphaComponent(Color.GRAY, 77)
        )
        val thumbColor = intArrayOf(calculatedPrimaryColor, Color.GRAY)

        DrawableCompat.setTintList(
                DrawableCompat.wrap(saveCardSwitch.trackDrawable),
                ColorStateList(states, trackColor)
        )

        DrawableCompat.setTintList(
                DrawableCompat.wrap(saveCardSwitch.thumbDrawable),
                ColorStateList(states, thumbColor)
        )
    }

    internal fun applyLoopingAnimatedVectorDrawable(loader: AppCompatImageView, avdId: Int) {
        // Built from the view's own context. The end callback restarts it, posting to the view's
        // queue, so it loops without end. If create returns null, the image is cleared and nothing
        // starts.
        val avd = AnimatedVectorDrawableCompat.create(loader.context, avdId)
        avd?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                loader.post { avd.start() }
            }
        })
        loader.setImageDrawable(avd)
        avd?.start()
    }

    internal fun applyLoopingAnimatedVectorDrawable(loader: AppCompatImageView, avdId: Int, context: Activity) {
        // Same loop, but inflated with the given activity, so the drawable resolves against that
        // activity's theme.
        val avd = AnimatedVectorDrawableCompat.create(context, avdId)
        avd?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                loader.post { avd.start() }
            }
        })
        loader.setImageDrawable(avd)
        avd?.start()
    }

    internal fun setPayUDialogSettings(loader: AppCompatImageView?, context: Activity) {
        // A null loader does nothing; otherwise the loader animation resource loops on it.
        loader ?: return
        applyLoopingAnimatedVectorDrawable(loader, DrawableRes.payu_loader, context)
    }

    fun shakeAnimationInView(view: View?) {
        // Moves 25 px right and back. Each leg takes 80 ms; repeatCount 3 with REVERSE gives four
        // legs (0→25, 25→0, 0→25, 25→0), 320 ms in all, ending where it started.
        val shake = TranslateAnimation(0f, 25f, 0f, 0f)
        shake.duration = 80L
        shake.repeatCount = 3
        shake.repeatMode = Animation.REVERSE
        view?.startAnimation(shake)
    }

    fun updateBackgroundColor(
            context: Context,
            view: View?,
            primaryColor: String?,
            payuColorResId: Int
    ) {
        // Tints the background with the configured colour when valid, else with the colour
        // resource read through the deprecated Resources.getColor without a theme. A null view or
        // background is left alone. mutate keeps the tint from spreading to other users of the
        // same drawable resource.
        if (!primaryColor.isNullOrEmpty() && HexColorValidator.validate(primaryColor) && view != null && view.background != null) {
            val wrappedDrawable = DrawableCompat.wrap(view.background)
            wrappedDrawable.mutate()
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor(primaryColor))
        } else if (view?.background != null) {
            val wrappedDrawable = DrawableCompat.wrap(view.background)
            wrappedDrawable.mutate()
            DrawableCompat.setTint(
                    wrappedDrawable,
                    context.resources.getColor(payuColorResId)
            )
        }
    }

    fun updateButtonTextColor(button: Button?, primaryColor: String?) {
        // Sets the colour only when the button has non-empty text and the colour passes
        // validation; there is no fallback colour.
        if (!primaryColor.isNullOrEmpty() && button?.text.isNullOrEmpty()
                .not() && HexColorValidator.validate(primaryColor)
        ) button?.setTextColor(
                Color.parseColor(
                        primaryColor
                )
        )
    }

    @Suppress("UnusedPrivateMember")
    fun updateContentScrimColor(toolbarLayout: CollapsingToolbarLayout?, primaryColor: String?) {
        // The colour is only validated; the toolbar layout is left unchanged.
        if (!primaryColor.isNullOrEmpty()) {
            HexColorValidator.validate(primaryColor)
        }
    }

    @Suppress("DEPRECATION")
    fun updateSVGColor(
            context: Context,
            ivLogo: ImageView,
            primaryColor: String?,
            colorId: Int
    ) {
        // ImageView.setColorFilter with a bare colour uses SRC_ATOP, while the fallback passes
        // SRC_IN explicitly.
        if (!primaryColor.isNullOrEmpty() && HexColorValidator.validate(primaryColor)) {
            ivLogo.setColorFilter(Color.parseColor(primaryColor))
        } else {
            ivLogo.setColorFilter(
                    context.resources.getColor(colorId),
                    PorterDuff.Mode.SRC_IN
            )
        }
    }

    fun updateStrokeColor(
            context: Context,
            view: View?,
            primaryColor: String?,
            payuColorResId: Int
    ) {
        // The background is cast to GradientDrawable, so any other drawable type throws
        // ClassCastException. The stroke is 3 px. An invalid colour falls back to the overload
        // below with the given resource.
        if (!primaryColor.isNullOrEmpty() && HexColorValidator.validate(primaryColor) && view != null && view.background != null) {
            val shape: GradientDrawable = view.background as GradientDrawable
            shape.mutate()
            shape.setStroke(3, Color.parseColor(primaryColor))
        } else if (view != null && view.background != null) {
            updateStrokeColor(context, view, payuColorResId)
        }
    }

    /**
     * With payuColorResId omitted, the default colour attribute is used; a null view or background
     * does nothing.
     */
    fun updateStrokeColor(
            context: Context,
            view: View?,
            payuColorResId: Int = AttrRes.payu_color_338f9dbd
    ) {
        if (view != null && view.background != null) {
            val shape: GradientDrawable = view.background as GradientDrawable
            shape.mutate()
            shape.setStroke(3, ContextCompat.getColor(context, payuColorResId))
        }
    }

    /**
     * Config colour when valid, else the colour resource; a null view is ignored.
     */
    fun updateTextColor(context: Context, view: TextView?, primaryColor: String?, payuColorResId: Int) {
        if (!primaryColor.isNullOrEmpty() && HexColorValidator.validate(primaryColor)) {
            view?.setTextColor(Color.parseColor(primaryColor))
        } else {
            view?.setTextColor(ContextCompat.getColor(context, payuColorResId))
        }
    }

    /**
     * Both paths use SRC_IN, so the drawable's shape keeps its alpha and takes the new colour.
     */
    fun updateSVGColor(
            context: Context,
            drawable: Drawable,
            primaryColor: String?,
            payuColorResId: Int
    ) {
        if (!primaryColor.isNullOrEmpty() && HexColorValidator.validate(primaryColor)) {
            drawable.colorFilter = PorterDuffColorFilter(
                    Color.parseColor(primaryColor),
                    PorterDuff.Mode.SRC_IN
            )
        } else {
            drawable.colorFilter = PorterDuffColorFilter(
                    context.resources.getColor(payuColorResId),
                    PorterDuff.Mode.SRC_IN
            )
        }
    }

    fun hideSoftKeyboard(view: View) {
        // Clears focus before hiding. Unlike the Activity overloads, there is no lifecycle check,
        // and an unattached view yields a null token.
        view.clearFocus()
        val inputMethodManager =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val token = view.windowToken
        inputMethodManager.hideSoftInputFromWindow(token, 0)
    }

}
