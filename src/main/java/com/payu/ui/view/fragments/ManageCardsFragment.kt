package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.ui.DrawableRes
import com.payu.ui.PayUUiLayoutIds
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.SavedCardsListAdapter
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.viewmodel.CheckoutViewModel
import com.payu.ui.viewmodel.PayuViewModelFactory
import com.payu.ui.viewmodel.SavedCardsViewModel2

/**
 * The user's saved cards (under "PayUSavedCards"): a tap pays with the card, delete removes it
 * from the vault through the api layer. When the last card is gone the screen goes back.
 */
internal class ManageCardsFragment : Fragment(), SavedCardsListAdapter.SavedOptionsListener {

    private var cardsViewModel: SavedCardsViewModel2? = null
    private var checkoutViewModel: CheckoutViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(PayUUiLayoutIds.layout_manage_saved_option, container, false)
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        (root as? ViewGroup)?.addView(list)

        val args = HashMap<String, Any?>()
        // the rows this list draws: saved cards and meal cards (the quick options also hold UPI, banks, or the plain modes)
        args["PayUSavedCards"] = ArrayList((arguments?.getParcelableArrayList<PaymentMode>("PayUSavedCards") ?: ArrayList<PaymentMode>())
            .filter { it.optionDetail?.firstOrNull().let { o -> o is SavedCardOption || o is SodexoCardOption } })
        val vm = ViewModelProvider(this, PayuViewModelFactory(requireActivity().application, args))
            .get(SavedCardsViewModel2::class.java)
        cardsViewModel = vm
        checkoutViewModel = ViewModelProvider(requireActivity())[CheckoutViewModel::class.java]

        val adapter = SavedCardsListAdapter(this, vm.cards)
        // opened from the manage icon (not from "View all"): each row's arrow is its delete icon
        adapter.showDeleteIcon = arguments?.getString("initiated_from") == null
        list.adapter = adapter
        vm.savedCards.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
        vm.noCardsLeft.observe(viewLifecycleOwner) { if (it == true) parentFragmentManager.popBackStack() }
        // a delete the gateway refused: its message, the card stays
        vm.dismissLive.observe(viewLifecycleOwner) { ViewUtils.showSnackBar(it.errorMessage, DrawableRes.verification, activity) }
        return root
    }

    override fun showBottomSheet(payUPaymentType: PaymentType?, paymentOption: PaymentOption?) {
        paymentOption?.let { checkoutViewModel?.selectPaymentOption(it, true) }
    }

    override fun validateOffer(paymentOption: PaymentOption) {
    }

    override fun onDeleteClicked(position: Int, savedCardOption: SavedCardOption) {
        val vm = cardsViewModel ?: return
        vm.selectedIndex = position
        // once deleted, the first screen's quick options are fetched again (they listed the card)
        SdkUiInitializer.apiLayer?.deleteSavedOption(savedCardOption, object : OnDeleteSavedOptionListener by vm {
            override fun onDeletedSuccessfully() = vm.onDeletedSuccessfully().also { checkoutViewModel?.refreshQuickOptions() }
        })
    }

    override fun quickOptionSelected(paymentMode: PaymentMode) {
        checkoutViewModel?.handlePaymentModeClick(paymentMode)
    }

    override fun fetchSodexoBalance() {
    }
}
