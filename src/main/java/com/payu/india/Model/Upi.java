package com.payu.india.Model;

import java.util.ArrayList;

/**
 * A UPI option (collect, Google Pay, Google Pay omni, intent) with its offers and down state.
 */
public class Upi extends PaymentProductDetails {

    private String title;
    private boolean isDown;
    private ArrayList<PayuOffer> offers;

    public Upi() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setIsDown(boolean isDown) {
        this.isDown = isDown;
    }

    public ArrayList<PayuOffer> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<PayuOffer> offers) {
        this.offers = offers;
    }

}
