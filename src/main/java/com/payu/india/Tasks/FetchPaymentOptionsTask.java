/*
 * Fetches a merchant's payment options in a background task. The first config's environment code
 * picks an HTTPS endpoint, its data string is posted, and the details object of the JSON reply
 * becomes a PayuResponse holding offers, down issuing banks, merchant settings, tax values and one
 * list per payment type. The private parsers all read that same details object, matching each
 * option's offer references against its top-level offers array and its down flag against its
 * downInfo object. doInBackground runs the fetch, and onPostExecute hands the result to the
 * callback given to the constructor. A PostData on the response carries the status code, status
 * text and message for success or for the failure that was caught.
 */
package com.payu.india.Tasks;

import android.util.Log;

import com.payu.india.Interfaces.BankResponseCallback;
import com.payu.india.Model.BeneficiaryBank;
import com.payu.india.Model.Bnpl;
import com.payu.india.Model.Emi;
import com.payu.india.Model.MerchantInfo;
import com.payu.india.Model.MerchantParamInfo;
import com.payu.india.Model.PayUEmiTenures;
import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuOffer;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Model.TaxSpecification;
import com.payu.india.Model.Upi;
import com.payu.india.Payu.PayuHttp;
import com.payu.india.Payu.v2ApiResponseParser.V2ApiResponseParser;
import com.payu.india.Tasks.base.BaseTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results pass through Object, so doInBackground and onPostExecute cast them. The work is done in
 * fetchResponse, and the outcome reaches the caller only through the callback.
 */
public class FetchPaymentOptionsTask extends BaseTask {

    /**
     * Receives the parsed response in deliverResponse, and is the only way a caller sees the
     * outcome, errors included.
     */
    private BankResponseCallback callback;

    /**
     * The callback is stored for later use and is first called once the task finishes.
     */
    public FetchPaymentOptionsTask(BankResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds one PaymentDetails per key of paymentOptions.<type>.all, with the key as the bank
     * code. Callers check that path with hasPaymentOption first, because each getJSONObject here
     * throws JSONException when a level is missing, and fetchResponse turns that into an error
     * result. The list follows the JSON object's key order; only nb and cash are sorted by name
     * afterwards.
     */
    private ArrayList parsePaymentDetails(JSONObject postObj, String type) throws JSONException {
        JSONObject optionObj = postObj.getJSONObject("paymentOptions").getJSONObject(type).getJSONObject("all");
        Iterator<String> keys = optionObj.keys();
        ArrayList paymentDetailsArrayList = new ArrayList();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject jsonObject = optionObj.getJSONObject(key);
            PaymentDetails pd = new PaymentDetails();
            pd.setBankCode(key);
            pd.setBankName(jsonObject.optString("title"));
            pd.setAdditionalCharge(jsonObject.optString("additionalCharge"));
            pd.setSecureWebview(jsonObject.optBoolean("secureWebview"));
            // For cc and dc this is always false, since isInDownInfo ignores those types; for
            // other types the key is looked up in downInfo.<type>.
            pd.setIsDown(isInDownInfo(postObj.optJSONObject("downInfo"), type, key));
            // an entry may name its own flow (e.g. a wallet paid with an MPIN: OLW)
            pd.setPaymentState(jsonObject.optString("paymentState", flowState(type)));
            // Null when the entry has no offers array or the response has no top-level offers;
            // otherwise the matched subset, which may be empty.
            pd.setOffers(parseOffers(postObj.optJSONArray("offers"), jsonObject.optJSONArray("offers")));
            JSONArray modeArray = jsonObject.optJSONArray("verificationMode");
            // Modes are set only for a non-empty array, so an absent or empty one leaves whatever
            // PaymentDetails holds by default.
            if (modeArray != null && modeArray.length() > 0) {
                pd.setVerificationModeList(toStringList(modeArray));
            }
            paymentDetailsArrayList.add(pd);
        }
        return paymentDetailsArrayList;
    }

    /**
     * Splits on commas, trims each piece, drops empty pieces and lowercases the rest; for example
     * "UPI, NB ,,cc" gives [upi, nb, cc]. Null or empty input gives an empty list, never null.
     */
    private ArrayList toLowerCaseList(String commaSeparatedValues) {
        ArrayList arrayList = new ArrayList<>();

        if (commaSeparatedValues != null && !commaSeparatedValues.isEmpty()) {
            String[] values = commaSeparatedValues.split(",");
            for (String value : values) {
                value = value.trim();
                if (!value.isEmpty()) {
                    arrayList.add(value.toLowerCase(Locale.ROOT));
                }
            }
        }
        return arrayList;
    }

    /**
     * Copies each array element as its toString text, so a number becomes its decimal text; a null
     * array gives an empty list.
     */
    private ArrayList toStringList(JSONArray jsonArray) {
        ArrayList arrayList = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    arrayList.add(jsonArray.get(i).toString());
                } catch (JSONException e) {
                    // An element that get cannot return is logged and left out, so one bad element
                    // does not fail the whole list.
                    Log.d(getClass().getSimpleName(), "JSONException " + e.getMessage());
                }
            }
        }
        return arrayList;
    }

    /**
     * Tells whether code paymentType appears in the downInfo array under key opt; for example
     * downInfo {"nb":["ABC"]} with opt "nb" and code "abc" gives true. A missing or empty
     * downInfo, a null opt, or a missing or empty array gives false.
     */
    private boolean isInDownInfo(JSONObject paymentDownInfo, String opt, String paymentType) {
        // Card types cc and dc are never reported down here, whatever downInfo lists for them.
        if (paymentDownInfo != null && paymentDownInfo.length() != 0 && opt != null && !opt.equalsIgnoreCase("cc") && !opt.equalsIgnoreCase("dc")) {
            JSONArray downBanks = paymentDownInfo.optJSONArray(opt);
            if (downBanks != null && downBanks.length() != 0) {
                for (int k = 0; k < downBanks.length(); k++) {
                    // Codes are compared without regard to case, and the first match ends the
                    // search.
                    if (downBanks.optString(k) != null && downBanks.optString(k).equalsIgnoreCase(paymentType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The flow (a PaymentState name) that an option of this kind takes in checkout, which the
     * checkout filters each list by: a card EMI asks for the card and tenure, cardless EMI and
     * pay-later for the phone, a meal card for the full card, UPI apps go by intent, the rest pay
     * straight away.
     */
    private static String flowState(String type) {
        switch (type) {
            case "emi_cc": return "CardTenureEligibility";
            case "emi_dc": return "CardnumMobileTenureEligibility";
            case "emi_other": return "CardnumTenureEligibility";
            case "emi_cardless": case "bnpl": return "MobileEligibility";
            case "mc": return "FullCard";
            case "TEZ": case "TEZOMNI": case "INTENT": return "INTENT";
            default: return "Default";
        }
    }

    /**
     * Reads paymentOptions.emi.all.<type>.all, where type is cc, dc, other or cardless. It builds
     * one Emi per bank key, with one PayUEmiTenures per key of that bank's tenureOptions. Returns
     * null when that sub-type or its all object is absent; the caller treats that the same as an
     * empty list.
     */
    private ArrayList parseEmiOptions(JSONObject postObj, String type) throws JSONException {
        JSONObject optionObj = postObj.getJSONObject("paymentOptions").getJSONObject("emi").getJSONObject("all").optJSONObject(type);
        if (optionObj == null || optionObj.optJSONObject("all") == null) {
            return null;
        }
        optionObj = optionObj.getJSONObject("all");
        Iterator<String> keys = optionObj.keys();
        ArrayList emiArrayList = new ArrayList();
        while (keys.hasNext()) {
            String bank = keys.next();
            JSONObject jsonBankObj = optionObj.getJSONObject(bank);
            Emi emiBankObj = new Emi();
            emiBankObj.setBankCode(bank);
            // The type gets the emi_ prefix so flowState sees emi_cc, emi_dc, emi_other or
            // emi_cardless; for example "other" gives CardnumTenureEligibility.
            emiBankObj.setPaymentState(flowState("emi_" + type));
            emiBankObj.setBankName(jsonBankObj.optString("title"));
            emiBankObj.setShortTitle(jsonBankObj.optString("shortTitle"));
            // Unlike the other fields, a missing imageUrl stays null rather than becoming an empty
            // string, so absent and blank can be told apart.
            emiBankObj.setImageUrl(jsonBankObj.optString("imageUrl", null));
            emiBankObj.setMinimumAmount(jsonBankObj.optString("minimumAmount"));
            emiBankObj.setMaximumAmount(jsonBankObj.optString("maximumAmount"));

            // tenureOptions is required: a bank without it throws JSONException, which abandons
            // all remaining parsing in fetchResponse.
            JSONObject emiOptions = jsonBankObj.getJSONObject("tenureOptions");
            JSONObject eligibilityCheck = jsonBankObj.optJSONObject("eligibility");
            // Eligibility is optional. When it is present but has no status, optBoolean reads
            // false and the bank counts as not eligible.
            if (eligibilityCheck != null) {
                emiBankObj.setEligible(eligibilityCheck.optBoolean("status"));
                emiBankObj.setReason(eligibilityCheck.optString("reason"));
            }

            ArrayList emiTenurePlanArrayList = new ArrayList();
            // Every tenure key becomes its own plan, with its amounts, rates and eligibility
            // copied as text from that plan object.
            Iterator<String> emiKeys = emiOptions.keys();
            while (emiKeys.hasNext()) {
                String planTenure = emiKeys.next();
                JSONObject plan = emiOptions.getJSONObject(planTenure);
                JSONObject planLevelEligibility = plan.optJSONObject("eligibility");

                PayUEmiTenures emiTenures = new PayUEmiTenures();
                emiTenures.setEmiCode(planTenure);
                emiTenures.setAdditionalCharge(plan.optString("additionalCharge"));
                // Tenure codes are checked against the downInfo array named emi, not against one
                // array per EMI sub-type.
                emiTenures.setIsDown(isInDownInfo(postObj.optJSONObject("downInfo"), "emi", planTenure));
                // Offer references are read per tenure, so two tenures of one bank can carry
                // different offers.
                emiTenures.setOffers(parseOffers(postObj.optJSONArray("offers"), plan.optJSONArray("offers")));

                emiTenures.setMinimumAmount(plan.optString("minimumAmount"));
                emiTenures.setMaximumAmount(plan.optString("maximumAmount"));
                emiTenures.setTenure(plan.optString("tenure"));
                emiTenures.setInterestRate(plan.optString("interestRate"));
                emiTenures.setMonthlyEmi(plan.optString("monthlyEmi"));
                emiTenures.setInterestCharged(plan.optString("interestCharged"));
                emiTenures.setPaybackAmount(plan.optString("paybackAmount"));
                emiTenures.setBankCharge(plan.optString("bankCharge"));

                if (planLevelEligibility != null) {
                    emiTenures.setEligible(planLevelEligibility.optBoolean("status"));
                    emiTenures.setReason(planLevelEligibility.optString("reason"));
                }

                emiTenurePlanArrayList.add(emiTenures);
            }
            emiBankObj.setTenures(emiTenurePlanArrayList);
            emiArrayList.add(emiBankObj);
        }
        return emiArrayList;
    }

    /**
     * Collects the offers from the full offers list whose ids are referenced in the payment instrument's own offers array.
     *
     * @param offersArray                JSONArray containing all offers
     * @param jsonBankObjectSpecificOffers JSONArray containing offer references from the payment instrument
     * @return ArrayList of matching PayuOffer objects, or null if either array is null or empty
     */
    private ArrayList parseOffers(JSONArray offersArray, JSONArray jsonBankObjectSpecificOffers) {

        if (offersArray == null || offersArray.length() == 0 || jsonBankObjectSpecificOffers == null || jsonBankObjectSpecificOffers.length() == 0) {
            return null;
        }

        ArrayList offersArrayList = new ArrayList();

        // Each referenced id is compared with every entry of the full list. A repeated reference,
        // or two full-list entries that share an id, therefore adds another PayuOffer, and the
        // result follows the order of the references.
        for (int i = 0; i < jsonBankObjectSpecificOffers.length(); i++) {
            JSONObject specificOffer = jsonBankObjectSpecificOffers.optJSONObject(i);
            if (specificOffer != null) {
                String refValue = specificOffer.optString("id");
                // Empty ids and the literal text null, which optString can return for a JSON null,
                // are skipped.
                if (refValue != null && !refValue.isEmpty() && !refValue.equalsIgnoreCase("null")) {
                    // Match offers with the ref value
                    for (int j = 0; j < offersArray.length(); j++) {
                        JSONObject jsonObject = offersArray.optJSONObject(j);
                        if (jsonObject != null) {
                            String offerId = jsonObject.optString("id");
                            // Check if offer ID matches the ref value
                            if (offerId != null && offerId.equalsIgnoreCase(refValue)) {
                                // The match ignores case, so reference A1 matches full-list id a1;
                                // the stored id and key come from the full-list entry.
                                PayuOffer offer = new PayuOffer();
                                offer.setId(jsonObject.optString("id"));
                                offer.setTitle(jsonObject.optString("title"));
                                offer.setDescription(jsonObject.optString("description"));
                                offer.setMinAmount(jsonObject.optString("min_amount"));
                                offer.setDiscount(jsonObject.optString("discount"));
                                offer.setDiscountUnit(jsonObject.optString("discount_unit"));
                                offer.setOfferType(jsonObject.optString("offer_type"));
                                offer.setValidOnDays(jsonObject.optString("valid_on_days"));
                                // The key is the id prefixed with @, so id 12 gives @12, the same
                                // form fetchResponse uses for the top-level offers.
                                offer.setOfferKey("@" + jsonObject.optString("id"));
                                offersArrayList.add(offer);
                            }
                        }
                    }
                }
            }
        }
        // Returns an empty list, not null, when references exist but none of them match.
        return offersArrayList;
    }

    /**
     * Returns the first entry whose bank code equals PPINTENT, ignoring case, or null for a null
     * or empty list or when nothing matches. The entry also stays in the list it came from.
     */
    private PaymentDetails findIntentDetails(ArrayList intentList) {

        if (intentList == null || intentList.size() == 0) {
            return null;
        }

        for (PaymentDetails paymentDetails : (ArrayList<PaymentDetails>) intentList) {
            if (paymentDetails.getBankCode().equalsIgnoreCase("PPINTENT")) {
                return paymentDetails;
            }
        }

        return null;
    }

    /**
     * Reads config.taxSpecification and returns the value for type, falling back to its default
     * key; for example {"default":"18","cc":"12"} gives 12 for cc and 18 for nb. Returns null when
     * config is null or empty, has no taxSpecification object, or has neither key.
     */
    private String getTaxValue(JSONObject config, String type) throws JSONException {
        if (config == null || config.length() == 0 || config.optJSONObject("taxSpecification") == null) {
            return null;
        }
        JSONObject taxSpecification = config.getJSONObject("taxSpecification");
        if (taxSpecification.has(type)) {
            return taxSpecification.getString(type);
        } else if (taxSpecification.has("default")) {
            return taxSpecification.getString("default");
        }
        return null;
    }

    /**
     * True only when jsonObject.<key> is an object that has its own all object, which is the path
     * the parsers read with getJSONObject.
     */
    private boolean hasPaymentOption(JSONObject jsonObject, String key) {
        return jsonObject.has(key) && jsonObject.optJSONObject(key) != null && jsonObject.optJSONObject(key).optJSONObject("all") != null;
    }

    /**
     * Like parsePaymentDetails, but builds Bnpl entries with amount limits and eligibility. Every
     * entry gets the flow state of its type, with no per-entry override.
     */
    private ArrayList parseBnplOptions(JSONObject postObj, String type) throws JSONException {
        JSONObject optionObj = postObj.getJSONObject("paymentOptions").getJSONObject(type).getJSONObject("all");
        Iterator<String> keys = optionObj.keys();
        ArrayList bnplArrayList = new ArrayList();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject jsonObject = optionObj.getJSONObject(key);
            Bnpl bnpl = new Bnpl();
            bnpl.setBankCode(key);
            bnpl.setPaymentState(flowState(type));
            bnpl.setBankName(jsonObject.optString("title"));
            bnpl.setAdditionalCharge(jsonObject.optString("additionalCharge"));
            bnpl.setMinimumAmount(jsonObject.optString("minimumAmount"));
            bnpl.setMaximumAmount(jsonObject.optString("maximumAmount"));
            JSONObject eligibilityCheck = jsonObject.optJSONObject("eligibility");
            if (eligibilityCheck != null) {
                bnpl.setEligible(eligibilityCheck.optBoolean("status"));
                bnpl.setReason(eligibilityCheck.optString("reason"));
            }
            bnplArrayList.add(bnpl);
        }
        return bnplArrayList;
    }

    @Override
    protected Object doInBackground(Object[] paramsArray) {
        PayuConfig configs[] = (PayuConfig[]) paramsArray;
        return fetchResponse(configs);
    }

    @Override
    protected void onPostExecute(Object response) {
        deliverResponse((PayuResponse) response);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Posts the first config's data and fills a PayuResponse step by step. Sections parsed before
     * a failure stay set, because the catch blocks only record the error on postData. The details
     * are parsed before the status field is read, so a reply with status 0 can still carry parsed
     * options alongside its error code.
     */
    protected PayuResponse fetchResponse(PayuConfig... configs) {
        JSONObject responseObject;
        PayuResponse paymentResponse = new PayuResponse();
        PostData postData = new PostData();
        try {
            URL url = null;
            // environment code of the config selects the endpoint
            switch (configs[0].getEnvironment()) {

                case 0:
                    url = new URL("https://info.payments.example/merchant/postservice.php?form=2");
                    break;

                case 1:
                    url = new URL("https://test.payments.example/merchant/postservice?form=2");
                    break;

                case 2:
                    url = new URL("https://test.payments.example/merchant/postservice?form=2");
                    break;

                case 3:
                    url = new URL("https://mobiledev.payments.example/merchant/postservice?form=2");
                    break;

                case 4:
                    url = new URL("https://bizcheckouttest.payments.example/merchant/postservice?form=2");
                    break;

                // Codes outside 0 to 4 use the same endpoint as code 0.
                default:
                    url = new URL("https://info.payments.example/merchant/postservice.php?form=2");
                    break;
            }

            configs[0].getData().getBytes("UTF-8");
            // The request body is the config's data string as given.
            HttpsURLConnection conn = PayuHttp.post(url.toString(), configs[0].getData());

            // When no connection comes back, nothing is parsed and this method sets no code,
            // status or message on postData.
            if (conn != null) {
                // The text read from the connection must parse as a JSON object; otherwise
                // JSONException leads to code 5014.
                StringBuffer response = PayuHttp.readResponseText(conn, Boolean.FALSE);
                responseObject = new JSONObject(response.toString());
                // The raw reply is stored before any parsing, so it is available even when a later
                // step fails.
                paymentResponse.setRawResponse(responseObject);
                // Everything up to the status check depends on details being an object. Without
                // it, only the raw response and postData are set.
                if (responseObject.has("details") && responseObject.optJSONObject("details") != null) {
                    //extract details
                    JSONObject responseDetailsObject = responseObject.getJSONObject("details");
                    JSONArray offersArray = responseDetailsObject.optJSONArray("offers");
                    ArrayList offersArrayList;
                    // Top-level offers become the response's offer list, and an element that is
                    // not an object throws JSONException. offersArray is kept so UPI offers can be
                    // matched against it later.
                    if (offersArray != null && offersArray.length() != 0) {
                        offersArrayList = new ArrayList();
                        for (int i = 0; i < offersArray.length(); i++) {
                            JSONObject jsonObject = offersArray.getJSONObject(i);
                            PayuOffer offer = new PayuOffer();
                            offer.setId(jsonObject.optString("id"));
                            offer.setTitle(jsonObject.optString("title"));
                            offer.setDescription(jsonObject.optString("description"));
                            offer.setMinAmount(jsonObject.optString("min_amount"));
                            offer.setDiscount(jsonObject.optString("discount"));
                            offer.setDiscountUnit(jsonObject.optString("discount_unit"));
                            offer.setOfferType(jsonObject.optString("offer_type"));
                            offer.setValidOnDays(jsonObject.optString("valid_on_days"));
                            offer.setOfferKey("@" + jsonObject.optString("id"));
                            offersArrayList.add(offer);
                        }
                        paymentResponse.setOffers(offersArrayList);
                    }

                    JSONObject paymentDownInfo = responseDetailsObject.optJSONObject("downInfo");
                    // Only downInfo.issuingBanks feeds this list, and empty strings are skipped;
                    // the per-type down arrays are read later by isInDownInfo.
                    if (paymentDownInfo != null && paymentDownInfo.length() != 0) {
                        JSONArray downBanks = paymentDownInfo.optJSONArray("issuingBanks");
                        if (downBanks != null && downBanks.length() != 0) {
                            ArrayList downBanksArrayList = new ArrayList();
                            for (int j = 0; j < downBanks.length(); j++) {
                                if (downBanks.optString(j) != null && !downBanks.getString(j).isEmpty()) {
                                    downBanksArrayList.add(downBanks.getString(j));
                                }
                            }
                            paymentResponse.setDownIssuingBanks(downBanksArrayList);
                        }
                    }

                    // config feeds the merchant switches, the tax values, and setSwitches, which
                    // receives the whole object.
                    JSONObject config = responseDetailsObject.optJSONObject("config");

                    V2ApiResponseParser v2ApiResponseParser = new V2ApiResponseParser();
                    MerchantInfo merchantInfo = new MerchantInfo();
                    //extract merchant Info
                    JSONObject jsonObject = responseDetailsObject.optJSONObject("merchant");
                    // Merchant info, including every config-based switch below, is built only when
                    // a non-empty merchant object exists, so config flags are not recorded without
                    // one.
                    if (jsonObject != null && jsonObject.length() != 0) {
                        if (jsonObject.optString("logo") != null) {
                            merchantInfo.setLogo(jsonObject.optString("logo"));
                        }

                        merchantInfo.setWalletIdentifier(jsonObject.optString("walletIdentifier"));
                        merchantInfo.setDisplayName(jsonObject.optString("displayName"));
                        // retryAllowed arrives as text, so "3" sets a retry count of 3; an empty
                        // or missing value leaves the count unset.
                        String value = jsonObject.optString("retryAllowed");
                        if (value != null && !value.isEmpty()) {
                            merchantInfo.setRetryCount(Integer.parseInt(value));
                        }

                        JSONObject merchantParam = jsonObject.optJSONObject("merchant_param");
                        MerchantParamInfo merchantParamInfo = new MerchantParamInfo();
                        // Ads count as enabled only for the integer 1. Any other value sets false,
                        // and a missing key skips the call.
                        if (merchantParam != null && merchantParam.has("isAdsEnabled")) merchantParamInfo.setAdsEnabled(merchantParam.optInt("isAdsEnabled") == 1);
                        // Each flag is set only when its key exists, so an absent key leaves
                        // MerchantParamInfo's default in place.
                        if (config != null && config.has("isQuickPayEnabled")) merchantParamInfo.setQuickPayEnabled(config.optBoolean("isQuickPayEnabled"));
                        if (config != null && config.has("deviceFP")) merchantParamInfo.setDeviceFpEnabled(config.optBoolean("deviceFP"));
                        if (config != null && config.has("isOfferEnabled")) merchantParamInfo.setOfferEnabled(config.optBoolean("isOfferEnabled"));
                        if (config != null && config.has("pricingLiveMode")) merchantParamInfo.setPricingLiveModes(toLowerCaseList(config.optString("pricingLiveMode", "")));
                        // Any timer value of 1 or more enables the checkout timer. Zero, or a
                        // value optInt cannot read as a number and so reads as 0, disables it.
                        if (config != null && config.has("checkout_timer")) merchantParamInfo.setCheckoutTimerEnabled(config.optInt("checkout_timer") >= 1);
                        // duration arrives in minutes and is stored in seconds
                        if (config != null && config.has("checkout_timer_duration")) merchantParamInfo.setCheckoutTimerDuration(config.optInt("checkout_timer_duration") * 60);
                        if (config != null) merchantParamInfo.setSwitches(config);

                        // Called only inside the merchant block, with the details object and the
                        // switches object, before those switches are attached to merchantInfo.
                        v2ApiResponseParser.parseSiDetails(responseDetailsObject, merchantParamInfo);
                        merchantInfo.setMerchantParamInfo(merchantParamInfo);

                        // Null entries in beneficiaryBanks are skipped, and an empty array still
                        // sets an empty list.
                        JSONArray banks = jsonObject.optJSONArray("beneficiaryBanks");
                        if (banks != null) {
                            ArrayList<BeneficiaryBank> beneficiaryBanks = new ArrayList<>();
                            for (int j = 0; j < banks.length(); j++) {
                                JSONObject bank = banks.optJSONObject(j);
                                if (bank == null) continue;
                                BeneficiaryBank beneficiaryBank = new BeneficiaryBank();
                                beneficiaryBank.setIfscCode(bank.optString("ifscCode"));
                                beneficiaryBank.setBankName(bank.optString("bankName"));
                                beneficiaryBank.setBankCode(bank.optString("bankCode"));
                                beneficiaryBank.setImageBaseUrl(bank.optString("imageBaseUrl"));
                                beneficiaryBanks.add(beneficiaryBank);
                            }
                            merchantInfo.setBeneficiaryBanks(beneficiaryBanks);
                        }

                        if (jsonObject.optJSONArray("minkasuIbiboCodes") != null) {
                            merchantInfo.setMinkasuCodes(toStringList(jsonObject.getJSONArray("minkasuIbiboCodes")));
                        }

                        paymentResponse.setMerchantInfo(merchantInfo);
                    }

                    // extract tax info
                    if (config != null) {
                        // Each payment type's value comes from getTaxValue, so a type without its
                        // own entry takes the default value, or null when there is no default.
                        TaxSpecification taxSpecification = new TaxSpecification();
                        taxSpecification.setCcTaxValue(getTaxValue(config, "cc"));
                        taxSpecification.setDcTaxValue(getTaxValue(config, "dc"));
                        taxSpecification.setNbTaxValue(getTaxValue(config, "nb"));
                        taxSpecification.setUpiTaxValue(getTaxValue(config, "upi"));
                        taxSpecification.setEmiTaxValue(getTaxValue(config,"emi"));
                        taxSpecification.setCashTaxValue(getTaxValue(config,"cash"));
                        taxSpecification.setEnachTaxValue(getTaxValue(config,"enach"));
                        taxSpecification.setLazyPayTaxValue(getTaxValue(config,"lazypay"));
                        taxSpecification.setStandingInstructionTaxValue(getTaxValue(config, "si"));
                        taxSpecification.setNeftRtgsTaxValue(getTaxValue(config, "neftrtgs"));
                        taxSpecification.setMcTaxValue(getTaxValue(config, "mc"));
                        taxSpecification.setBnplTaxValue(getTaxValue(config, "bnpl"));

                        paymentResponse.setTaxSpecification(taxSpecification);
                    }

                    //extract paymentOptions
                    JSONObject paymentOptions = responseDetailsObject.optJSONObject("paymentOptions");
                    // Each option type is parsed only when hasPaymentOption finds its all object,
                    // so a missing type leaves its response field unset.
                    if (paymentOptions != null && paymentOptions.length() > 0) {
                        if (hasPaymentOption(paymentOptions, "cc")) {
                            paymentResponse.setCreditCards(parsePaymentDetails(responseDetailsObject, "cc"));
                        }
                        if (hasPaymentOption(paymentOptions,"dc")) {
                            paymentResponse.setDebitCards(parsePaymentDetails(responseDetailsObject, "dc"));
                        }
                        if (hasPaymentOption(paymentOptions, "nb")) {
                            ArrayList paymentDetails = parsePaymentDetails(responseDetailsObject, "nb");
                            // Net banking entries are sorted by bank name with
                            // PaymentDetailsComparator.
                            Collections.sort(paymentDetails, new PaymentDetailsComparator());
                            paymentResponse.setNetBanks(paymentDetails);
                        }
                        if (hasPaymentOption(paymentOptions, "enach")) {
                            paymentResponse.setEnach(parsePaymentDetails(responseDetailsObject, "enach"));
                        }
                        if (hasPaymentOption(paymentOptions, "si")) {
                            paymentResponse.setStandingInstructions(parsePaymentDetails(responseDetailsObject, "si"));
                        }
                        if (hasPaymentOption(paymentOptions, "neftrtgs")) {
                            paymentResponse.setNeftRtgs(parsePaymentDetails(responseDetailsObject, "neftrtgs"));
                        }
                        if (hasPaymentOption(paymentOptions, "cash")) {
                            ArrayList cashList = parsePaymentDetails(responseDetailsObject, "cash");
                            // The PPINTENT entry is picked from the cash list before sorting and
                            // also stays in that list; ppIntent is left unset when there is none.
                            PaymentDetails intentCash = findIntentDetails(cashList);
                            if (intentCash != null) {
                                paymentResponse.setPpIntent(intentCash);
                            }
                            Collections.sort(cashList, new PaymentDetailsComparator());
                            paymentResponse.setCashCards(cashList);
                        }
                        if (hasPaymentOption(paymentOptions, "ivr")) {
                            paymentResponse.setIvr(parsePaymentDetails(responseDetailsObject, "ivr"));
                        }
                        if (hasPaymentOption(paymentOptions, "ivrdc")) {
                            paymentResponse.setIvrDc(parsePaymentDetails(responseDetailsObject, "ivrdc"));
                        }
                        if (hasPaymentOption(paymentOptions, "upi")) {
                            JSONObject json;
                            // Four fixed keys under upi.all, namely UPI, TEZ, TEZOMNI and INTENT,
                            // each give one Upi object stored on its own response field; an absent
                            // key leaves its field unset.
                            json = paymentOptions.getJSONObject("upi").getJSONObject("all");
                            // The literal is upper-cased, so the lookup is an exact match on UPI.
                            if (json.has("upi".toUpperCase(Locale.ROOT))) {
                                json = json.getJSONObject("upi".toUpperCase(Locale.ROOT));
                                Upi upi = new Upi();
                                upi.setTitle(json.optString("title"));
                                upi.setAdditionalCharge(json.optString("additionalCharge"));
                                // Down status for all four keys comes from downInfo.upi, matched
                                // on the key name without regard to case.
                                upi.setIsDown(isInDownInfo(paymentDownInfo, "upi", "upi"));
                                upi.setPaymentState(flowState("upi"));
                                upi.setOffers(parseOffers(offersArray, json.optJSONArray("offers")));
                                paymentResponse.setUpi(upi);
                            }
                            // json is read again from upi.all before each key, because the
                            // previous block replaced it with a child object.
                            json = paymentOptions.getJSONObject("upi").getJSONObject("all");
                            if (json.has("TEZ".toUpperCase())) {
                                json = json.getJSONObject("TEZ".toUpperCase());
                                Upi upi = new Upi();
                                upi.setTitle(json.optString("title"));
                                upi.setAdditionalCharge(json.optString("additionalCharge"));
                                upi.setIsDown(isInDownInfo(paymentDownInfo, "upi", "TEZ"));
                                upi.setPaymentState(flowState("TEZ"));
                                upi.setOffers(parseOffers(offersArray, json.optJSONArray("offers")));
                                paymentResponse.setTez(upi);
                            }
                            json = paymentOptions.getJSONObject("upi").getJSONObject("all");
                            if (json.has("TEZOMNI".toUpperCase())) {
                                json = json.getJSONObject("TEZOMNI".toUpperCase());
                                Upi upi = new Upi();
                                upi.setTitle(json.optString("title"));
                                upi.setAdditionalCharge(json.optString("additionalCharge"));
                                upi.setIsDown(isInDownInfo(paymentDownInfo, "upi", "TEZOMNI"));
                                upi.setPaymentState(flowState("TEZOMNI"));
                                upi.setOffers(parseOffers(offersArray, json.optJSONArray("offers")));
                                paymentResponse.setTezOmni(upi);
                            }
                            json = paymentOptions.getJSONObject("upi").getJSONObject("all");
                            if (json.has("INTENT".toUpperCase())) {
                                json = json.getJSONObject("INTENT".toUpperCase());
                                Upi upi = new Upi();
                                upi.setTitle(json.optString("title"));
                                upi.setAdditionalCharge(json.optString("additionalCharge"));
                                upi.setIsDown(isInDownInfo(paymentDownInfo, "upi", "INTENT"));
                                upi.setPaymentState(flowState("INTENT"));
                                upi.setOffers(parseOffers(offersArray, json.optJSONArray("offers")));
                                paymentResponse.setUpiIntent(upi);
                            }
                        }
                        if (hasPaymentOption(paymentOptions, "emi")) {
                            // The card EMI sub-types go to their own fields, and each is set only
                            // when it is non-empty.
                            ArrayList emiTenureArrayList = parseEmiOptions(responseDetailsObject, "cc");
                            if (emiTenureArrayList != null && !emiTenureArrayList.isEmpty()) {
                                paymentResponse.setCcEmi(emiTenureArrayList);
                            }
                            emiTenureArrayList = parseEmiOptions(responseDetailsObject, "dc");
                            if (emiTenureArrayList != null && !emiTenureArrayList.isEmpty()) {
                                paymentResponse.setDcEmi(emiTenureArrayList);
                            }
                            // Banks from other and cardless are merged into one list, other first,
                            // and stored only when the merged list is not empty.
                            emiTenureArrayList = new ArrayList();
                            ArrayList emiBankList = parseEmiOptions(responseDetailsObject, "other");
                            if (emiBankList != null && !emiBankList.isEmpty()) {
                                emiTenureArrayList.addAll(emiBankList);
                            }
                            emiBankList = parseEmiOptions(responseDetailsObject, "cardless");
                            if (emiBankList != null && !emiBankList.isEmpty()) {
                                emiTenureArrayList.addAll(emiBankList);
                            }
                            if (!emiTenureArrayList.isEmpty()) {
                                paymentResponse.setOtherEmi(emiTenureArrayList);
                            }
                        }
                        if (hasPaymentOption(paymentOptions,"lazypay")) {
                            paymentResponse.setLazyPay(parsePaymentDetails(responseDetailsObject, "lazypay"));
                        }
                        if (hasPaymentOption(paymentOptions,"bnpl")) {
                            // BNPL uses its own parser, and an empty list leaves the field unset.
                            ArrayList bnplArrayList = parseBnplOptions(responseDetailsObject, "bnpl");
                            if (bnplArrayList != null && !bnplArrayList.isEmpty()) {
                                paymentResponse.setBnpl(bnplArrayList);
                            }
                        }
                        if (hasPaymentOption(paymentOptions,"clw")) {
                            paymentResponse.setClosedLoopWallets(parsePaymentDetails(responseDetailsObject, "clw"));
                        }
                        if (hasPaymentOption(paymentOptions,"mc")) {
                            paymentResponse.setMcOptions(parsePaymentDetails(responseDetailsObject, "mc"));
                        }
                    }
                    // Runs whenever details exist, whether or not paymentOptions was present.
                    v2ApiResponseParser.parseSiConvFee(responseDetailsObject, paymentResponse);
                }

                // A status of exactly "0" marks an error with code 5019 and uses the server's msg
                // as the message; a missing msg throws and becomes code 5014. Any other status, or
                // no status at all, counts as success with code 0.
                if (responseObject.has("status")) {
                    if (responseObject.getString("status").contentEquals("0")) {
                        postData = new PostData();
                        postData.setCode(5019);
                        postData.setStatus("ERROR");
                        postData.setResult (responseObject.getString("msg"));
                    }else {
                        postData.setCode(0);
                        postData.setResult("Data fetched successfully");
                        postData.setStatus("SUCCESS");
                    }
                } else {
                    postData.setCode(0);
                    postData.setResult ("Data fetched successfully");
                    postData.setStatus("SUCCESS");
                }
            }
        } catch (ProtocolException e) {
            // ProtocolException and UnsupportedEncodingException are subclasses of IOException, so
            // they must be caught before it. ProtocolException shares code 5016 with other
            // IOExceptions.
            postData.setCode(5016);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            postData.setCode(5004);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (JSONException e) {
            postData.setCode(5014);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        } catch (IOException e) {
            postData.setCode(5016);
            postData.setStatus("ERROR");
            postData.setResult(e.getMessage());
        }

        // The PostData is attached last, so success and every caught failure reach the caller
        // through the same response object.
        paymentResponse.setPostData(postData);
        return paymentResponse;
    }

    /**
     * Calls the base class's onPostExecute first, then passes the response to the callback, error
     * results included.
     */
    protected void deliverResponse(PayuResponse paymentResponse) {
        super.onPostExecute(paymentResponse);
        callback.onResponse(paymentResponse);
    }

    /**
     * Orders PaymentDetails by bank name with String.compareTo, which is case-sensitive:
     * upper-case letters sort before lower-case ones, so "Zeta" comes before "axis".
     */
    static class PaymentDetailsComparator implements Comparator<PaymentDetails> {
        @Override
        public int compare(PaymentDetails paymentOption1, PaymentDetails paymentOption2) {
            return paymentOption1.getBankName().compareTo(paymentOption2.getBankName());
        }
    }
}
