/*
 * A mutable holder filled through setters with the cart-wide offers, the per-SKU offer groups and
 * two availability flags; every field stays null until its setter runs.
 */
package com.payu.india.Model.FetchOffer;

import com.payu.india.Model.FetchOfferInfo;
import java.util.ArrayList;

/**
 * The offers answer: the offers for the whole cart, those per product (SKU), and whether personalised
 * offers and coupons are available.
 */
public class FetchOfferDetails {

    /**
     * The list is stored and returned as the same instance, so changes a caller makes to it show
     * here.
     */
    private ArrayList<FetchOfferInfo> offers;
    private ArrayList<SkuOfferInfo> skuOffers;
    /**
     * Both flags are boxed Boolean, so null stands for not given; unboxing one in a condition such
     * as if (getCouponsAvailable()) throws NullPointerException when it was never set.
     */
    private Boolean userPersonalizedOffersAvailable;
    private Boolean couponsAvailable;

    public FetchOfferDetails() {
    }

    public ArrayList<FetchOfferInfo> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<FetchOfferInfo> offers) {
        this.offers = offers;
    }

    public ArrayList<SkuOfferInfo> getSkuOffers() {
        return skuOffers;
    }

    public void setSkuOffers(ArrayList<SkuOfferInfo> skuOffers) {
        this.skuOffers = skuOffers;
    }

    public Boolean getUserPersonalizedOffersAvailable() {
        return userPersonalizedOffersAvailable;
    }

    public void setUserPersonalizedOffersAvailable(Boolean userPersonalizedOffersAvailable) {
        this.userPersonalizedOffersAvailable = userPersonalizedOffersAvailable;
    }

    public Boolean getCouponsAvailable() {
        return couponsAvailable;
    }

    public void setCouponsAvailable(Boolean couponsAvailable) {
        this.couponsAvailable = couponsAvailable;
    }

}
