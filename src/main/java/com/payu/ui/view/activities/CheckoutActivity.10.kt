package com.payu.ui.view.activities

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.payu.base.models.PaymentOption
import com.payu.base.models.SavedCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.CheckoutViewModel

class CheckoutActivity : AppCompatActivity(), RoundedCornerBottomSheet.OnBottomSheetListener, View.OnClickListener, View.OnFocusChangeListener {

    var selectedPaymentOption: PaymentOption? = null
    var loadingBar: ProgressBar? = null

    var viewModel: CheckoutViewModel? = null
    var isLoaderShown = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isLoaderShown = true
        if (supportFragmentManager.findFragmentByTag("bottomSheetFragment") != null) {
            // The bottom sheet is saved as visible only when the fragment tagged
            // "bottomSheetFragment" is attached and this is not the net banking flow. A null
            // viewModel counts as not net banking. In every other case the key is saved as false,
            // so it is always present.
            if ((viewModel == null || !viewModel!!.isNetBankingFlow)
                ) {
                outState.putBoolean("isBottomSheetVisible", true)
            } else {
                outState.putBoolean("isBottomSheetVisible", false)
            }
        } else {
            outState.putBoolean("isBottomSheetVisible", false)
        }
        // "name" and "isPaymentDown" are written only when the view model holds a payment option.
        if (viewModel?.paymentOption != null) {

            outState.putString("name", viewModel?.paymentOption?.bankName)
            outState.putBoolean("isPaymentDown", viewModel?.paymentOption?.isBankDown!!)

        }
        // The saved card is flattened into separate keys. "cardScheme" and "cardType" are stored
        // as null when cardBinInfo is null.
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
        if (selectedPaymentOption != null) {
            outState.putParcelable("paymentOption", selectedPaymentOption)
            // The UPI package name and wallet phone number get their own keys next to the
            // parcelled option.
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
        // The flag is read back from outState so the log shows the value actually saved.
        AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onSaveInstanceState", "isBottomSheetVisible=" + outState.getBoolean("isBottomSheetVisible") + " selectedOption=" + viewModel?.paymentOption?.bankName + " paymentType=" + viewModel?.paymentOption?.paymentType)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onStart")
    }

    override fun onStop() {
           // Logs before super.onStop(). The soft keyboard is hidden afterwards.
           AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onStop")
           super.onStop()
        ViewUtils.hideSoftKeyboard(this@CheckoutActivity)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AnalyticsUtils.logLifecycleEvent(this, "CheckoutActivity", "onWindowFocusChanged", "hasFocus=$hasFocus")
    }
}
