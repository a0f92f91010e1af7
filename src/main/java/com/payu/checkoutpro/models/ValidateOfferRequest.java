/*
 * Validates the selected or enforced offers for the current payment and hands the result to an
 * OnValidateOfferListener. sendRequest chooses the offer keys, SKU details and auto-apply flag
 * from InternalConfig and payUPaymentParams, builds card, user and offer request objects, and
 * dispatches validateOffer with this object as callback. onResponse logs the time elapsed since
 * sendRequest and passes the offer details, turned into selected offer info by PaymentOfferUtils,
 * to the listener. offersEnabled carries the auto-apply choice from the key step through the SKU
 * step into the request.
 */
package com.payu.checkoutpro.models;

import com.payu.base.listeners.OnValidateOfferListener;
import com.payu.base.models.InternalConfig;
import com.payu.base.models.OfferInfo;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.utils.LogLevel;
import com.payu.checkoutpro.utils.PaymentModeBuilder;
import com.payu.checkoutpro.utils.PaymentOfferUtils;
import com.payu.checkoutpro.utils.CallbackStatus;
import com.payu.checkoutpro.utils.Priority;
import com.payu.india.Model.PayuResponse;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.ui.model.utils.AnalyticsUtils;
import com.payu.ui.model.utils.SensitiveMasker;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ValidateOfferRequest extends HashRequestBase implements com.payu.india.Interfaces.VerificationResponseCallback {
    /**
     * The constructor casts its last argument to this type, so any other object fails there with
     * ClassCastException; onResponse calls it without a null check.
     */
    public final OnValidateOfferListener offerListener;
    /**
     * Starts true, is turned off when a non-SKU offer is already selected, and is then replaced by
     * the flag returned with the SKU details.
     */
    public boolean offersEnabled;
    public final PayUPaymentParams payUPaymentParams;

    public ValidateOfferRequest(PaymentParams paymentParams, PayUPaymentParams payUPaymentParams, Object obj) {
        super(payUPaymentParams, paymentParams);
        offerListener = (OnValidateOfferListener) obj;
        this.payUPaymentParams = payUPaymentParams;
        this.offersEnabled = true;
    }

    @Override
    public final void onResponse(PayuResponse payuResponse) {
        try {
            // Elapsed milliseconds since sendRequest set startTime.
            long limit = System.currentTimeMillis() - startTime;
            String b = this.payuConfig.getData();
            AnalyticsUtils analyticsUtils = AnalyticsUtils.INSTANCE;
            JSONObject event = analyticsUtils.getAnalyticsJsonWithBasicProperties(null,
                    "CP_API: validate_offer_details", "com.payu.checkoutpro", "PayUCheckoutProWrapper", "3.3.13");
            event.put("event_time", limit);
            JSONObject eventValue = new JSONObject();
            SensitiveMasker masker = SensitiveMasker.INSTANCE;
            eventValue.put("request", masker.maskSensitiveData(b == null ? "" : b));
            event.put("event_value", masker.maskSensitiveData(eventValue.toString()));
            event.put("event_type", LogLevel.Info);
            // Logged as Success for any response, including a null one, before the listener is
            // called.
            event.put("status", CallbackStatus.Success);
            event.put("event_severity", Priority.Low);
            analyticsUtils.addLogInLogListWithoutContext(event);
            // A null response passes null offer details on to buildSelectedOfferInfo.
            this.offerListener.onValidateOfferResponse(PaymentOfferUtils.Companion.buildSelectedOfferInfo(
                    payuResponse != null ?
                            payuResponse.getValidateOfferDetails() : null, this.payUPaymentParams, paymentParams));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final String getApiName() {
        return "validate_offer_details";
    }

    @Override
    public final void sendRequest() {
        InternalConfig internalConfig = InternalConfig.INSTANCE;
        OfferInfo userSelectedOfferInfo = internalConfig.getUserSelectedOfferInfo();
        JSONArray jsonOfferKeys = null;
        // A selected non-SKU offer is validated on its own key with auto-apply off; a selected SKU
        // offer leaves jsonOfferKeys null.
        if (userSelectedOfferInfo != null && !userSelectedOfferInfo.isSkuOffer()) {
            jsonOfferKeys = new JSONArray();
            jsonOfferKeys.put(userSelectedOfferInfo.getOfferKey());
            this.offersEnabled = false;
        }
        List<String> enforcementOfferKeys = payUPaymentParams.getEnforcementOfferKeys();
        // Enforced keys are used only when no offer is selected. Blank keys are dropped, but kept
        // keys are sent untrimmed: ["K1", " ", " K2"] gives ["K1", " K2"], and [" "] leaves the
        // keys null.
        if (internalConfig.getUserSelectedOfferInfo() == null && enforcementOfferKeys != null && !enforcementOfferKeys.isEmpty()) {
            jsonOfferKeys = new JSONArray();
            if (enforcementOfferKeys != null) {
                ArrayList<String> arrayList = new ArrayList<>();
                for (String offerKey : enforcementOfferKeys) {
                    if (StringsKt.trim(offerKey).toString().length() > 0) {
                        arrayList.add(offerKey);
                    }
                }
                for (String offerKey : arrayList) {
                    jsonOfferKeys.put(offerKey);
                }
            }
            if (jsonOfferKeys.length() <= 0) {
                jsonOfferKeys = null;
            }
        }
        InternalConfig internalConfig2 = InternalConfig.INSTANCE;
        // A selected offer that is not a SKU offer is validated without SKU details
        Pair buildSkuDetails;
        if (internalConfig2.getUserSelectedOfferInfo() != null) {
            OfferInfo userSelectedOfferInfo2 = internalConfig2.getUserSelectedOfferInfo();
            if (userSelectedOfferInfo2 == null || !userSelectedOfferInfo2.isSkuOffer()) {
                buildSkuDetails = new Pair<>(null, this.offersEnabled);
            } else {
                // Returns the SKU JSON and the auto-apply flag to use, and that flag replaces
                // offersEnabled below.
                buildSkuDetails = PaymentModeBuilder.buildSkuDetails(payUPaymentParams, this.offersEnabled);
            }
        } else {
            buildSkuDetails = PaymentModeBuilder.buildSkuDetails(payUPaymentParams, this.offersEnabled);
        }
        JSONObject jsonObject = (JSONObject) buildSkuDetails.getFirst();
        this.offersEnabled = (Boolean) buildSkuDetails.getSecond();
        // Set before the request objects are built, so the time logged in onResponse includes
        // building them as well as the call.
        this.startTime = System.currentTimeMillis();
        PaymentParams paymentParams = this.paymentParams;
        String userToken = paymentParams.getUserToken();
        String cardNumber = this.paymentParams.getCardNumber();
        String str = this.paymentParams.getCardToken();
        String category = this.paymentParams.getCategory();
        String paymentCode = this.paymentParams.getPaymentCode();
        boolean autoApply = this.offersEnabled;
        // A non-empty card token wins: with token "t1" the card number is sent as null, and with a
        // null or empty token the raw number is sent.
        com.payu.india.Model.CardTokenRequest build = new com.payu.india.Model.CardTokenRequest.Builder(category, paymentCode).setVpa(paymentParams.getVpa())
                .setCardNumber((str != null && str.length() != 0) ? null : cardNumber).setCardToken(str)
                .setCardTokenType(paymentParams.getCardTokenType()).build();
        com.payu.india.Model.UserDetailsRequest.Builder builder = new com.payu.india.Model.UserDetailsRequest.Builder(userToken)
                .setEmail(paymentParams.getEmail()).setPhoneNo(paymentParams.getPhone());
        // The logged-in phone number is added only when InternalConfig reports personalized
        // offers.
        if (internalConfig2.isUserPersonalizedOffersAvailable()) {
            builder.setLoggedInPhoneNumber(paymentParams.getLoggedInPhoneNumber());
        }
        com.payu.india.Model.UserDetailsRequest userDetail = builder.build();
        com.payu.india.Model.validateOffer.OfferRequest build2 = new com.payu.india.Model.validateOffer.OfferRequest.Builder(paymentParams.getAmount())
                .setOfferKeys(jsonOfferKeys)
                .setPaymentDetail(build)
                .setUserDetail(userDetail)
                .setSkuJson(jsonObject != null ?
                jsonObject.toString() : null)
                .setAutoApply(autoApply)
                .setMerchantKey(paymentParams.getKey()).build();
        // This instance is passed for both callback parameters of validateOffer.
        new com.payu.india.Tasks.PayuTaskDispatcher(this.paymentParams.getKey(), this.payuConfig).validateOffer(build2, this, this);
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
