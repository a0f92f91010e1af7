/*
 * Runs a bottom sheet where the user picks how much to load into a wallet before paying. init
 * binds the views, sets the starting amount to the shortfall rounded up to a hundred, and wires a
 * text watcher and quick-add buttons. Both the watcher and the buttons write loadAmount and then
 * rerun handleErrorText. That check compares loadAmount with amount minus walletBalance, showing
 * an error and disabling the proceed button while the amount falls short. Proceed dismisses the
 * sheet and hands loadAmount to onPaymentInitiated, while close only dismisses.
 */
package com.payu.ui.model.managers

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.LoadMoney
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.SdkUiInitializer
import com.payu.ui.StringResourceIds
import com.payu.ui.model.adapters.LoadMoneyAdapter
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.MonitoringEditText

internal class ClwBottomSheetHandler(
    private val context: Context?,
    private val onPaymentInitiated: (loadAmount: Double) -> Unit,
    private val walletName: String,
    private val walletBalance: String,
    private val amount: String,
) : BottomSheetManager(), View.OnClickListener {

    private lateinit var ivWalletLogo: ImageView
    private lateinit var etEnterAmount: MonitoringEditText
    private lateinit var ivCloseIcon: ImageView
    private lateinit var tvEnterAmountErrorText: TextView
    private lateinit var rlEnterAmount: View
    private lateinit var btnProceedToPay: Button
    private lateinit var tvWalletName: TextView
    private lateinit var tvWalletBalance: TextView
    private lateinit var rvAddMoneyButton: RecyclerView
    /**
     * Amount the user intends to load; the watcher in init keeps it in step with the edit text,
     * and the proceed click reads it.
     */
    private var loadAmount = 0.0

    override fun handleBottomSheetClose() {
    }

    override fun bottomSheetAttach() {
    }

    override fun bottomSheetDetach() {
    }

    /**
     * Adds onto the current loadAmount, so with 900 entered an add of 100 shows 1000.0, as Double
     * text rather than the whole number set at start. setText also fires the watcher, which parses
     * the same value back into loadAmount.
     */
    private fun addAmount(amount: Double) {
        loadAmount += amount
        etEnterAmount.setText(loadAmount.toString())
        handleErrorText()
    }

    private fun handleErrorText() {
        val toDouble = (amount.toDouble())
        val walletBalanceDouble = (walletBalance.toDouble())
        val requiredAmount = toDouble - walletBalanceDouble
        if (loadAmount < requiredAmount)
        {
            tvEnterAmountErrorText.text=context?.getString(StringResourceIds.payu_enter_amount_more_than)+requiredAmount
            ViewUtils.disableView(btnProceedToPay)
            rlEnterAmount.background = context?.let { ViewUtils.getDrawable(it, DrawableRes.payu_rounded_corner_image_red) }
        } else {
            tvEnterAmountErrorText.text = ""
            ViewUtils.enableView(btnProceedToPay)
            rlEnterAmount.background = context?.let { ViewUtils.getDrawable(it, DrawableRes.payu_rounded_corner_image_for_edittext_blue) }
        }
    }

    private fun loadInitialAmount() {
        // Example: amount 1250 and balance 400 give 850; 850 % 100 is 50, so loadAmount becomes
        // 850 - 50 + 100 = 900, shown as "900".
        val requiredAmount = amount.toDouble() - walletBalance.toDouble()
        // Round the shortfall up to the next multiple of 100
        if (requiredAmount % 100 == 0.0)
            loadAmount = requiredAmount
        else
            loadAmount = requiredAmount - requiredAmount % 100 + 100
        etEnterAmount.setText(loadAmount.toDouble().toInt().toString())
    }

    override fun init() {
        ivWalletLogo = view.findViewById(IdRes.ivWalletLogo)
        tvEnterAmountErrorText = view.findViewById(IdRes.tvEnterAmountErrorText)
        etEnterAmount = view.findViewById(IdRes.etEnterAmount)
        ivCloseIcon = view.findViewById(IdRes.ivCloseIcon)
        rlEnterAmount = view.findViewById(IdRes.rlEnterAmount)
        btnProceedToPay = view.findViewById(IdRes.btnProceedToPay)
        tvWalletName = view.findViewById(IdRes.tvWalletName)
        tvWalletBalance = view.findViewById(IdRes.tvWalletBalance)
        this.rvAddMoneyButton = view.findViewById(IdRes.rvAddMoneyButton)
        // Function reference handed to LoadMoneyAdapter as its callback, so the adapter's buttons
        // can call addAmount.
        val addAmount = ::addAmount
        ivCloseIcon.setOnClickListener(this)
        btnProceedToPay.setOnClickListener(this)
        setClwLogo()
        // Runs before the watcher is added, so the text set here does not trigger handleErrorText;
        // the explicit call after the watcher covers that.
        loadInitialAmount()
        tvWalletName.text = walletName
        tvWalletBalance.text = context?.getString(
            StringResourceIds.payu_balance,
            walletBalance.toDoubleOrNull() ?: 0.00
        )
        etEnterAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    // Empty or unparsable text becomes 0.0, which keeps the error shown whenever
                    // the shortfall is positive.
                    loadAmount = if (!s.isNullOrEmpty()) s.toString().toDouble() else 0.0
                } catch (exception: NumberFormatException) {
                    loadAmount = 0.0
                    Log.d("", "NumberFormatException" + exception.message)
                }
                handleErrorText()
            }
        })
        handleErrorText()
        rvAddMoneyButton.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        // Each LoadMoney constant becomes one label, in declaration order.
        val clwAddMoneyButtons = prepareAddMoneyButtons()
        rvAddMoneyButton.adapter = LoadMoneyAdapter(clwAddMoneyButtons, addAmount)
        context?.let {
            ViewUtils.updateBackgroundColor(
                it,
                btnProceedToPay,
                SdkUiInitializer.apiLayer?.config?.primaryColor,
                AttrRes.one_payu_colorPrimary
            )
        }
        context?.let {
            ViewUtils.updateTextColor(
                it,
                btnProceedToPay,
                SdkUiInitializer.apiLayer?.config?.baseTextColor,
                AttrRes.one_payu_baseTextColor
            )
        }
    }

    private fun setClwLogo() {

        val imageUrl = InternalConfig.logo

        // A configured logo URL is fetched, and the image is set when it arrives; otherwise the
        // merchant logo drawable from config, if any, is shown at once.
        if (!imageUrl.isNullOrEmpty())
            SdkUiInitializer.apiLayer?.getBitmapImageFormURL(imageUrl,
                object : OnFetchImageListener {
                    override fun onImageGenerated(imageDetails: ImageDetails) {
                        ImageViewUtils.setImage(ivWalletLogo, imageDetails)
                    }
                })
        else
            SdkUiInitializer.apiLayer?.config?.merchantLogo?.let {
                ivWalletLogo.setImageDrawable(
                    context?.getDrawable(it)
                )
            }
    }

    private fun prepareAddMoneyButtons(): ArrayList<String> {
        val strings = ArrayList<String>()
        LoadMoney.values().forEach {
            strings.add(parseMoneyName(it.name))
        }
        return strings
    }

    private fun parseMoneyName(moneyName: String): String {
        // Keeps the part after the first "PAY": a name like PAY500 gives "+500", and a name
        // without "PAY" gives an empty label.
        val split = moneyName.split("PAY")
        return if (split.size > 1) {
            "+" + split[1]
        } else {
            ""
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Closing dismisses the sheet without reporting any amount.
            IdRes.ivCloseIcon -> roundedCornerBottomSheet.dismiss()
            IdRes.btnProceedToPay -> {
                roundedCornerBottomSheet.dismiss()
                // Sent after dismissal with whatever loadAmount holds; the button is disabled
                // while that value is below the shortfall.
                onPaymentInitiated(loadAmount)
            }
        }
    }
}
