package com.payu.india.Model;

import com.payu.india.Model.FetchOffer.FetchOfferDetails;
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeCombinations;
import com.payu.india.Model.validateOffer.ValidateOfferDetails;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * What a task hands back: the raw JSON answer, the status (code 0 or an error code with its
 * message) and whatever the answer was parsed into: the payment options, offers, merchant, tax,
 * IFSC, card balance, quick pay and pricing data. Each is*Available tells whether a part is there.
 */
public class PayuResponse {

    private ArrayList creditCards;
    private ArrayList debitCards;
    private ArrayList netBanks;
    private ArrayList enach;
    private ArrayList standingInstructions;
    private ArrayList neftRtgs;
    private ArrayList cashCards;
    private ArrayList ivr;
    private ArrayList ivrDc;
    private ArrayList ccEmi;
    private ArrayList dcEmi;
    private ArrayList otherEmi;
    private ArrayList lazyPay;
    private ArrayList bnpl;
    private ArrayList closedLoopWallets;
    private ArrayList mcOptions;
    private ArrayList offers;
    private ArrayList downIssuingBanks;
    private ArrayList eligibleEmiBins;
    private ArrayList quickPaySavedOptions;
    private ArrayList recommendedOptions;
    private Upi upi;
    private Upi tez;
    private Upi tezOmni;
    private Upi upiIntent;
    private PaymentDetails ppIntent;
    private MerchantInfo merchantInfo;
    private TaxSpecification taxSpecification;
    private IFSCCodeDetails ifscCodeDetails;
    private SodexoCardInfo sodexoCardInfo;
    private ValidateOfferDetails validateOfferDetails;
    private FetchOfferDetails fetchOfferDetails;
    private HashMap<String, FetchConvFeeCombinations> pricingCfData;
    private HashMap<String, FetchConvFeeCombinations> registeredAmtConvFee;
    private HashMap<String, FetchConvFeeCombinations> recurringAmtConvFee;
    private JSONObject rawResponse;
    private com.payu.paymentparamhelper.PostData postData;

    /**
     * SI lists and UPI app names the checkout reads; the payment options answer's parser fills none
     * of them (its SI options go to standingInstructions).
     */
    private ArrayList creditCardSi;
    private ArrayList debitCardSi;
    private ArrayList upiSi;
    private ArrayList<String> upiAppNames;

    public PayuResponse() {
    }

    public ArrayList getCreditCardSi() {
        return creditCardSi;
    }

    public ArrayList getDebitCardSi() {
        return debitCardSi;
    }

    public ArrayList getUpiSi() {
        return upiSi;
    }

    public ArrayList<String> getUpiAppNames() {
        return upiAppNames;
    }

    public boolean isCreditCardSiAvailable() {
        return creditCardSi != null && !creditCardSi.isEmpty();
    }

    public boolean isDebitCardSiAvailable() {
        return debitCardSi != null && !debitCardSi.isEmpty();
    }

    public boolean isUpiSiAvailable() {
        return upiSi != null && !upiSi.isEmpty();
    }

    public ArrayList getCreditCards() {
        return creditCards;
    }

    public void setCreditCards(ArrayList creditCards) {
        this.creditCards = creditCards;
    }

    public ArrayList getDebitCards() {
        return debitCards;
    }

    public void setDebitCards(ArrayList debitCards) {
        this.debitCards = debitCards;
    }

    public ArrayList getNetBanks() {
        return netBanks;
    }

    public void setNetBanks(ArrayList netBanks) {
        this.netBanks = netBanks;
    }

    public ArrayList getEnach() {
        return enach;
    }

    public void setEnach(ArrayList enach) {
        this.enach = enach;
    }

    public ArrayList getStandingInstructions() {
        return standingInstructions;
    }

    public void setStandingInstructions(ArrayList standingInstructions) {
        this.standingInstructions = standingInstructions;
    }

    public ArrayList getNeftRtgs() {
        return neftRtgs;
    }

    public void setNeftRtgs(ArrayList neftRtgs) {
        this.neftRtgs = neftRtgs;
    }

    public ArrayList getCashCards() {
        return cashCards;
    }

    public void setCashCards(ArrayList cashCards) {
        this.cashCards = cashCards;
    }

    public ArrayList getIvr() {
        return ivr;
    }

    public void setIvr(ArrayList ivr) {
        this.ivr = ivr;
    }

    public ArrayList getIvrDc() {
        return ivrDc;
    }

    public void setIvrDc(ArrayList ivrDc) {
        this.ivrDc = ivrDc;
    }

    public ArrayList getCcEmi() {
        return ccEmi;
    }

    public void setCcEmi(ArrayList ccEmi) {
        this.ccEmi = ccEmi;
    }

    public ArrayList getDcEmi() {
        return dcEmi;
    }

    public void setDcEmi(ArrayList dcEmi) {
        this.dcEmi = dcEmi;
    }

    public ArrayList getOtherEmi() {
        return otherEmi;
    }

    public void setOtherEmi(ArrayList otherEmi) {
        this.otherEmi = otherEmi;
    }

    public ArrayList getLazyPay() {
        return lazyPay;
    }

    public void setLazyPay(ArrayList lazyPay) {
        this.lazyPay = lazyPay;
    }

    public ArrayList getBnpl() {
        return bnpl;
    }

    public void setBnpl(ArrayList bnpl) {
        this.bnpl = bnpl;
    }

    public ArrayList getClosedLoopWallets() {
        return closedLoopWallets;
    }

    public void setClosedLoopWallets(ArrayList closedLoopWallets) {
        this.closedLoopWallets = closedLoopWallets;
    }

    public ArrayList getMcOptions() {
        return mcOptions;
    }

    public void setMcOptions(ArrayList mcOptions) {
        this.mcOptions = mcOptions;
    }

    public ArrayList getOffers() {
        return offers;
    }

    public void setOffers(ArrayList offers) {
        this.offers = offers;
    }

    public ArrayList getDownIssuingBanks() {
        return downIssuingBanks;
    }

    public void setDownIssuingBanks(ArrayList downIssuingBanks) {
        this.downIssuingBanks = downIssuingBanks;
    }

    public ArrayList getEligibleEmiBins() {
        return eligibleEmiBins;
    }

    public void setEligibleEmiBins(ArrayList eligibleEmiBins) {
        this.eligibleEmiBins = eligibleEmiBins;
    }

    public ArrayList getQuickPaySavedOptions() {
        return quickPaySavedOptions;
    }

    public void setQuickPaySavedOptions(ArrayList quickPaySavedOptions) {
        this.quickPaySavedOptions = quickPaySavedOptions;
    }

    public ArrayList getRecommendedOptions() {
        return recommendedOptions;
    }

    public void setRecommendedOptions(ArrayList recommendedOptions) {
        this.recommendedOptions = recommendedOptions;
    }

    public Upi getUpi() {
        return upi;
    }

    public void setUpi(Upi upi) {
        this.upi = upi;
    }

    public Upi getTez() {
        return tez;
    }

    public void setTez(Upi tez) {
        this.tez = tez;
    }

    public Upi getTezOmni() {
        return tezOmni;
    }

    public void setTezOmni(Upi tezOmni) {
        this.tezOmni = tezOmni;
    }

    public Upi getUpiIntent() {
        return upiIntent;
    }

    public void setUpiIntent(Upi upiIntent) {
        this.upiIntent = upiIntent;
    }

    public PaymentDetails getPpIntent() {
        return ppIntent;
    }

    public void setPpIntent(PaymentDetails ppIntent) {
        this.ppIntent = ppIntent;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(MerchantInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public TaxSpecification getTaxSpecification() {
        return taxSpecification;
    }

    public void setTaxSpecification(TaxSpecification taxSpecification) {
        this.taxSpecification = taxSpecification;
    }

    public IFSCCodeDetails getIfscCodeDetails() {
        return ifscCodeDetails;
    }

    public void setIfscCodeDetails(IFSCCodeDetails ifscCodeDetails) {
        this.ifscCodeDetails = ifscCodeDetails;
    }

    public SodexoCardInfo getSodexoCardInfo() {
        return sodexoCardInfo;
    }

    public void setSodexoCardInfo(SodexoCardInfo sodexoCardInfo) {
        this.sodexoCardInfo = sodexoCardInfo;
    }

    public ValidateOfferDetails getValidateOfferDetails() {
        return validateOfferDetails;
    }

    public void setValidateOfferDetails(ValidateOfferDetails validateOfferDetails) {
        this.validateOfferDetails = validateOfferDetails;
    }

    public FetchOfferDetails getFetchOfferDetails() {
        return fetchOfferDetails;
    }

    public void setFetchOfferDetails(FetchOfferDetails fetchOfferDetails) {
        this.fetchOfferDetails = fetchOfferDetails;
    }

    public HashMap<String, FetchConvFeeCombinations> getPricingCfData() {
        return pricingCfData;
    }

    public void setPricingCfData(HashMap<String, FetchConvFeeCombinations> pricingCfData) {
        this.pricingCfData = pricingCfData;
    }

    public HashMap<String, FetchConvFeeCombinations> getRegisteredAmtConvFee() {
        return registeredAmtConvFee;
    }

    public void setRegisteredAmtConvFee(HashMap<String, FetchConvFeeCombinations> registeredAmtConvFee) {
        this.registeredAmtConvFee = registeredAmtConvFee;
    }

    public HashMap<String, FetchConvFeeCombinations> getRecurringAmtConvFee() {
        return recurringAmtConvFee;
    }

    public void setRecurringAmtConvFee(HashMap<String, FetchConvFeeCombinations> recurringAmtConvFee) {
        this.recurringAmtConvFee = recurringAmtConvFee;
    }

    public JSONObject getRawResponse() {
        return rawResponse;
    }

    public void setRawResponse(JSONObject rawResponse) {
        this.rawResponse = rawResponse;
    }

    public com.payu.paymentparamhelper.PostData getPostData() {
        return postData;
    }

    public void setPostData(com.payu.paymentparamhelper.PostData postData) {
        this.postData = postData;
    }

    public boolean isCreditCardsAvailable() {
        return creditCards != null && !creditCards.isEmpty();
    }

    public boolean isDebitCardsAvailable() {
        return debitCards != null && !debitCards.isEmpty();
    }

    public boolean isNetBanksAvailable() {
        return netBanks != null && !netBanks.isEmpty();
    }

    public boolean isEnachAvailable() {
        return enach != null && !enach.isEmpty();
    }

    public boolean isStandingInstructionsAvailable() {
        return standingInstructions != null && !standingInstructions.isEmpty();
    }

    public boolean isNeftRtgsAvailable() {
        return neftRtgs != null && !neftRtgs.isEmpty();
    }

    public boolean isCashCardsAvailable() {
        return cashCards != null && !cashCards.isEmpty();
    }

    public boolean isIvrAvailable() {
        return ivr != null && !ivr.isEmpty();
    }

    public boolean isIvrDcAvailable() {
        return ivrDc != null && !ivrDc.isEmpty();
    }

    public boolean isCcEmiAvailable() {
        return ccEmi != null && !ccEmi.isEmpty();
    }

    public boolean isDcEmiAvailable() {
        return dcEmi != null && !dcEmi.isEmpty();
    }

    public boolean isOtherEmiAvailable() {
        return otherEmi != null && !otherEmi.isEmpty();
    }

    public boolean isLazyPayAvailable() {
        return lazyPay != null && !lazyPay.isEmpty();
    }

    public boolean isBnplAvailable() {
        return bnpl != null && !bnpl.isEmpty();
    }

    public boolean isClosedLoopWalletsAvailable() {
        return closedLoopWallets != null && !closedLoopWallets.isEmpty();
    }

    public boolean isMcOptionsAvailable() {
        return mcOptions != null && !mcOptions.isEmpty();
    }

    public boolean isOffersAvailable() {
        return offers != null && !offers.isEmpty();
    }

    public boolean isDownIssuingBanksAvailable() {
        return downIssuingBanks != null && !downIssuingBanks.isEmpty();
    }

    public boolean isEligibleEmiBinsAvailable() {
        return eligibleEmiBins != null && !eligibleEmiBins.isEmpty();
    }

    public boolean isQuickPaySavedOptionsAvailable() {
        return quickPaySavedOptions != null && !quickPaySavedOptions.isEmpty();
    }

    public boolean isRecommendedOptionsAvailable() {
        return recommendedOptions != null && !recommendedOptions.isEmpty();
    }

    public boolean isUpiAvailable() {
        return upi != null;
    }

    public boolean isTezAvailable() {
        return tez != null;
    }

    public boolean isTezOmniAvailable() {
        return tezOmni != null;
    }

    public boolean isUpiIntentAvailable() {
        return upiIntent != null;
    }

    public boolean isPpIntentAvailable() {
        return ppIntent != null;
    }

    public boolean isMerchantInfoAvailable() {
        return merchantInfo != null;
    }

    public boolean isTaxSpecificationAvailable() {
        return taxSpecification != null;
    }

    public boolean isIfscCodeDetailsAvailable() {
        return ifscCodeDetails != null;
    }

    public boolean isSodexoCardInfoAvailable() {
        return sodexoCardInfo != null;
    }

    public boolean isValidateOfferDetailsAvailable() {
        return validateOfferDetails != null;
    }

    public boolean isFetchOfferDetailsAvailable() {
        return fetchOfferDetails != null;
    }

    public boolean isPricingCfDataAvailable() {
        return pricingCfData != null && !pricingCfData.isEmpty();
    }

    public boolean isRegisteredAmtConvFeeAvailable() {
        return registeredAmtConvFee != null && !registeredAmtConvFee.isEmpty();
    }

    public boolean isRecurringAmtConvFeeAvailable() {
        return recurringAmtConvFee != null && !recurringAmtConvFee.isEmpty();
    }

    public boolean isRawResponseAvailable() {
        return rawResponse != null;
    }

    public boolean isPostDataAvailable() {
        return postData != null;
    }

}
