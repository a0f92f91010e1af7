/*
 * Validates a PaymentParams and flattens it into an ordered, URL-encoded form in one call to
 * getPaymentPostParams. The checks run in a fixed order: the nine mandatory fields, the amount,
 * then the mode's own fields through gateway and card, then the SI, convenience-fee and product
 * JSON; the first failure is returned as an error PostData and later fields are never looked at.
 * Blank optional values are left out rather than sent empty, and the mode is matched without
 * regard to case.
 */
package com.payu.paymentparamhelper;

import com.payu.paymentparamhelper.siparams.BeneficiaryDetails;
import com.payu.paymentparamhelper.siparams.SIParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns PaymentParams into the form that is posted to the gateway's payment page for one payment
 * mode (CC, NB, CASH, EMI, upi, INTENT, INTTPV, TEZ, TEZOMNI, NEFTRTGS, BNPL, lazypay, SODEXO, clw, olw,
 * OLA_MONEY). The result is code 0 with the URL-encoded form, or code 5001 with the first missing
 * or invalid field.
 */
public class PaymentPostBuilder {
    public static final int ERROR_CODE = 5001;

    protected final PaymentParams params;
    protected final String paymentMode;

    public PaymentPostBuilder(PaymentParams params, String paymentMode) {
        this.params = params;
        this.paymentMode = paymentMode;
    }

    public PostData getPaymentPostParams() {
        if (params == null) return error("MANDATORY_PRAMS_NOT_PASSED");
        if (paymentMode == null) return error("Invalid payment mode");
        // Insertion order is kept, so the form lists mandatory fields first; re-putting a name
        // keeps its first position and replaces the value.
        LinkedHashMap<String, String> form = new LinkedHashMap<>();
        // Checked in this order, so when both key and hash are blank the message names key; values
        // are sent untrimmed, while whitespace-only counts as missing.
        String[][] mandatory = {{"key", params.getKey()}, {"txnid", params.getTxnId()}, {"amount", params.getAmount()},
                {"productinfo", params.getProductInfo()}, {"firstname", params.getFirstName()}, {"email", params.getEmail()},
                {"surl", params.getSurl()}, {"furl", params.getFurl()}, {"hash", params.getHash()}};
        for (String[] field : mandatory) {
            if (isEmpty(field[1])) return error("Mandatory param " + field[0] + " is missing");
            form.put(field[0], field[1]);
        }
        try {
            // Any text Double accepts passes if not negative: "0" and "10.50" pass, "-1" and "ten"
            // fail.
            if (Double.parseDouble(params.getAmount()) < 0) return error("Invalid amount " + params.getAmount());
        } catch (NumberFormatException e) {
            return error("Invalid amount " + params.getAmount());
        }
        // Optional fields, each sent only when non-blank and under the gateway's name, which may
        // differ from the getter's, as zipCode becomes zipcode.
        put(form, "udf1", params.getUdf1());
        put(form, "udf2", params.getUdf2());
        put(form, "udf3", params.getUdf3());
        put(form, "udf4", params.getUdf4());
        put(form, "udf5", params.getUdf5());
        put(form, "phone", params.getPhone());
        put(form, "lastname", params.getLastName());
        put(form, "address1", params.getAddress1());
        put(form, "address2", params.getAddress2());
        put(form, "city", params.getCity());
        put(form, "state", params.getState());
        put(form, "country", params.getCountry());
        put(form, "zipcode", params.getZipCode());
        put(form, "offer_key", params.getOfferKey());
        put(form, "notifyurl", params.getNotifyURL());
        put(form, "splitRequest", params.getSplitPaymentDetails());
        put(form, "user_credentials", params.getUserCredentials());
        put(form, "additional_charges", params.getAdditionalCharges());
        put(form, "percentage_additional_charges", params.getPercentageAdditionalCharges());
        put(form, "sdk_platform", params.getSdkPlatformData());
        put(form, "twid_customer_hash", params.getTwidCustomerHash());
        put(form, "payment_code", params.getPaymentCode());
        put(form, "cart_details", params.getSkuCartDetails());
        put(form, "partner_webhook_success", params.getPartnerWebhookSuccess());
        put(form, "partner_webhook_failure", params.getPartnerWebhookFailure());
        put(form, "lookupId", params.getLookupId());
        put(form, "loadAmount", params.getLoadAmount());
        put(form, "beneficiary_account_number", params.getBeneficiaryAccountNumber());
        put(form, "beneficiary_ifsc", params.getIfscCode());
        put(form, "outlet_id", params.getOutletId());
        put(form, "device_details", params.getDeviceDetails());
        put(form, "requestUUID", params.getRequestUUID());
        put(form, "combinationUUID", params.getCombinationUUID());
        if (params.getChargeUUIDs() != null && !params.getChargeUUIDs().isEmpty()) {
            // The list becomes one JSON array string, for example ["a","b"], which is then
            // URL-encoded like any other value.
            form.put("chargeUUIDs", new JSONArray(params.getChargeUUIDs()).toString());
        }
        // Sent for every mode.
        form.put("device_type", "1");

        String bankCode = params.getBankCode();
        String error;
        // Mode names are upper-cased in the root locale, so "upi" and "UPI" reach the same case;
        // unknown names fall to the default error.
        switch (paymentMode.toUpperCase(Locale.ROOT)) {
            case "CC":
            case "DC":
                // CC and DC both post pg CC; a blank bank code becomes "CC" instead of an error.
                error = card(form, "CC", isEmpty(bankCode) ? "CC" : bankCode);
                break;
            case "EMI":
                // EMI reuses the card checks under pg EMI, with the caller's bank code required.
                error = card(form, "EMI", bankCode);
                put(form, "subvention_amount", params.getSubventionAmount());
                break;
            case "SODEXO":
                // A source id means a saved Sodexo source, sent with pg CASH and no card; without
                // it the card checks run and saveSodexoCard 1 asks to store the card.
                if (!isEmpty(params.getSodexoSourceId())) {
                    error = gateway(form, "CASH", "SODEXO");
                    form.put("SodexoSourceId", params.getSodexoSourceId());
                } else {
                    error = card(form, "CASH", "SODEXO");
                    if (params.getSaveSodexoCard() == 1) form.put("store_card", "1");
                }
                break;
            case "NB":
                error = gateway(form, "NB", bankCode);
                break;
            case "CASH":
                error = gateway(form, "CASH", bankCode);
                put(form, "walletUrn", params.getWalletUrn());
                break;
            case "OLA_MONEY":
                error = gateway(form, "CASH", "OLAM");
                break;
            case "UPI":
                // A blank vpa is the only way UPI fails, since its bank code is fixed.
                error = isEmpty(params.getVpa()) ? "Mandatory param vpa is missing" : gateway(form, "UPI", "UPI");
                put(form, "vpa", params.getVpa());
                break;
            case "INTENT":
                error = gateway(form, "UPI", "INTENT");
                put(form, "upiAppName", params.getAppName());
                break;
            case "INTTPV":
                error = gateway(form, "UPI", "INTTPV");
                break;
            case "TEZ":
                error = gateway(form, "UPI", "TEZ");
                put(form, "vpa", params.getVpa());
                break;
            case "TEZOMNI":
                error = gateway(form, "UPI", "TEZOMNI");
                put(form, "vpa", params.getVpa());
                break;
            case "NEFTRTGS":
                error = gateway(form, "NEFTRTGS", "NEFTRTGS");
                break;
            case "LAZYPAY":
                error = gateway(form, "BNPL", "LAZYPAY");
                break;
            case "BNPL":
                error = gateway(form, "BNPL", bankCode);
                break;
            case "CLW":
                error = gateway(form, "CLW", bankCode);
                put(form, "walletUrn", params.getWalletUrn());
                break;
            case "OLW":
                error = gateway(form, "OLW", bankCode);
                put(form, "user_token", params.getUserToken());
                OlwParams olw = params.getOlwParams();
                if (olw != null) {
                    put(form, "otp", olw.getOtp());
                    // The OLW token is put after user_token from params, so when both are set the
                    // OLW token wins while the field keeps its first position.
                    put(form, "user_token", olw.getToken());
                    put(form, "mpin", olw.getMpin());
                    put(form, "device_id", olw.getDeviceId());
                }
                break;
            default:
                error = "Invalid payment mode " + paymentMode;
        }
        // Mode errors stop here, before SI, fee and product data are read.
        if (error != null) return error(error);

        SIParams si = params.getSiParams();
        if (si != null) {
            // An SI request always sends si, using "1" when the SI value is blank.
            form.put("si", isEmpty(si.getSi()) ? "1" : si.getSi());
            if (si.getDetails() != null) form.put("si_details", si.getDetails().toJson().toString());
            put(form, "cc_card_type", si.getCcCardType());
            put(form, "cc_category", si.getCcCategory());
            if (si.isFreeTrial()) form.put("free_trial", "1");
            BeneficiaryDetails beneficiary = si.getBeneficiary();
            if (beneficiary != null) {
                try {
                    JSONObject detail = new JSONObject();
                    detail.putOpt("beneficiaryName", beneficiary.getName());
                    detail.putOpt("beneficiaryAccountNumber", beneficiary.getAccountNumber());
                    detail.putOpt("beneficiaryIfsc", beneficiary.getIfscCode());
                    // The account type goes out as its enum constant's name.
                    if (beneficiary.getAccountType() != null) detail.put("beneficiaryAccountType", beneficiary.getAccountType().name());
                    detail.putOpt("verificationMode", beneficiary.getVerificationMode());
                    form.put("beneficiaryDetail", detail.toString());
                } catch (JSONException e) {
                    return error("Invalid beneficiary details");
                }
            }
        }
        if (params.getSiConvenienceFeeData() != null) {
            try {
                form.put("si_convenience_fee", params.getSiConvenienceFeeData().toJson().toString());
            } catch (JSONException e) {
                return error("Invalid SI convenience fee");
            }
        }
        ArrayList<Products> products = params.getProductsList();
        if (products != null && !products.isEmpty()) {
            JSONArray array = new JSONArray();
            try {
                for (Products product : products) array.put(product.toJson());
            } catch (JSONException e) {
                return error("Invalid products");
            }
            form.put("products", array.toString());
        }

        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (body.length() > 0) body.append('&');
                // Names are written raw and values URL-encoded in UTF-8, so "a b&c" is sent as
                // "a+b%26c".
                body.append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            return error(e.getMessage());
        }
        PostData postData = new PostData();
        postData.setCode(0);
        postData.setStatus("SUCCESS");
        postData.setResult(body.toString());
        return postData;
    }

    /** pg and bankcode; the bank code is mandatory. */
    private String gateway(Map<String, String> form, String pg, String bankCode) {
        if (isEmpty(bankCode)) return "Mandatory param bankcode is missing";
        form.put("pg", pg);
        form.put("bankcode", bankCode);
        return null;
    }

    /** A saved card goes by its token; a new one needs a valid number, expiry and CVV. */
    private String card(Map<String, String> form, String pg, String bankCode) {
        String gatewayError = gateway(form, pg, bankCode);
        if (gatewayError != null) return gatewayError;
        // With a token, number and expiry checks are skipped; cvv and expiry are sent only if
        // non-blank, and card_token_type only if not 0.
        if (!isEmpty(params.getCardToken())) {
            form.put("store_card_token", params.getCardToken());
            if (params.getCardTokenType() != 0) form.put("card_token_type", String.valueOf(params.getCardTokenType()));
            put(form, "ccvv", params.getCvv());
            put(form, "ccexpmon", params.getExpiryMonth());
            put(form, "ccexpyr", params.getExpiryYear());
            return null;
        }
        // Spaces are removed before the check and the stripped number is sent, so "4111 1111 1111
        // 1111" goes out as "4111111111111111".
        String number = params.getCardNumber() == null ? "" : params.getCardNumber().replace(" ", "");
        if (!luhn(number)) return "Invalid card number";
        // Expiry parses as a whole number, so "05" and "5.0" give 5 and pass, while "13", "May"
        // and null fail; the text as given, not the parsed number, is sent.
        int month = ParamValues.parseInt(params.getExpiryMonth());
        if (month < 1 || month > 12) return "Invalid expiry month";
        // Only a year that parses to a positive whole number passes, so "0" and "" fail.
        if (ParamValues.parseInt(params.getExpiryYear()) <= 0) return "Invalid expiry year";
        form.put("ccnum", number);
        form.put("ccexpmon", params.getExpiryMonth());
        form.put("ccexpyr", params.getExpiryYear());
        put(form, "ccvv", params.getCvv());
        put(form, "ccname", params.getNameOnCard());
        // Only storeCard 1 asks to save the card, and only then is card_name sent.
        if (params.getStoreCard() == 1) {
            form.put("store_card", "1");
            put(form, "card_name", params.getCardName());
        }
        return null;
    }

    /**
     * Luhn check on 12 to 19 ASCII digits: from the right every second digit is doubled, with 9
     * subtracted when over 9, and the sum must end in 0. For "4111111111111111" the eight
     * undoubled 1s give 8, the seven doubled 1s give 14 and the doubled 4 gives 8, 30 in all, so
     * it passes; any non-digit fails at once.
     */
    static boolean luhn(String number) {
        if (number.length() < 12 || number.length() > 19) return false;
        int sum = 0;
        for (int i = number.length() - 1, n = 0; i >= 0; i--, n++) {
            char c = number.charAt(i);
            if (c < '0' || c > '9') return false;
            int digit = c - '0';
            if (n % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * Skips null and whitespace-only values so no empty field is posted.
     */
    private static void put(Map<String, String> form, String name, String value) {
        if (!isEmpty(value)) form.put(name, value);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Error results carry the plain message in result, where success carries the encoded form.
     */
    private static PostData error(String message) {
        PostData postData = new PostData();
        postData.setCode(ERROR_CODE);
        postData.setStatus("ERROR");
        postData.setResult(message);
        return postData;
    }
}
