/*
 * Builds the view models the app requests through ViewModelProvider. create tests the requested
 * class against a fixed list of types in order and constructs the first match. Each one gets the
 * Application, and those whose constructors take it also get the map given to this factory; an
 * unlisted class throws IllegalArgumentException.
 */
package com.payu.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

public final class PayuViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    /**
     * Kept as given and passed by reference to every view model built with parameters, so they all
     * receive the same map.
     */
    public final Map params;
    public final Application application;

    public PayuViewModelFactory(Application application, HashMap map) {
        super(application);
        this.application = application;
        this.params = map;
    }

    /**
     * isAssignableFrom is true when the listed class equals modelClass or extends it, so branch
     * order settles overlaps: a request for ViewModel.class itself passes the first test and
     * yields a CheckoutViewModel.
     */
    @Override
    public final ViewModel create(Class modelClass) {
        if (modelClass.isAssignableFrom(CheckoutViewModel.class)) {
            return new CheckoutViewModel(application);
        } else if (modelClass.isAssignableFrom(SavedCardsViewModel.class)) {
            return new SavedCardsViewModel(application, params);
        } else if (modelClass.isAssignableFrom(PaymentVerificationViewModel.class)) {
            return new PaymentVerificationViewModel(application, params);
        } else if (modelClass.isAssignableFrom(BankViewModel.class)) {
            return new BankViewModel(application, params);
        } else if (modelClass.isAssignableFrom(CardViewModel.class)) {
            return new CardViewModel(application);
        } else if (modelClass.isAssignableFrom(BankAccountViewModel.class)) {
            return new BankAccountViewModel(application, params);
        } else if (modelClass.isAssignableFrom(EmiViewModel2.class)) {
            return new EmiViewModel2(application, params);
        } else if (modelClass.isAssignableFrom(ApiErrorViewModel.class)) {
            return new ApiErrorViewModel(application);
        } else if (modelClass.isAssignableFrom(PaymentTransactionViewModel.class)) {
            return new PaymentTransactionViewModel(application);
        } else if (modelClass.isAssignableFrom(SavedCardsViewModel2.class)) {
            return new SavedCardsViewModel2(application, params);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
