/*
 * Holds the parsed answer of the card BIN lookup: card details, the validated offer, and two fee
 * maps for one-time and SI pricing, each keyed by a card type string. It is a mutable holder
 * filled through its setters. Every field stays null until set, and the getters return the stored
 * maps themselves, not copies.
 */
package com.payu.india.Model.binBaseDetails;

import com.payu.india.Model.CardInformation;
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeCombinations;
import com.payu.india.Model.validateOffer.ValidateOfferDetails;
import java.util.HashMap;

/**
 * The card BIN answer: the card, the offer validated with it and the convenience fee pricing (one-time
 * and SI), each combination keyed by card type.
 */
public class BinBaseDetailsResponse {

    private CardInformation cardInformation;
    private ValidateOfferDetails validateOfferDetails;
    /**
     * A null map means no one-time pricing was set, which a caller must tell apart from an empty
     * map.
     */
    private HashMap<String, FetchConvFeeCombinations> cfPricing;
    /**
     * SI counterpart of cfPricing, keyed the same way.
     */
    private HashMap<String, FetchConvFeeCombinations> siCfPricing;

    public BinBaseDetailsResponse() {
    }

    public CardInformation getCardInformation() {
        return cardInformation;
    }

    public void setCardInformation(CardInformation cardInformation) {
        this.cardInformation = cardInformation;
    }

    public ValidateOfferDetails getValidateOfferDetails() {
        return validateOfferDetails;
    }

    public void setValidateOfferDetails(ValidateOfferDetails validateOfferDetails) {
        this.validateOfferDetails = validateOfferDetails;
    }

    public HashMap<String, FetchConvFeeCombinations> getCfPricing() {
        return cfPricing;
    }

    public void setCfPricing(HashMap<String, FetchConvFeeCombinations> cfPricing) {
        this.cfPricing = cfPricing;
    }

    public HashMap<String, FetchConvFeeCombinations> getSiCfPricing() {
        return siCfPricing;
    }

    public void setSiCfPricing(HashMap<String, FetchConvFeeCombinations> siCfPricing) {
        this.siCfPricing = siCfPricing;
    }

}
