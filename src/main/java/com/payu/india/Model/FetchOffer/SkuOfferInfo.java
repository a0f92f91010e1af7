package com.payu.india.Model.FetchOffer;

import com.payu.india.Model.FetchOfferInfo;
import com.payu.paymentparamhelper.Sku;
import java.util.ArrayList;

/**
 * A product (SKU) of the offers answer with the offers that apply to it.
 */
public class SkuOfferInfo {

    private Sku sku;
    private ArrayList<FetchOfferInfo> offers;

    public SkuOfferInfo() {
    }

    public Sku getSku() {
        return sku;
    }

    public void setSku(Sku sku) {
        this.sku = sku;
    }

    public ArrayList<FetchOfferInfo> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<FetchOfferInfo> offers) {
        this.offers = offers;
    }

}
