/*
 * Requests convenience-fee and offer data for one payment mode and hands the parsed result to a
 * two-argument callback. sendRequest builds the fetch request from the payment params, the
 * compounding settings in InternalConfig, one combination per VariableDynamics item and, when
 * useOffers is set, an offer-validation request. It then gives the request to a
 * PayuTaskDispatcher, passing this task, an ObjectResultCallback, for the result. onObjectResult
 * copies the payload's regular and SI fee combinations into a CFandAdditionalCharges, registering
 * each one with CFManager as it goes, and adds an AdditionalCharge when a fee or GST is present.
 * It then calls the callback with that object and the selected-offer info, while offerEligible
 * carries state between the offer steps of sendRequest.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.AdditionalCharge;
import com.payu.base.models.CFandAdditionalCharges;
import com.payu.base.models.ConvenienceFeeCharges;
import com.payu.base.models.FeeCombinations;
import com.payu.base.models.InternalConfig;
import com.payu.base.models.OfferInfo;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PayUSIParams;
import com.payu.base.models.VariableDynamics;
import com.payu.checkoutpro.utils.PaymentModeBuilder;
import com.payu.checkoutpro.utils.PaymentOfferUtils;
import com.payu.india.Model.ApiResponse;
import com.payu.india.Model.fetchConvenienceFee.Charges;
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeCombinations;
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeResponse;
import com.payu.india.Model.validateOffer.ValidateOfferDetails;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.ui.model.managers.CFManager;
import com.payu.ui.model.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConvenienceFeeTask extends HashRequestBase implements com.payu.india.Interfaces.ObjectResultCallback {

    /**
     * Holds the constructor's PaymentParams argument, which also goes to the base constructor;
     * sendRequest reads the txn id, key and amount for the fee request from this field.
     */
    public final PaymentParams paymentParams5;
    /**
     * Raw mode name; CFManager converts it with getModeForCF for the compounding attributes and
     * with getPaymentModeNameForCF for the pricing check.
     */
    public final String paymentMode;
    /**
     * Each item becomes one ConvFeeCombination of its combination key and ibibo code, in list
     * order; the list is iterated without a null check, so it must not be null.
     */
    public final ArrayList<VariableDynamics> dynamics;
    /**
     * When false, no offer request is built and setValidateOfferRequest receives null.
     */
    public final boolean useOffers;
    /**
     * Invoked once per onObjectResult with two arguments: the CFandAdditionalCharges and the
     * selected-offer info.
     */
    public final Function2 callback;
    public final PayUPaymentParams payuParams;
    /**
     * Starts true; sendRequest may set it false for a selected non-SKU offer, then replaces it
     * with the second value from buildSkuDetails and sends it as the auto-apply flag, and nothing
     * here sets it back to true for a later call.
     */
    public boolean offerEligible;

    public ConvenienceFeeTask(PaymentParams paymentParams, PayUPaymentParams payuParams, String paymentMode, ArrayList<VariableDynamics> dynamics, boolean useOffers, Function2 callback) {
        super(payuParams, paymentParams);
        this.paymentParams5 = paymentParams;
        this.paymentMode = paymentMode;
        this.dynamics = dynamics;
        this.useOffers = useOffers;
        this.callback = callback;
        this.payuParams = payuParams;
        offerEligible = true;
    }

    @Override
    public final String getApiName() {
        return "fetchConvFee";
    }

    @Override
    public final void onObjectResult(Object responseObject) {
        ApiResponse apiResponse = (ApiResponse) responseObject;
        CFandAdditionalCharges cfAndAdditionalCharges = new CFandAdditionalCharges();

        Map<String, FetchConvFeeCombinations> cardFeeCombinations = null;
        if (apiResponse != null) {
            FetchConvFeeResponse fetchConvFeeResponse = (FetchConvFeeResponse) apiResponse.getPayload();
            if (fetchConvFeeResponse != null) {
                cardFeeCombinations = fetchConvFeeResponse.getConvFeeCombinations();
            }
        }

        // The fee map is set only when the payload has regular combinations; a present but empty
        // source map still sets an empty map.
        if (cardFeeCombinations != null) {
            HashMap<String, FeeCombinations> cardFeeCombinationsData = new HashMap<>();

            for (Map.Entry<String, FetchConvFeeCombinations> entry : cardFeeCombinations.entrySet()) {
                String key = entry.getKey();
                FetchConvFeeCombinations fetchConvFeeCombinations = entry.getValue();

                // Null entries are skipped entirely, so they are neither stored nor registered
                // with CFManager.
                if (fetchConvFeeCombinations != null) {
                    ConvenienceFeeCharges convenienceFeeCharges;
                    ArrayList<ConvenienceFeeCharges> arrayList = new ArrayList<>();

                    List<Charges> charges = fetchConvFeeCombinations.getCharges();

                    // A null charge list gives a combination with an empty charge list rather than
                    // null.
                    if (charges != null)
                        for (Charges charges2 : charges) {
                            convenienceFeeCharges = new ConvenienceFeeCharges(
                                    charges2.getChargeUUID(),
                                    charges2.getChargeName(),
                                    charges2.getBaseFee(),
                                    charges2.getTaxAmount(),
                                    charges2.getRuleId()
                            );
                            arrayList.add(convenienceFeeCharges);
                        }

                    FeeCombinations feeCombinations = new FeeCombinations(
                            fetchConvFeeCombinations.getCombinationUUID(),
                            fetchConvFeeCombinations.getRequestUUID(),
                            arrayList
                    );

                    // A null key is kept out of the result map, but the combination is still
                    // registered with CFManager under the empty string.
                    if (key != null) {
                        cardFeeCombinationsData.put(key, feeCombinations);
                    }

                    // false marks a regular combination; the SI pass below registers its entries
                    // with true.
                    CFManager.INSTANCE.addCFData((key != null ? key : ""), feeCombinations, false);
                }
            }

            cfAndAdditionalCharges.setFeeCombinations(cardFeeCombinationsData) ;
        }

        // Second pass over the SI fee combinations, using the same conversion and null rules as
        // the regular pass; its results go to setFeeCombinationsSi.
        Map<String, FetchConvFeeCombinations> netBankingFeeCombinations = null;
        if (apiResponse != null) {
            FetchConvFeeResponse fetchConvFeeResponse = (FetchConvFeeResponse) apiResponse.getPayload();
            if (fetchConvFeeResponse != null) {
                netBankingFeeCombinations = fetchConvFeeResponse.getSiConvFeeCombinations();
            }
        }

        if (netBankingFeeCombinations != null) {
            HashMap<String, FeeCombinations> netBankingFeeCombinationsData = new HashMap<>();

            for (Map.Entry<String, FetchConvFeeCombinations> entry : netBankingFeeCombinations.entrySet()) {
                String key = entry.getKey();
                FetchConvFeeCombinations fetchConvFeeCombinations = entry.getValue();

                if (fetchConvFeeCombinations != null) {
                    ConvenienceFeeCharges convenienceFeeCharges;
                    ArrayList<ConvenienceFeeCharges> arrayList = new ArrayList<>();

                    List<Charges> charges = fetchConvFeeCombinations.getCharges();

                    if (charges != null)
                        for (Charges charges2 : charges) {
                            convenienceFeeCharges = new ConvenienceFeeCharges(
                                    charges2.getChargeUUID(),
                                    charges2.getChargeName(),
                                    charges2.getBaseFee(),
                                    charges2.getTaxAmount(),
                                    charges2.getRuleId()
                            );
                            arrayList.add(convenienceFeeCharges);
                        }

                    FeeCombinations feeCombinations = new FeeCombinations(
                            fetchConvFeeCombinations.getCombinationUUID(),
                            fetchConvFeeCombinations.getRequestUUID(),
                            arrayList
                    );

                    if (key != null) {
                        netBankingFeeCombinationsData.put(key, feeCombinations);
                    }

                    CFManager.INSTANCE.addCFData((key != null ? key : ""), feeCombinations, true);
                }
            }

            cfAndAdditionalCharges.setFeeCombinationsSi(netBankingFeeCombinationsData) ;
        }

        // status serves only as a presence flag: it takes the convenience fee and, if that is null
        // or empty, the GST; its own value is never stored.
        String status = null;
        if (apiResponse != null) {
            FetchConvFeeResponse fetchConvFeeResponse = (FetchConvFeeResponse) apiResponse.getPayload();
            if (fetchConvFeeResponse != null) {
                status = fetchConvFeeResponse.getConvenienceFee();
            }
        }

        // The additional charge is set when either of the two values is present
        if (status == null || status.length() == 0) {
            if (apiResponse != null) {
                FetchConvFeeResponse fetchConvFeeResponse = (FetchConvFeeResponse) apiResponse.getPayload();
                if (fetchConvFeeResponse != null) {
                    status = fetchConvFeeResponse.getGst();
                }
            }
        }

        // Set when at least one of the convenience fee or the GST is non-empty; both raw values are passed, so one may
        // be null or empty. For example, a fee of "" and a GST of "10" gives AdditionalCharge("", "10").
        if (!(status == null || status.length() == 0)) {
            String str = null;
            if (apiResponse != null) {
                FetchConvFeeResponse fetchConvFeeResponse = (FetchConvFeeResponse) apiResponse.getPayload();
                if (fetchConvFeeResponse != null) {
                    str = fetchConvFeeResponse.getConvenienceFee();
                }
            }
            String str2 = null;
            if (apiResponse != null) {
                FetchConvFeeResponse fetchConvFeeResponse = (FetchConvFeeResponse) apiResponse.getPayload();
                if (fetchConvFeeResponse != null) {
                    str2 = fetchConvFeeResponse.getGst();
                }
            }
            cfAndAdditionalCharges.setAdditionalCharge(new AdditionalCharge(str, str2));
        }

        Function2 function2 = this.callback;
        // The offer details are null when there is no response or payload; they are passed with
        // both param sets to buildSelectedOfferInfo, and the callback runs after every section
        // above whatever those sections found.
        ValidateOfferDetails apiOfferDetails = null;
        if (apiResponse != null) {
            FetchConvFeeResponse fetchConvFeeResponse = (FetchConvFeeResponse) apiResponse.getPayload();
            if (fetchConvFeeResponse != null) {
                apiOfferDetails = fetchConvFeeResponse.getOfferDetails();
            }
        }

        function2.invoke(cfAndAdditionalCharges, PaymentOfferUtils.Companion.buildSelectedOfferInfo(apiOfferDetails, this.payuParams, this.paymentParams));
    }

    @Override
    public final void sendRequest() {
        // The compounding attributes use the mode as converted by CFManager and the fixed action
        // "capture".
        com.payu.india.Model.fetchConvenienceFee.ConvFeeCompounding convFeeCompounding = new com.payu.india.Model.fetchConvenienceFee.ConvFeeCompounding(CFManager.INSTANCE.getModeForCF(paymentMode), "capture");

        InternalConfig internalConfigInstance = InternalConfig.INSTANCE;
        Boolean disableCompounding = internalConfigInstance.getDisableConvFeeCompounding();

        // Config values override the defaults only when present: a null disable flag, or a null or
        // empty percentage, leaves the object as constructed.
        if (disableCompounding != null) {
            convFeeCompounding.setDisableCompounding(disableCompounding);
        }

        String percentage = internalConfigInstance.getCompoundingPercentage();

        if (percentage != null && percentage.length() > 0) {
            convFeeCompounding.setCompoundingPercentage(percentage);
        }

        Iterable<VariableDynamics> iterable = dynamics;

        // Initial capacity is the list size, or 10 when the iterable is not a Collection, as
        // collectionSizeOrDefault defines.
        ArrayList<com.payu.india.Model.fetchConvenienceFee.ConvFeeCombination> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (VariableDynamics iterator : iterable) {
            VariableDynamics variableDynamics = iterator;
            arrayList.add(new com.payu.india.Model.fetchConvenienceFee.ConvFeeCombination(variableDynamics.getCombinationKey(), variableDynamics.getIbiboCode()));
        }

        // Get the current date and time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Formatted with a 24-hour clock in the device's default time zone, using US locale digits
        // whatever the device language.
        String timeStamp = sdf.format(new Date());

        // An amount that does not parse, such as "abc", gives null and is sent as 0.0, while
        // "10.50" is sent as 10.5.
        Double amount = StringsKt.toDoubleOrNull(paymentParams5.getAmount());
        // The request id is the txnId followed directly by the current millis. For example, "T1" with
        // 123 gives "T1123".
        com.payu.india.Model.fetchConvenienceFee.FetchConvFeeRequest.Builder requestBuilder =
                new com.payu.india.Model.fetchConvenienceFee.FetchConvFeeRequest.Builder()
                        .setPayuId(paymentParams5.getTxnId())
                        .setMerchantKey(paymentParams5.getKey())
                        .setAmount(amount != null ? amount.doubleValue() : 0.0d)
                        .setSource("Android_SDK".toUpperCase(Locale.ROOT))
                        .setTimeStamp(timeStamp)
                        .setRequestId(paymentParams.getTxnId() + System.currentTimeMillis())
                        .setCommonDynamicAttributes(convFeeCompounding);

        // Stays null unless useOffers is set.
        com.payu.india.Model.validateOffer.OfferRequest offerRequest = null;
        if (useOffers) {
            // Starts as an empty array, so if neither branch below replaces it, an empty key list
            // is sent.
            JSONArray enforcedOfferKeys = new JSONArray();

            OfferInfo selectedOfferInfo = InternalConfig.INSTANCE.getUserSelectedOfferInfo();

            // A user-selected offer that is not an SKU offer becomes the only enforced key and
            // lowers offerEligible, which turns off auto-apply.
            if (selectedOfferInfo != null && !selectedOfferInfo.isSkuOffer()) {
                enforcedOfferKeys = new JSONArray();
                enforcedOfferKeys.put(selectedOfferInfo.getOfferKey());

                offerEligible = false;
            }

            List<String> enforcementOfferKeys = payuParams.getEnforcementOfferKeys();

            // Merchant enforcement keys apply only when the user has selected no offer; blank keys
            // are dropped, and if none remain the key list is null. For example, ["OFF1", " ", ""]
            // sends ["OFF1"], while ["  "] sends null.
            if (InternalConfig.INSTANCE.getUserSelectedOfferInfo() == null &&
                    enforcementOfferKeys != null && !enforcementOfferKeys.isEmpty()
            ) {
                enforcedOfferKeys = new JSONArray();
                if (enforcementOfferKeys != null) {
                    // Only keys that are not blank are sent
                    ArrayList<String> nonBlankOfferKeys = new ArrayList<>();
                    for (String offerKey : enforcementOfferKeys) {
                        if (StringsKt.trim(offerKey).toString().length() > 0) {
                            nonBlankOfferKeys.add(offerKey);
                        }
                    }
                    for (String offerKey : nonBlankOfferKeys) {
                        enforcedOfferKeys.put(offerKey);
                    }
                }
                if (enforcedOfferKeys.length() <= 0) {
                    enforcedOfferKeys = null;
                }
            }

            Pair<JSONObject, Boolean> buildSkuDetails;

            // SKU details are built when there is no selected offer or the selected offer is an
            // SKU offer; a selected non-SKU offer sends no SKU JSON and keeps offerEligible as set
            // above.
            if (InternalConfig.INSTANCE.getUserSelectedOfferInfo() != null) {
                OfferInfo selectedOfferInfo2 = InternalConfig.INSTANCE.getUserSelectedOfferInfo();

                if (selectedOfferInfo2 != null && selectedOfferInfo2.isSkuOffer()) {
                    PaymentModeBuilder paymentModeBuilder = PaymentModeBuilder.INSTANCE;
                    buildSkuDetails = PaymentModeBuilder.buildSkuDetails(payuParams, offerEligible);
                } else {
                    buildSkuDetails = new Pair<>(null, offerEligible);
                }
            } else {
                PaymentModeBuilder paymentModeBuilder = PaymentModeBuilder.INSTANCE;
                buildSkuDetails = PaymentModeBuilder.buildSkuDetails(payuParams, offerEligible);
            }

            JSONObject skuDetail = buildSkuDetails.getFirst();
            // The flag returned by buildSkuDetails replaces offerEligible and becomes the
            // auto-apply value of the offer request.
            offerEligible = buildSkuDetails.getSecond();

            // The inherited startTime is set only on this offer path.
            this.startTime = System.currentTimeMillis();

            // The raw card number is sent only when the card token is null or empty; when there is
            // a token, the number is null and the token fields identify the card.
            com.payu.india.Model.CardTokenRequest cardTokenRequest = new com.payu.india.Model.CardTokenRequest.Builder(
                    paymentParams.getCategory(),
                    paymentParams.getPaymentCode()
            )
                    .setVpa(paymentParams.getVpa())
                    .setCardNumber(paymentParams.getCardToken() == null || paymentParams.getCardToken().length() == 0 ? paymentParams.getCardNumber() : null)
                    .setCardToken(paymentParams.getCardToken())
                    .setCardTokenType(paymentParams.getCardTokenType())
                    .build();

            com.payu.india.Model.UserDetailsRequest.Builder userDetailsBuilder =
                    new com.payu.india.Model.UserDetailsRequest.Builder(paymentParams.getUserToken())
                            .setEmail(paymentParams.getEmail())
                            .setPhoneNo(paymentParams.getPhone());
            // The logged-in phone number is added only when personalized offers are available;
            // email and phone are always set.
            if (InternalConfig.INSTANCE.isUserPersonalizedOffersAvailable()) {
                userDetailsBuilder.setLoggedInPhoneNumber(paymentParams.getLoggedInPhoneNumber());
            }
            com.payu.india.Model.UserDetailsRequest userDetailsRequest = userDetailsBuilder.build();

            com.payu.india.Model.validateOffer.OfferRequest.Builder offerRequestBuilder =
                    new com.payu.india.Model.validateOffer.OfferRequest.Builder(paymentParams.getAmount())
                            .setOfferKeys(enforcedOfferKeys)
                            .setPaymentDetail(cardTokenRequest)
                            .setUserDetail(userDetailsRequest)
                            .setSkuJson(skuDetail != null ? skuDetail.toString() : null)
                            .setAutoApply(offerEligible)
                            .setMerchantKey(paymentParams.getKey());

            offerRequest = offerRequestBuilder.build();
        }

        // setSi checks the SI params in PaymentParams, while setSiTxn and the SI details below
        // check those in PayUPaymentParams.
        requestBuilder.setValidateOfferRequest(offerRequest)
                .setSi(paymentParams.getSiParams() != null)
                .setPricingCfEnable(Utils.INSTANCE.isPricingLiveModeEnabled(CFManager.INSTANCE.getPaymentModeNameForCF(paymentMode)))
                .setAdditionalCharges(payuParams.getAdditionalCharges())
                .setPercentageAdditionalCharges(payuParams.getPercentageAdditionalCharges());

        PaymentModeBuilder paymentModeBuilder = PaymentModeBuilder.INSTANCE;
        requestBuilder.setSiDetails(PaymentModeBuilder.toSiParamsDetails(payuParams.getPayUSIParams()));
        PayUSIParams payUSIParams = payuParams.getPayUSIParams();
        // Without PayU SI params, the free-trial flag is null and the SI-transaction flag false.
        requestBuilder.setFreeTrial(payUSIParams != null ? Boolean.valueOf(payUSIParams.isFreeTrial()) : null)
                .setSiTxn(payuParams.getPayUSIParams() != null)
                .setVariableDynamicAttributes(arrayList);
        com.payu.india.Model.fetchConvenienceFee.FetchConvFeeRequest convenienceFeeRequest = requestBuilder.build();

        // The dispatcher uses the merchant key and the inherited payuConfig, and this task is
        // passed in both trailing positions, so its onObjectResult is where the result is handled.
        com.payu.india.Tasks.PayuTaskDispatcher payuTaskDispatcher = new com.payu.india.Tasks.PayuTaskDispatcher(paymentParams.getKey(), payuConfig);
        payuTaskDispatcher.fetchConvenienceFee(convenienceFeeRequest, this, this);
    }

}
