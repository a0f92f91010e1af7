/*
 * Renders a RecyclerView list of bank payment options for one payment type, each row showing a
 * bank name, an asynchronously fetched icon, and either a bank-down marker or an offer label.
 * Tapping an available row records selectedPosition, notifies OnBankAdapterListener and opens a
 * confirmation bottom sheet whose call-to-action sends an updated payment state to the API layer
 * through makePayment. Tapping a down row, or its marker, opens a bank-down sheet instead. The
 * sheet asks the holder to validate offers, and validate forwards that request to the listener.
 * selectedPosition, bankCode and isOfferValid live on the adapter and are shared by every holder,
 * so selectedPosition must point at the tapped row before makePayment or validate run.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.BottomSheetType
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.AttrRes
import com.payu.ui.DrawableRes
import com.payu.ui.IdRes
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.BottomSheetValidateResultListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnBankAdapterListener
import com.payu.ui.model.listeners.ValidateOfferResultListener
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.customViews.BottomSheetBuilder
import com.payu.ui.view.customViews.BottomSheetDismissListener
import com.payu.ui.view.customViews.BottomSheetShower
import java.lang.ref.WeakReference

internal class TopBankAdapter(
    val paymentType: PaymentType,
    var banksList: ArrayList<PaymentOption>,
    var paymentState: PaymentState? = null,
    var childFragmentManager: FragmentManager,
    val offerApplyListener: OfferApplyListener,
    val onBankAdapterListener: OnBankAdapterListener?
) :
    RecyclerView.Adapter<TopBankAdapter.ViewHolder>() {

    /**
     * Used as the fragment tag for both the bank-down sheet and the confirmation sheet.
     */
    private var TAG: String = "TopBankAdapter"
    private var isOfferValid: Boolean = false
    /**
     * Overwritten on every bind, so it holds the code of the most recently bound row, not of the
     * tapped one.
     */
    private var bankCode: String? = null
    /**
     * Stays -1 until a row is tapped, so makePayment, makeNbPayment and validate all depend on a
     * tap having happened first.
     */
    private var selectedPosition = -1

    /**
     * Held weakly so the adapter does not keep the fragment manager alive; once it is cleared on
     * detach, every click that needs a sheet does nothing.
     */
    private var fragmentManagerRef = WeakReference(childFragmentManager)
    /**
     * One weak entry per created holder, used only so onDetachedFromRecyclerView can drop their
     * sheet references; entries are removed only on detach.
     */
    private val viewHolders = ArrayList<WeakReference<ViewHolder>>()

    /**
     * Starts as the same list instance as banksList, and every row lookup reads this field.
     */
    private var banksFilteredList = banksList

    override fun getItemCount(): Int = banksFilteredList.size

    /**
     * Builds the payment model from the selected option with a new PaymentFlowState whose
     * paymentState is taken from payUPaymentParams, or stays null when none is passed, as in
     * makeNbPayment. The toolbar is built from that option's additionalCharge.
     */
    internal fun makePayment(view: View, payUPaymentParams: PaymentModel? = null) {
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(
                banksFilteredList[selectedPosition], PaymentFlowState().also {
                    it.paymentState = payUPaymentParams?.paymentFlowState?.paymentState
                }
            ), ViewUtils.getToolbar(
                view.context, banksFilteredList[selectedPosition].additionalCharge
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Holders release their sheet references before the list and the manager reference are
        // dropped.
        viewHolders.forEach { weakRef ->
            weakRef.get()?.cleanupBottomSheetReferences()
        }
        viewHolders.clear()
        fragmentManagerRef.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(PayUUiLayoutIds.top_bank_list_item, parent, false)
        val viewHolder = ViewHolder(itemView)
        viewHolders.add(WeakReference(viewHolder))
        return viewHolder
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // A recycled holder drops its sheets, so a reused row does not keep the previous row's
        // sheet and offer listener.
        holder.cleanupBottomSheetReferences()
    }

    /**
     * The holder itself is handed to the confirmation sheet as its BottomSheetValidateApiListener;
     * row clicks go through the listeners set in init, and onClick is left empty.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener,
        BottomSheetValidateApiListener {
        val ivPaymentOptionIcon: ImageView = itemView.findViewById(IdRes.ivPaymentOptionIcon)
        val tvUseOffer: TextView = itemView.findViewById(IdRes.tvUseOffer)
        val tvPaymentOptionName: TextView = itemView.findViewById(IdRes.tvPaymentOptionName)
        val ivBankDown: ImageView = itemView.findViewById(IdRes.ivBankDown)
        val clTopBankDetail: ConstraintLayout = itemView.findViewById(IdRes.clTopBankDetail)
        /**
         * bottomSheet is the builder and nbBottomSheet the built sheet; both are nulled on
         * dismiss, on payment and on cleanup.
         */
        var bottomSheet: BottomSheetBuilder? = null
        var nbBottomSheet: BottomSheetShower? = null
        private var validateOfferResultListener: ValidateOfferResultListener? = null

        init {
            // Shows the bank-down sheet only when MultipleClickHandler accepts the click and the
            // fragment manager is still alive. The same BottomSheetDismissListener serves as the
            // sheet's listener and supplies the manager and tag used to show it.
            ivBankDown.setOnClickListener {
                if (MultipleClickHandler.isSafeOnClickListener()) {
                    fragmentManagerRef.get()?.let { manager ->
                        BottomSheetDismissListener(manager, TAG).apply dismissListener@{
                            RoundedCornerBottomSheet.newInstance(
                                PayUUiLayoutIds.bank_down_bottom_sheet
                            ).apply {
                                setListener(this@dismissListener)
                            }.also {
                                it.show(this@dismissListener.fragmentManager, this@dismissListener.tag)
                            }
                        }
                    }
                }
            }

            // Without internet only an error is shown. Otherwise, if MultipleClickHandler accepts
            // the click, a visible marker (set by bind for down banks) opens the bank-down sheet,
            // and any other row goes to the payment confirmation. A rejected click does nothing.
            clTopBankDetail.setOnClickListener { view ->
                when {
                    !ViewUtils.isInternetAvailable(view.context) -> {
                        ViewUtils.showNetworkError(view.context)
                    }

                    MultipleClickHandler.isSafeOnClickListener() -> {
                        if (ivBankDown.visibility == View.VISIBLE) {
                            fragmentManagerRef.get()?.let { manager ->
                                BottomSheetDismissListener(manager, TAG).apply dismissListener@{
                                    RoundedCornerBottomSheet.newInstance(
                                        PayUUiLayoutIds.bank_down_bottom_sheet
                                    ).apply {
                                        setListener(this@dismissListener)
                                    }.also {
                                        it.show(this@dismissListener.fragmentManager, this@dismissListener.tag)
                                    }
                                }
                            }
                        } else {
                            // Must be set before proceedToPayClicked, because the sheet's
                            // currentPaymentOption, makePayment and validate all index by
                            // selectedPosition.
                            selectedPosition = bindingAdapterPosition
                            proceedToPayClicked(view)
                        }
                    }
                }
            }
        }

        /**
         * Runs from the sheet's call-to-action. The sheet is dismissed and the offer flags reset
         * in every case, but payment is logged and made only when a listener exists, its activity
         * is alive and the network is up. Sheet references are cleared at the end whatever the
         * outcome.
         */
        private fun makeNbPayment(view: View) {
            InternalConfig.removeOfferIfNeeded = false
            nbBottomSheet?.sheet?.dismissAllowingStateLoss()
            isOfferValid = false
            onBankAdapterListener?.let {
                if (it.isActivityAlive()) {
                    if (ViewUtils.isInternetAvailable(view.context)) {
                        ViewUtils.dismissSnackBar()
                        AnalyticsUtils.logMakePaymentEvent(
                            view.context, banksFilteredList[selectedPosition]
                        )
                        makePayment(view)
                    } else {
                        ViewUtils.showNetworkError(view.context)
                    }
                }
            }
            cleanupBottomSheetReferences()
        }

        private fun proceedToPayClicked(view: View) {
            InternalConfig.isPaymentOptionSelected = true
            // Marks the option as selected before the sheet opens; the dismiss handler below
            // reverses this through itemUnSelected.
            onBankAdapterListener?.itemSelected(banksFilteredList[bindingAdapterPosition], false, true)

            // The extra fetchCf call happens only when payment params carry payUSIParams.
            if (SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null) {
                onBankAdapterListener?.fetchCf(banksFilteredList[this.bindingAdapterPosition])
            }

            // Without a live fragment manager no sheet is built and the tap ends after the
            // listener calls above.
            fragmentManagerRef.get()?.let { manager ->
                bottomSheet = BottomSheetBuilder(manager, TAG).apply {
                    message = "You will be redirected to ${
                        banksFilteredList[bindingAdapterPosition].bankName
                    } page"

                    header = ""

                    imageParam = ImageParam(
                        banksFilteredList[bindingAdapterPosition],
                        false,
                        DrawableRes.payu_netbanking
                    )

                    bottomSheetValidateApiListener = this@ViewHolder

                    currentPaymentOption = banksFilteredList[selectedPosition]

                    ctaClickListener = {
                        makeNbPayment(view)
                    }

                    dismissListener = {
                        bottomSheet = null
                    }
                }

                bottomSheet?.let { sheetBuilder ->
                    sheetBuilder.bottomSheetType = BottomSheetType.L2_TOP_BANKS
                    sheetBuilder.offerApplyListener = offerApplyListener
                    // Assigned after the one set inside apply, so this is the handler the built
                    // sheet carries: it unselects the item and drops the sheet and the pending
                    // offer listener.
                    sheetBuilder.dismissListener = {
                        onBankAdapterListener?.itemUnSelected(true)
                        nbBottomSheet = null
                        validateOfferResultListener = null
                    }
                    nbBottomSheet = sheetBuilder.build(true)
                }

                nbBottomSheet?.show()
            }
        }

        fun bind(position: Int) {
            // If otherParams is not a HashMap, the safe cast passes null to the lookup.
            bankCode = Utils.getValueFromPaymentOption(
                "bankCode", banksFilteredList[position].otherParams as? HashMap<*, *>
            ).toString()

            tvPaymentOptionName.text = Utils.getBankNameByBankCode(bankCode.toString())

            // Bank-down takes precedence: a down bank never shows the offer label. The offer label
            // needs an offer for this bank code, a user-selected offer, and a payment type other
            // than EMI. A reused holder first loses the previous row's icon, label and greying.
            ivBankDown.visibility = View.GONE
            tvUseOffer.visibility = View.GONE
            ViewUtils.enableViews(listOf(ivPaymentOptionIcon, tvUseOffer, tvPaymentOptionName))
            when {
                banksFilteredList[position].isBankDown -> {
                    showBankDownView(this)
                }

                Utils.isOfferAvailable(bankCode.toString(), paymentType) && InternalConfig.userSelectedOfferInfo != null &&
                        paymentType != PaymentType.EMI -> {
                    showOfferView(this)
                }
            }

            // Only NB rows get an image request; for other payment types the icon view is left
            // untouched by bind.
            var imageParam: ImageParam? = null

            when (paymentType) {
                PaymentType.NB -> {
                    imageParam = ImageParam(
                        banksFilteredList[position],
                        false,
                        Utils.getDefaultDrawable(banksFilteredList[position].paymentType)
                    )
                }
                else -> {
                }
            }

            val boundOption = banksFilteredList[position]
            // Tagging the icon with the bound option lets a late image callback detect that the
            // holder was rebound to another row. The identity check (===) drops such a callback,
            // so the icon is never overwritten with a different bank's image.
            ivPaymentOptionIcon.tag = boundOption
            if (imageParam != null) {
                SdkUiInitializer.apiLayer?.getImageForPaymentOption(imageParam, object : OnFetchImageListener {
                    override fun onImageGenerated(imageDetails: ImageDetails) {
                        if (ivPaymentOptionIcon.isAttachedToWindow && ivPaymentOptionIcon.tag === boundOption) {
                            ImageViewUtils.setImage(ivPaymentOptionIcon, imageDetails)
                        }
                    }
                })
            }
        }

        fun cleanupBottomSheetReferences() {
            bottomSheet = null
            nbBottomSheet = null
            validateOfferResultListener = null
        }

        override fun validate(
            currentSelectedPaymentOption: PaymentOption?,
            bottomSheetValidateResultListener: BottomSheetValidateResultListener
        ) {
            // The wrapper forwards the result only while the holder is still bound, since
            // bindingAdapterPosition is -1 once the row is gone. The offer is validated for
            // banksFilteredList[selectedPosition]; the currentSelectedPaymentOption argument is
            // not read.
            validateOfferResultListener = object: ValidateOfferResultListener {
                override fun onValidateOfferResponse(validateOfferResult: Boolean) {
                    if (bindingAdapterPosition != -1) {
                        bottomSheetValidateResultListener.onValidateResultListener(validateOfferResult)
                    }
                }
            }.also { listener ->
                onBankAdapterListener?.validateOffer(banksFilteredList[selectedPosition], listener)
            }
        }

        override fun onClick(v: View?) {
        }
    }

    /**
     * Greys out all three row views; bind re-enables them before choosing a state, so a reused
     * holder does not stay disabled.
     */
    private fun showBankDownView(viewHolder: ViewHolder) {
        viewHolder.ivBankDown.visibility = View.VISIBLE
        viewHolder.tvUseOffer.visibility = View.GONE
        ViewUtils.disableView(viewHolder.ivPaymentOptionIcon).also {
            ViewUtils.disableView(viewHolder.tvUseOffer).also {
                ViewUtils.disableView(viewHolder.tvPaymentOptionName)
            }
        }
    }

    /**
     * The label background is set from the config's primaryColor, which may be null, together with
     * the colorPrimary theme attribute.
     */
    private fun showOfferView(viewHolder: ViewHolder) {
        viewHolder.tvUseOffer.visibility = View.VISIBLE

        ViewUtils.updateBackgroundColor(
            viewHolder.itemView.context,
            viewHolder.tvUseOffer,
            SdkUiInitializer.apiLayer?.config?.primaryColor,
            AttrRes.one_payu_colorPrimary
        )
    }
}
