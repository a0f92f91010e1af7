/*
 * Looks up a card's BIN (Bank Identification Number) details and hands the result to the callback
 * as a BinBaseDetails. sendRequest builds a BinBaseDetailsRequest from the BIN or card token, the
 * payment params, InternalConfig settings and an optional offer request. It dispatches that
 * request through PayuTaskDispatcher, and the reply comes back to onObjectResult. onObjectResult
 * maps the card information into a CardBinInfo, using static state in PaymentModeBuilder (the
 * cached payuResponse and emiOptions) for charges, tax and EMI. Those caches must be filled before
 * the reply arrives, or those values fall back to zero or null. The callback gets a BinBaseDetails
 * on every result, even an empty one when the response or its payload is null.
 */
package com.payu.checkoutpro.models;

import android.app.Activity;
import android.content.Context;

import com.payu.base.models.BinBaseDetails;
import com.payu.base.models.CardBinInfo;
import com.payu.base.models.CardScheme;
import com.payu.base.models.CardType;
import com.payu.base.models.EMIOption;
import com.payu.base.models.EmiType;
import com.payu.base.models.InternalConfig;
import com.payu.base.models.OfferInfo;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PayUSIParams;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentType;
import com.payu.checkoutpro.R;
import com.payu.checkoutpro.utils.PaymentOfferUtils;
import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.checkoutpro.utils.PaymentModeBuilder;
import com.payu.india.Model.ApiResponse;
import com.payu.india.Model.CardInformation;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.TaxSpecification;
import com.payu.india.Model.binBaseDetails.BinBaseDetailsResponse;
import com.payu.india.Model.validateOffer.ValidateOfferDetails;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.ui.model.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the BIN details of a card and maps them into a BinBaseDetails object for the callback.
 */
public final class BinDetailsTask extends HashRequestBase implements com.payu.india.Interfaces.ObjectResultCallback {

    public final Context context;
    public final String cardBin;
    public final String cardToken;
    public final String cardNumber;
    public final String userIdentifier;
    /**
     * Starts true. sendRequest clears it when a non-SKU offer is selected, replaces it with the
     * second element of the SKU pair, and sends it as the offer request's autoApply flag.
     */
    public boolean offerApplied;
    /**
     * Gates both the offer request in sendRequest and the reading of the selected offer info in
     * onObjectResult.
     */
    public final boolean offerEnabled;
    public final PaymentParams requestParams;
    public final PayUPaymentParams payUPaymentParams;
    /**
     * Invoked once per result with the built BinBaseDetails.
     */
    public final Function1 callback;

    /**
     * Constructor for the BinDetailsTask class.
     *
     * @param context The calling activity.
     */
    public BinDetailsTask(Activity context, String cardBin, String cardToken, String cardNumber, String userIdentifier, boolean offerEnabled, PaymentParams requestParams, PayUPaymentParams payUPaymentParams, Function1 callback) {
        super(payUPaymentParams, requestParams);
        this.context = context;
        this.cardBin = cardBin;
        this.cardToken = cardToken;
        this.cardNumber = cardNumber;
        this.userIdentifier = userIdentifier;
        this.offerEnabled = offerEnabled;
        this.requestParams = requestParams;
        this.callback = callback;
        this.payUPaymentParams = payUPaymentParams;
        // The true value is what buildSkuDetails receives when no offer is selected.
        this.offerApplied = true;
    }

    @Override
    public final void onObjectResult(Object result) {
        // A null result skips all card mapping and the offer section. The callback still gets an
        // empty BinBaseDetails.
        ApiResponse apiResponse = (ApiResponse) result;
        ValidateOfferDetails validateOfferDetails = null;
        BinBaseDetails binBaseDetails = new BinBaseDetails();
        if (apiResponse != null) {
            BinBaseDetailsResponse binBaseDetailsResponse = (BinBaseDetailsResponse) apiResponse.getPayload();
            if (binBaseDetailsResponse != null) {
                CardInformation cardInformation = binBaseDetailsResponse.getCardInformation();
                if (cardInformation != null) {
                    Context context = this.context;
                    PayUPaymentParams payUParams = this.payUPaymentParams;
                    // Re-reads the same payload, which is already known to be non-null here. The
                    // regular and SI pricing maps are captured for the pricing step at the end.
                    BinBaseDetailsResponse feeResponse = (BinBaseDetailsResponse) apiResponse.getPayload();
                    HashMap feeCombinations;
                    if (feeResponse != null) {
                        feeCombinations = feeResponse.getCfPricing();
                    } else {
                        feeCombinations = null;
                    }
                    BinBaseDetailsResponse feeResponseSi = (BinBaseDetailsResponse) apiResponse.getPayload();
                    HashMap feeCombinationsSi;
                    if (feeResponseSi != null) {
                        feeCombinationsSi = feeResponseSi.getSiCfPricing();
                    } else {
                        feeCombinationsSi = null;
                    }
                    CardBinInfo cardBinInfo = new CardBinInfo();
                    Boolean domestic = cardInformation.getDomesticCard();
                    // A missing domestic flag counts as not domestic.
                    cardBinInfo.setDomestic(domestic == null ? false : domestic.booleanValue());
                    String cardSchemeName = cardInformation.getCardType();
                    // A null card type name is looked up as an empty string rather than passed as
                    // null.
                    cardBinInfo.setCardScheme(CheckoutUtils.getCardScheme(cardSchemeName == null ? "" : cardSchemeName));
                    String cardTypeName = cardInformation.getCardCategory();
                    // Only a case-insensitive "CC" gives CardType.CC. Anything else, including
                    // null, gives DC. For example, "cc" maps to CC and "DEBIT" maps to DC.
                    cardBinInfo.setCardType(StringsKt.equals(cardTypeName == null ? "" : cardTypeName, "CC", true) ? CardType.CC : CardType.DC);
                    cardBinInfo.setIssuingBank(cardInformation.getBankName());
                    // When the charge is at BIN level, the charge is taken from this response, not from the
                    // cached charge lists below.
                    if (cardInformation.isBinLevel()) {
                        String chargeValue = cardInformation.getConvenienceFee();
                        Double parsedCharge;
                        double baseCharge;
                        // A null or unparseable fee counts as 0. For example, fee "20" and GST
                        // "3.6" give an additional charge of 23.6 and a GST flat value of 3.6.
                        if (chargeValue != null && (parsedCharge = StringsKt.toDoubleOrNull(chargeValue)) != null) {
                            baseCharge = parsedCharge;
                        } else {
                            baseCharge = 0.0;
                        }
                        String gstValue = cardInformation.getGst();
                        Double parsedGst;
                        double gstCharge;
                        if (gstValue != null && (parsedGst = StringsKt.toDoubleOrNull(gstValue)) != null) {
                            gstCharge = parsedGst;
                        } else {
                            gstCharge = 0.0;
                        }
                        cardBinInfo.setAdditionalCharge(baseCharge + gstCharge);
                        // Parses the same GST string again, so the flat value always equals the
                        // GST part of the charge above.
                        String gstFlatValue = cardInformation.getGst();
                        Double gstFlat;
                        if (gstFlatValue == null || (gstFlat = StringsKt.toDoubleOrNull(gstFlatValue)) == null) {
                            gstFlat = 0.0;
                        }
                        cardBinInfo.setGstFlatValue(gstFlat);
                    } else {
                        // Without a BIN-level charge, the charge comes from the charge lists
                        // cached in the static payuResponse.
                        PayuResponse payuResponse = PaymentModeBuilder.payuResponse;
                        double additionalCharge;
                        // The card type was set to CC or DC above, so the charge becomes 0.0 when
                        // no card scheme was resolved.
                        if (cardBinInfo.getCardType() != null && cardBinInfo.getCardScheme() != null) {
                            ArrayList chargeList;
                            // Credit cards look in the credit-card list, all other cards in the debit-card list.
                            if (cardBinInfo.getCardType() == CardType.CC) {
                                chargeList = payuResponse != null ? payuResponse.getCreditCards() : null;
                            } else {
                                chargeList = payuResponse != null ? payuResponse.getDebitCards() : null;
                            }
                            if (cardBinInfo.getCardType() == CardType.CC) {
                                CardScheme scheme = cardBinInfo.getCardScheme();
                                String schemeName = scheme != null ? scheme.name() : null;
                                // Visa and Mastercard credit cards use the generic CC charges
                                if (StringsKt.equals(schemeName, CardScheme.VISA.name(), false)
                                        || StringsKt.equals(schemeName, CardScheme.MAST.name(), false)) {
                                    // Looked up under the key "CC" in the credit-card list, not under the scheme
                                    // name.
                                    additionalCharge = CheckoutUtils.getBankAmount(CardType.CC.name(), payuResponse != null ? payuResponse.getCreditCards() : null);
                                } else {
                                    // Other credit card schemes are looked up by their own scheme
                                    // name in the credit-card list.
                                    additionalCharge = CheckoutUtils.getBankAmount(schemeName, chargeList);
                                }
                            } else {
                                CardScheme scheme = cardBinInfo.getCardScheme();
                                // Debit cards are looked up by scheme name in the debit-card list.
                                additionalCharge = CheckoutUtils.getBankAmount(scheme != null ? scheme.name() : null, chargeList);
                            }
                        } else {
                            additionalCharge = 0.0;
                        }
                        cardBinInfo.setAdditionalCharge(additionalCharge);
                    }
                    PayuResponse payuResponse1 = PaymentModeBuilder.payuResponse;
                    Double gstPercentage;
                    // With no cached response the GST percentage is 0.0. With a response but no
                    // tax value for this card type it is null. A value such as "18" becomes 18.0,
                    // and a non-numeric value makes parseDouble throw.
                    if (cardBinInfo.getCardType() != null && payuResponse1 != null) {
                        TaxSpecification taxSpecification = payuResponse1.getTaxSpecification();
                        String taxValue;
                        if (cardBinInfo.getCardType() == CardType.CC) {
                            taxValue = taxSpecification != null ? taxSpecification.getCcTaxValue() : null;
                        } else {
                            taxValue = taxSpecification != null ? taxSpecification.getDcTaxValue() : null;
                        }
                        gstPercentage = taxValue != null ? Double.valueOf(Double.parseDouble(taxValue)) : null;
                    } else {
                        gstPercentage = 0.0;
                    }
                    cardBinInfo.setGstPercentageValue(gstPercentage);
                    Boolean siSupported = cardInformation.isSiSupported();
                    cardBinInfo.setSiSupported(siSupported != null ? siSupported.booleanValue() : false);
                    String str3 = "";
                    // On SI transactions the bank-down flag is set only for cards that support SI,
                    // and is otherwise left at its default. Non-SI transactions always check the
                    // issuing bank against the cached list, with a null bank checked as "".
                    if (payUParams.getPayUSIParams() != null) {
                        if (cardBinInfo.isSiSupported()) {
                            String issuingBank2 = cardBinInfo.getIssuingBank();
                            cardBinInfo.setBankDown(CheckoutUtils.isInCachedList(issuingBank2 == null ? str3 : issuingBank2));
                        }
                    } else {
                        String issuingBank3 = cardBinInfo.getIssuingBank();
                        cardBinInfo.setBankDown(CheckoutUtils.isInCachedList(issuingBank3 == null ? str3 : issuingBank3));
                    }
                    // The category is set from the raw card type string of the response, not from
                    // the resolved CardType.
                    cardBinInfo.setCardCategory(cardInformation.getCardType());
                    // This filter uses the keys payment_type, card_type and card_scheme, which are
                    // checked by matchesPaymentFilter.
                    HashMap paymentFilter = new HashMap<>();
                    paymentFilter.put("payment_type", PaymentType.CARD.name());
                    CardType cardType2 = cardBinInfo.getCardType();
                    paymentFilter.put("card_type", cardType2 != null ? cardType2.name() : null);
                    CardScheme cardScheme = cardBinInfo.getCardScheme();
                    paymentFilter.put("card_scheme", cardScheme != null ? cardScheme.name() : null);
                    // When the filter rejects the card, the message comes from resources. The
                    // message is null if there is no context.
                    if (cardBinInfo.getCardType() != null && !CheckoutUtils.matchesPaymentFilter(paymentFilter)) {
                        cardBinInfo.setMessage(context != null ? context.getString(R.string.payu_payment_mode_is_not_allowed) : null);
                    }
                    // Look up the credit card EMI option offered by the issuing bank
                    EMIOption emiOption = null;
                    // The search runs only for credit cards with cached EMI options. It takes the
                    // first CC-type EMIOption whose sub-options contain a bank short name equal to
                    // the issuing bank, compared case-sensitively. The labelled break leaves both
                    // loops at the first match, and no match leaves the EMI option null.
                    ArrayList<PaymentOption> emiOptions = PaymentModeBuilder.emiOptions;
                    if (emiOptions != null && !emiOptions.isEmpty() && cardBinInfo.getCardType() == CardType.CC) {
                        findEmiOption:
                        for (PaymentOption paymentOption : emiOptions) {
                            if (paymentOption instanceof EMIOption && ((EMIOption) paymentOption).getEmiType() == EmiType.CC) {
                                ArrayList<PaymentOption> optionList = paymentOption.getOptionList();
                                if (optionList == null) {
                                    optionList = new ArrayList<>();
                                }
                                for (PaymentOption bankOption : optionList) {
                                    if (bankOption instanceof EMIOption) {
                                        String bankShortName = ((EMIOption) bankOption).getBankShortName();
                                        if (bankShortName != null && bankShortName.equals(cardBinInfo.getIssuingBank())) {
                                            emiOption = (EMIOption) bankOption;
                                            break findEmiOption;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    cardBinInfo.setEmiOption(emiOption);
                    // The bank code is the key that prepareFeeCombinations uses below.
                    cardBinInfo.setBankCode(cardInformation.getIbiboCode());

                    binBaseDetails.setCardBinInfo(cardBinInfo);

                    Utils utils = Utils.INSTANCE;
                    CardType cardType3 = cardBinInfo.getCardType();
                    // Live-mode pricing is checked per card type name ("CC" or "DC"). When it is
                    // on, the converted regular fee combinations are attached, and the SI ones are
                    // attached only for SI-supporting cards.
                    if (utils.isPricingLiveModeEnabled(cardType3 != null ? cardType3.name() : null)) {
                        binBaseDetails.setFeeCombinations(PaymentOfferUtils.Companion.toFeeCombinations(feeCombinations));
                        PaymentOfferUtils.Companion.prepareFeeCombinations(cardBinInfo.getBankCode(), feeCombinations);
                        if (cardBinInfo.isSiSupported()) {
                            binBaseDetails.setFeeCombinationsSi(PaymentOfferUtils.Companion.toFeeCombinations(feeCombinationsSi));
                            PaymentOfferUtils.Companion.prepareFeeCombinations(cardBinInfo.getBankCode(), feeCombinationsSi);
                        }
                    }
                }
            }
        }
        // The offer section runs even when the card information was null, but only when offers are
        // enabled for this task.
        if (offerEnabled) {
            if (apiResponse != null) {
                BinBaseDetailsResponse offerResponse = (BinBaseDetailsResponse) apiResponse.getPayload();
                if (offerResponse != null) {
                    validateOfferDetails = offerResponse.getValidateOfferDetails();
                }
            }
            // The selected offer info is built only when the payload carries validate-offer
            // details.
            if (validateOfferDetails != null && apiResponse != null) {
                BinBaseDetailsResponse offerResponse = (BinBaseDetailsResponse) apiResponse.getPayload();
                if (offerResponse != null) {
                    ValidateOfferDetails offerDetails = offerResponse.getValidateOfferDetails();
                    if (offerDetails != null) {
                        binBaseDetails.setSelectedOfferInfo(PaymentOfferUtils.Companion.buildSelectedOfferInfo(offerDetails, this.payUPaymentParams, requestParams));
                    }
                }
            }
        }
        // Reached on every path, so the caller always gets a reply.
        callback.invoke(binBaseDetails);
    }

    @Override
    public final void sendRequest() {
        Utils utils = Utils.INSTANCE;
        // Sent as true if live-mode pricing is on for any of the keys "Cards", "CC" or "DC".
        boolean pricingLiveMode = utils.isPricingLiveModeEnabled("Cards") || utils.isPricingLiveModeEnabled("CC")
                || utils.isPricingLiveModeEnabled("DC");
        String cardBin = this.cardBin;
        String cardToken = this.cardToken;
        String cardNumber = this.cardNumber;
        String userIdentifier = this.userIdentifier;
        InternalConfig config = InternalConfig.INSTANCE;
        OfferInfo userSelectedOfferInfo = config.getUserSelectedOfferInfo();
        JSONArray jSONArray;
        // A selected non-SKU offer sends its key as the only offer key and turns auto-apply off.
        // Otherwise no offer keys are sent.
        if (userSelectedOfferInfo != null && !userSelectedOfferInfo.isSkuOffer()) {
            jSONArray = new JSONArray();
            jSONArray.put(userSelectedOfferInfo.getOfferKey());
            this.offerApplied = false;
        } else {
            jSONArray = null;
        }
        // SKU offers carry their details as JSON instead of offer keys
        Pair skuOffer;
        // A selected non-SKU offer sends no SKU JSON and keeps the current offerApplied value,
        // which is false at this point. With no selected offer, or a selected SKU offer,
        // buildSkuDetails supplies both the JSON and the flag.
        if (config.getUserSelectedOfferInfo() != null) {
            OfferInfo selectedOffer = config.getUserSelectedOfferInfo();
            if (selectedOffer == null || !selectedOffer.isSkuOffer()) {
                skuOffer = new Pair<>(null, offerApplied);
            } else {
                skuOffer = PaymentModeBuilder.buildSkuDetails(payUPaymentParams, offerApplied);
            }
        } else {
            skuOffer = PaymentModeBuilder.buildSkuDetails(payUPaymentParams, offerApplied);
        }
        JSONObject jSONObject = (JSONObject) skuOffer.getFirst();
        offerApplied = (Boolean) skuOffer.getSecond();
        PaymentParams params = requestParams;
        String userToken = paymentParams.getUserToken();
        boolean autoApply = offerApplied;
        // The card number goes to the offer's payment detail only as the BIN, and only when there
        // is no card token. When a non-empty token is present, the card number field is null and
        // the token is sent instead.
        com.payu.india.Model.CardTokenRequest cardTokenRequest = new com.payu.india.Model.CardTokenRequest.Builder(cardNumber, userIdentifier).setVpa(params.getVpa())
                .setCardNumber(cardToken != null && cardToken.length() != 0 ? null : cardBin).setCardToken(cardToken).setCardTokenType(params.getCardTokenType()).build();
        com.payu.india.Model.UserDetailsRequest.Builder userDetailsBuilder = new com.payu.india.Model.UserDetailsRequest.Builder(userToken).setEmail(params.getEmail()).setPhoneNo(params.getPhone());
        // The logged-in phone number is added only when personalized offers are available.
        if (config.isUserPersonalizedOffersAvailable()) {
            userDetailsBuilder.setLoggedInPhoneNumber(params.getLoggedInPhoneNumber());
        }
        com.payu.india.Model.UserDetailsRequest userDetailsRequest = userDetailsBuilder.build();
        com.payu.india.Model.validateOffer.OfferRequest offerRequest = new com.payu.india.Model.validateOffer.OfferRequest.Builder(params.getAmount())
                .setOfferKeys(jSONArray).setPaymentDetail(cardTokenRequest).setUserDetail(userDetailsRequest).setSkuJson(jSONObject != null ? jSONObject.toString() : null)
                .setAutoApply(autoApply).setMerchantKey(params.getKey()).build();
        com.payu.india.Model.binBaseDetails.BinBaseDetailsRequest.Builder builder = new com.payu.india.Model.binBaseDetails.BinBaseDetailsRequest.Builder(this.cardBin)
                .setAmount(paymentParams.getAmount()).setTxnId(paymentParams.getTxnId()).setMerchantKey(paymentParams.getKey()).setPlatform("Android_SDK")
                .setAdditionalCharges(paymentParams.getAdditionalCharges()).setPercentageAdditionalCharges(paymentParams.getPercentageAdditionalCharges()).setPricingLiveMode(pricingLiveMode)
                .setSiTxn(payUPaymentParams.getPayUSIParams() != null)
                .setDisableConvFeeCompounding(config.getDisableConvFeeCompounding()).setCompoundingPercentage(config.getCompoundingPercentage())
                .setSiTxn(payUPaymentParams.getPayUSIParams() != null)
                .setOfferRequest(!config.isOfferEnabled() || !offerEnabled ? null : offerRequest);
        com.payu.india.Model.binBaseDetails.BinBaseDetailsRequest.Builder siBuilder = builder.setSiParamsDetails(PaymentModeBuilder.toSiParamsDetails(payUPaymentParams.getPayUSIParams()));
        PayUSIParams payUSIParams = payUPaymentParams.getPayUSIParams();
        // The free-trial flag is null when there are no SI params, and otherwise mirrors them.
        com.payu.india.Model.binBaseDetails.BinBaseDetailsRequest binRequest = siBuilder.setFreeTrial(payUSIParams != null
                ? Boolean.valueOf(payUSIParams.isFreeTrial()) : null).build();
        // This task is passed as the result callback, so the reply arrives in onObjectResult.
        new com.payu.india.Tasks.PayuTaskDispatcher(paymentParams.getKey(), payuConfig).fetchBinBaseDetails(binRequest, this, this);
    }

    @Override
    public final String getApiName() {
        // Gives the API name "binBaseDetails".
        return "binBaseDetails";
    }
}
