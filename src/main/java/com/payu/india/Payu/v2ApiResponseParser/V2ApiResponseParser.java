/*
 * Maps JSON objects from payment API responses onto the SDK's model objects: card BIN details,
 * convenience-fee combinations, SI details and offer-validation results. parseFeeCombinations is
 * the shared helper for every fee section. parseValidateOfferDetails hands each offers array to
 * parseValidateOfferInfoList, which builds one ValidateOfferInfo per element through
 * parseValidateOfferInfo. Several methods write into a model passed in by the caller, and the
 * helpers return new maps or lists; parseFetchConvFeeResponse instead builds a fresh
 * FetchConvFeeResponse and stores it as the ApiResponse payload. The class holds no state besides
 * its log tag, so its methods can be called in any order.
 */
package com.payu.india.Payu.v2ApiResponseParser;

import android.util.Log;

import com.payu.india.Model.ApiResponse;
import com.payu.india.Model.CardInformation;
import com.payu.india.Model.DiscountDetailsofOffers;
import com.payu.india.Model.MerchantParamInfo;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.ValidateOfferInfo;
import com.payu.india.Model.fetchConvenienceFee.Charges;
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeCombinations;
import com.payu.india.Model.fetchConvenienceFee.FetchConvFeeResponse;
import com.payu.india.Model.validateOffer.SKUOfferDetails;
import com.payu.india.Model.validateOffer.ValidateOfferDetails;
import com.payu.india.Payu.PayuHttp;
import com.payu.paymentparamhelper.Sku;
import com.payu.paymentparamhelper.SkuDiscountDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2ApiResponseParser {

    /**
     * Log tag used when a validate_offer_data result fails to parse. parseValidateOfferInfoList
     * logs under getClass().getSimpleName() instead, which gives the same text only for this class
     * itself and not for a subclass.
     */
    public final String tag = "V2ApiResponseParser";

    /**
     * @param bins_data response object holding the bins_data object
     * @param cardInformation card information object
     * @throws JSONException if bins_data or one of its required keys is missing
     */
    public void parseCardInformation(JSONObject bins_data, CardInformation cardInformation) throws JSONException {

        // getJSONObject throws when bins_data is absent or not an object, and then nothing is
        // written to cardInformation. The getString calls below also throw, but only after every
        // earlier setter has run, so a missing is_domestic leaves the object partly filled.
        JSONObject binsData = bins_data.getJSONObject("bins_data");
        JSONObject convenienceFeeData = binsData.optJSONObject("convenienceFeeData");

        cardInformation.setBankName(binsData.getString("issuing_bank"));
        cardInformation.setCardBin(binsData.getString("bin"));
        // Only a category equal to debitcard, ignoring case, becomes DC; every other value, such
        // as creditcard or an unknown kind, becomes CC.
        cardInformation.setCardCategory(binsData.getString("category").equalsIgnoreCase("debitcard") ? "DC" : "CC");
        cardInformation.setCardType(binsData.getString("card_type"));
        // optInt gives 0 when the key is missing or not a number, so each of these flags is false
        // unless the response sends 1.
        cardInformation.setZeroRedirectSupported(binsData.optInt("is_zero_redirect_supported") == 1);
        cardInformation.setOtpOnTheFly(binsData.optInt("is_otp_on_the_fly") == 1);
        // Unlike the neighbouring flags, this one is compared as text, so only a value whose
        // string form is exactly "1" sets it; for example, 1.0 would read as "1.0" and give false.
        cardInformation.setAtmPinCard(binsData.optString("is_atmpin_card").contentEquals("1"));
        cardInformation.setSiSupported(binsData.optInt("is_si_supported") == 1);
        cardInformation.setPgId(binsData.optString("pgId"));
        cardInformation.setIbiboCode(binsData.optString("ibiboCode"));
        cardInformation.setDomesticCard(binsData.getString("is_domestic").contentEquals("1"));
        // Fee data is optional. Without it, the fee, GST and bin-level fields keep whatever
        // cardInformation already held. An empty object gives fee "0", GST "0" and binLevel false.
        if (convenienceFeeData != null) {
            cardInformation.setConvenienceFee(convenienceFeeData.optString("convenienceFee", "0"));
            cardInformation.setGst(convenienceFeeData.optString("gst", "0"));
            cardInformation.setBinLevel(convenienceFeeData.optBoolean("binLevel"));
        }
    }

    /**
     * @param paymentOptionResponse response object holding the registered and recurring amount convenience fee data
     * @param payuResponse PayuResponse object
     */
    public void parseSiConvFee(JSONObject paymentOptionResponse, PayuResponse payuResponse) {

        JSONObject registeredAmtConvFee_object, recurringAmtConvFee_object, registeredAmtConvFee_data, recurringAmtConvFee_data;
        HashMap<String, FetchConvFeeCombinations> combinationsDataSi;
        HashMap<String, FetchConvFeeCombinations> combinationsDataOneClick;
        // The two sections are handled independently. An absent section leaves the matching
        // PayuResponse field untouched, while a present section whose data or combinations is
        // missing stores null, because parseFeeCombinations returns null in that case.
        registeredAmtConvFee_object = paymentOptionResponse.optJSONObject("registeredAmtConvFee");

        if (registeredAmtConvFee_object != null) {
            registeredAmtConvFee_data = registeredAmtConvFee_object.optJSONObject("data");
            combinationsDataSi = parseFeeCombinations(registeredAmtConvFee_data);
            payuResponse.setRegisteredAmtConvFee(combinationsDataSi);
        }

        recurringAmtConvFee_object = paymentOptionResponse.optJSONObject("recurringAmtConvFee");
        if (recurringAmtConvFee_object != null) {
            recurringAmtConvFee_data = recurringAmtConvFee_object.optJSONObject("data");
            combinationsDataOneClick = parseFeeCombinations(recurringAmtConvFee_data);
            payuResponse.setRecurringAmtConvFee(combinationsDataOneClick);
        }

    }

    /**
     * @param paymentOptionResponse response object holding the pricing and validate offer data
     * @param apiResponse ApiResponse object
     */
    public void parseFetchConvFeeResponse(JSONObject paymentOptionResponse, ApiResponse apiResponse) {
        FetchConvFeeResponse fetchConvFeeResponse = new FetchConvFeeResponse();
        // Each of the four sections below is optional and independent. A missing one leaves the
        // matching field of the new FetchConvFeeResponse unset, and the payload is still stored at
        // the end even when every section is absent.
        JSONObject pricingcfdataObject = paymentOptionResponse.optJSONObject("pricing_cf_data");

        if (pricingcfdataObject != null) {
            HashMap<String, FetchConvFeeCombinations> optOneFeeConvFee = parseFeeCombinations(pricingcfdataObject.optJSONObject("data"));
            // Skipping null here leaves the combinations field unset, rather than explicitly null,
            // when data or combinations is missing.
            if (optOneFeeConvFee != null) {
                fetchConvFeeResponse.setConvFeeCombinations(optOneFeeConvFee);
            }
        }

        JSONObject pricingSicfdataObject = paymentOptionResponse.optJSONObject("pricing_si_cf_data");
        if (pricingSicfdataObject != null) {
            HashMap<String, FetchConvFeeCombinations> registeredAmount = parseFeeCombinations(pricingSicfdataObject.optJSONObject("data"));
            if (registeredAmount != null) {
                fetchConvFeeResponse.setSiConvFeeCombinations(registeredAmount);
            }
        }

        JSONObject validateOfferDataObject = paymentOptionResponse.optJSONObject("validate_offer_data");
        if (validateOfferDataObject != null) {
            ValidateOfferDetails validationDetails = new ValidateOfferDetails();
            JSONObject validateOfferResultJSONObject = validateOfferDataObject.optJSONObject("result");
            if (validateOfferResultJSONObject != null) {
                // If parsing throws part way, the partly filled details are dropped and
                // setOfferDetails is not called. The error is only logged, so the dynamic fee
                // section below is still read.
                try {
                    parseValidateOfferDetails(validateOfferResultJSONObject, validationDetails);
                    fetchConvFeeResponse.setOfferDetails(validationDetails);
                } catch (JSONException e) {
                    Log.d(tag, " JSONException" + e.getMessage());
                }
            }
        }

        JSONObject pricingDynamicCfDataObject = paymentOptionResponse.optJSONObject("pricing_dynamic_cf_data");
        if (pricingDynamicCfDataObject != null) {
            // Missing values default to the string "0", the same defaults parseCardInformation
            // uses for per-card fees.
            String convenienceFee = pricingDynamicCfDataObject.optString("convenienceFee", "0");
            String gst = pricingDynamicCfDataObject.optString("gst", "0");

            fetchConvFeeResponse.setConvenienceFee(convenienceFee);
            fetchConvFeeResponse.setGst(gst);
        }

        apiResponse.setPayload(fetchConvFeeResponse);
    }

    /*
     * Maps each key of data.combinations to its parsed fee combination; returns null when data or its combinations are missing
     * */
    public HashMap<String, FetchConvFeeCombinations> parseFeeCombinations(JSONObject data) {

        if (data != null) {
            JSONObject getCFResponseCombinations = data.optJSONObject("combinations");
            if (getCFResponseCombinations != null) {
                // The single requestUUID of data is copied into every combination, while
                // combinationUUID comes from each card type's own object; optString gives "" when
                // either is absent.
                String requestUUID = data.optString("requestUUID");
                Iterator<String> cardTypesIterator = getCFResponseCombinations.keys();
                HashMap<String, FetchConvFeeCombinations> cardTypeWiseCFCombinations = new HashMap<>();
                while (cardTypesIterator.hasNext()) {
                    String cardType = cardTypesIterator.next();
                    // Entries whose value is not a JSON object are skipped and get no key in the
                    // result.
                    JSONObject getCFCombinationJsonObject = getCFResponseCombinations.optJSONObject(cardType);
                    if (getCFCombinationJsonObject != null) {
                        JSONArray chargesJsonArray = getCFCombinationJsonObject.optJSONArray("charges");
                        String combinationUUID = getCFCombinationJsonObject.optString("combinationUUID");
                        FetchConvFeeCombinations currentFeeCombination = new FetchConvFeeCombinations();
                        currentFeeCombination.setCardType(cardType);
                        currentFeeCombination.setCombinationUUID(combinationUUID);
                        currentFeeCombination.setRequestUUID(requestUUID);
                        ArrayList<Charges> chargesList = new ArrayList<>();
                        // Example:
                        // {"requestUUID":"r1","combinations":{"CC":{"combinationUUID":"c1","charges":[{"chargeName":"fee","baseFee":10,"taxAmount":1.8}]}}}
                        // yields one entry, CC, whose combination has requestUUID r1,
                        // combinationUUID c1 and a single charge with base fee 10.0 and tax 1.8.
                        for (int i = 0; chargesJsonArray != null && i < chargesJsonArray.length(); i++) {

                            JSONObject optChargeObject = chargesJsonArray.optJSONObject(i);
                            Charges charges = new Charges();
                            charges.setChargeUUID(optChargeObject.optString("chargeUUID"));
                            charges.setChargeName(optChargeObject.optString("chargeName"));
                            // optDouble without a fallback gives NaN, not 0, when baseFee or
                            // taxAmount is missing or not numeric.
                            charges.setBaseFee(optChargeObject.optDouble("baseFee"));
                            charges.setTaxAmount(optChargeObject.optDouble("taxAmount"));
                            charges.setRuleId(optChargeObject.optString("ruleId"));

                            chargesList.add(charges);
                            // The same list is set again after each charge, so the combination
                            // ends up holding all of its charges. When charges is missing or
                            // empty, setCharges is never called and the combination keeps its
                            // default.
                            currentFeeCombination.setCharges(chargesList);
                        }
                        // Keys come from a JSON object, so they are unique, and the map gets one
                        // entry per object-valued key.
                        cardTypeWiseCFCombinations.put(cardType, currentFeeCombination);
                    }
                }
                return cardTypeWiseCFCombinations;
            }
        }
        return null;
    }

    /**
     * Turns an array of single-pair objects into one flat map. It returns null for a null array or
     * when any element cannot be read, and an empty map for an empty array.
     */
    public HashMap<String, String> parseKeyValueArray(JSONArray jsonArray) {

        if (jsonArray != null) {

            HashMap<String, String> finalMap = new HashMap<>();

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject keyValueObject = jsonArray.getJSONObject(i);
                    Iterator<String> key = keyValueObject.keys();
                    // Only the first key of each element is used. Extra keys in the same element
                    // are ignored, and an element with no keys adds nothing.
                    if (key.hasNext()) {
                        String parsedKey = key.next();
                        // The value is looked up under the key as given and defaults
                        // to "". For example, {"amt":"5"} gives amt=5.
                        String parsedValue = keyValueObject.optString(parsedKey, "");
                        // A key repeated in a later element overwrites the earlier value; for
                        // example, [{"1":"0"},{"1":"99"}] gives 1=99.
                        finalMap.put(parsedKey, parsedValue);
                    }
                }
                return finalMap;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Reads si_details into merchantParamInfo; when si_details is absent, nothing is set.
     */
    public void parseSiDetails(JSONObject siDetailsObject, MerchantParamInfo merchantParamInfo) {

        JSONObject subventionAmounts = siDetailsObject.optJSONObject("si_details");
        if (subventionAmounts != null) {
            JSONArray freeTrialAmountsObject = subventionAmounts.optJSONArray("freeTrialAmounts");
            // A missing freeTrialAmounts array passes null to the setter, because
            // parseKeyValueArray returns null for a null array.
            merchantParamInfo.setFreeTrialAmounts(parseKeyValueArray(freeTrialAmountsObject));
            double bufferAmount = 0;
            try {
                // The amount is read as text and then parsed, so both 50 and "50" give 50.0. A
                // value such as "abc" throws NumberFormatException, which the catch below turns
                // into 0.
                String bufferAmnountStr = subventionAmounts.optString("bufferAmount", "0.0");
                bufferAmount = Double.parseDouble(bufferAmnountStr);
            } catch (Exception e) {
                bufferAmount = 0;
            }
            merchantParamInfo.setBufferAmount(bufferAmount);
        }
    }

    /**
     * Amount and the applied flag are set first. If totalDiscountDetail is present but not an
     * object, getJSONObject then throws JSONException, which reaches the caller and leaves
     * validationDetails partly filled.
     */
    public void parseValidateOfferDetails(JSONObject validateOfferResult, ValidateOfferDetails validationDetails) throws JSONException {


        validationDetails.setAmount(PayuHttp.getDoubleOrZero(validateOfferResult, "amount"));
        validationDetails.setOfferApplied(validateOfferResult.optBoolean("isValid"));

        // isNull is true for both a missing key and an explicit JSON null, so either case skips
        // these totals.
        if (!validateOfferResult.isNull("totalDiscountDetail")) {
            JSONObject discountDetailObj = validateOfferResult.getJSONObject("totalDiscountDetail");
            validationDetails.setTotalCashbackDiscount(PayuHttp.getDoubleOrZero(discountDetailObj, "totalCashbackDiscount"));
            validationDetails.setTotalInstantDiscount(PayuHttp.getDoubleOrZero(discountDetailObj, "totalInstantDiscount"));
            validationDetails.setTotalDiscountedAmount(PayuHttp.getDoubleOrZero(discountDetailObj, "totalDiscountedAmount"));
        }

        JSONArray offersArray = validateOfferResult.optJSONArray("offers");

        if (offersArray != null) {
            // Offers that fail to parse are left out, so the list can be shorter than the array.
            validationDetails.setValidateOfferInfos(parseValidateOfferInfoList(offersArray));
        }

        validationDetails.setOfferMessage(PayuHttp.getStringOrNull(validateOfferResult, "failureReason"));

        // This block runs after the totals above, so when skusDetail is present, its
        // skusDiscountDetail values overwrite the totals taken from totalDiscountDetail.
        if (validateOfferResult.optJSONObject("skusDetail") != null) {

            JSONObject sKUDetails = validateOfferResult.optJSONObject("skusDetail");
            JSONObject sKUDiscountDetails = sKUDetails.optJSONObject("skusDiscountDetail");

            validationDetails.setTotalCashbackDiscount(PayuHttp.getDoubleOrZero(sKUDiscountDetails, "totalCashbackDiscount"));
            validationDetails.setTotalInstantDiscount(PayuHttp.getDoubleOrZero(sKUDiscountDetails, "totalInstantDiscount"));
            validationDetails.setTotalDiscountedAmount(PayuHttp.getDoubleOrZero(sKUDiscountDetails, "totalDiscountedAmount"));

            // setSkuOfferDetails is called only when a skus array exists; otherwise that field
            // keeps its earlier value.
            if (sKUDetails.optJSONArray("skus") != null) {

                List<SKUOfferDetails> skuOfferDetailsList = new ArrayList<>();

                JSONArray skuArray = sKUDetails.optJSONArray("skus");

                for (int j = 0; skuArray != null && j < skuArray.length(); j++) {

                    JSONObject skuDetailsJSONObject = skuArray.optJSONObject(j);

                    Sku sku = new Sku();
                    sku.setSkuId(skuDetailsJSONObject.optString("skuId"));
                    sku.setQuantity(skuDetailsJSONObject.optInt("quantity"));
                    sku.setSkuAmount(skuDetailsJSONObject.optString("skuAmount"));
                    sku.setName(skuDetailsJSONObject.optString("name"));
                    sku.setAutoApply(skuDetailsJSONObject.optBoolean("autoApply"));

                    SKUOfferDetails skuOfferDetails = new SKUOfferDetails();

                    // Without skuTotalDiscountDetail, the SKU's discount details stay unset.
                    JSONObject sKUTotalDiscountDetail = skuDetailsJSONObject.optJSONObject("skuTotalDiscountDetail");

                    if (sKUTotalDiscountDetail != null) {

                        SkuDiscountDetails skuDiscountDetails = new SkuDiscountDetails();

                        skuDiscountDetails.setTotalInstantDiscount(PayuHttp.getDoubleOrZero(sKUTotalDiscountDetail, "totalInstantDiscount"));
                        skuDiscountDetails.setTotalCashbackDiscount(PayuHttp.getDoubleOrZero(sKUTotalDiscountDetail, "totalCashbackDiscount"));
                        skuDiscountDetails.setTotalDiscountedAmount(PayuHttp.getDoubleOrZero(sKUTotalDiscountDetail, "totalDiscountedAmount"));

                        skuOfferDetails.setDiscountDetails(skuDiscountDetails);
                    }

                    skuOfferDetails.setSku(sku);
                    skuOfferDetails.setApplied(skuDetailsJSONObject.optBoolean("isValid"));


                    // Only SKUs carrying an offers array are added. A SKU without one is built and
                    // then dropped, so the list can be shorter than skus.
                    if (skuDetailsJSONObject.optJSONArray("offers") != null) {

                        JSONArray offersJSONArray = skuDetailsJSONObject.optJSONArray("offers");

                        if (offersJSONArray != null) {
                            skuOfferDetails.setOfferInfos(parseValidateOfferInfoList(offersJSONArray));
                        }

                        skuOfferDetailsList.add(skuOfferDetails);
                    }

                }

                validationDetails.setSkuOfferDetails(skuOfferDetailsList);

            }

        }

        // Read last and independent of the other sections; optBoolean gives false when autoApply
        // is missing.
        validationDetails.setAutoApplied(validateOfferResult.optBoolean("autoApply"));
    }

    /**
     * Returns a new list, empty for an empty array. The array must not be null, since length() is
     * called on it directly.
     */
    private List<ValidateOfferInfo> parseValidateOfferInfoList(JSONArray offersJSONArray) {

        List<ValidateOfferInfo> validateOfferInfoList = new ArrayList<>();

        for (int i = 0; i < offersJSONArray.length(); i++) {

            try {
                // getJSONObject throws for an element that is not an object. The catch logs it and
                // moves to the next index, so one bad offer does not stop the rest.
                validateOfferInfoList.add(parseValidateOfferInfo(offersJSONArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.d(getClass().getSimpleName(), "JSONException " + e.getMessage());
            }
        }

        return validateOfferInfoList;
    }

    private ValidateOfferInfo parseValidateOfferInfo(JSONObject jsonObject) {

        ValidateOfferInfo validateOfferInfo = new ValidateOfferInfo();

        validateOfferInfo.setOfferKey(jsonObject.optString("offerKey"));
        String offerType = jsonObject.optString("offerType");

        validateOfferInfo.setOfferType(offerType);
        validateOfferInfo.setTitle(jsonObject.optString("title"));
        validateOfferInfo.setDescription(jsonObject.optString("description"));
        validateOfferInfo.setValidFrom(jsonObject.optString("validFrom"));
        validateOfferInfo.setValidTo(jsonObject.optString("validTo"));
        validateOfferInfo.setTnc(jsonObject.optString("tnc"));
        validateOfferInfo.setTncLink(jsonObject.optString("tncLink"));
        validateOfferInfo.setDiscountType(jsonObject.optString("discountType"));
        validateOfferInfo.setOfferPercentage(jsonObject.optString("offerPercentage"));
        // optDouble without a fallback gives NaN when maxDiscountPerTxn is missing, unlike the two
        // transaction amounts below.
        validateOfferInfo.setMaxDiscountPerTxn(jsonObject.optDouble("maxDiscountPerTxn"));
        // Both 5000 and "5000" give 5000.0. A missing, null or non-numeric value gives 0, as a
        // missing amount below does.
        validateOfferInfo.setMaxTxnAmount(jsonObject.optDouble("maxTxnAmount", 0));
        validateOfferInfo.setMinTxnAmount(jsonObject.optDouble("minTxnAmount", 0));
        validateOfferInfo.setStatus(jsonObject.optString("status"));
        // optBoolean gives false for a missing key, so isNce, isValid and the other flags here
        // default to false.
        validateOfferInfo.setNce(jsonObject.optBoolean("isNce"));
        validateOfferInfo.setValid(jsonObject.optBoolean("isValid"));
        validateOfferInfo.setOfferCategory(jsonObject.optString("offerCategory"));
        validateOfferInfo.setSkuOffer(jsonObject.optBoolean("isSkuOffer"));
        validateOfferInfo.setAllPaymentMethodsAvailable(jsonObject.optBoolean("isAllPaymentMethodsAvailable"));
        validateOfferInfo.setDisallowTransactionInvalidOffer(jsonObject.optBoolean("disallowTransactionInvalidOffer"));
        validateOfferInfo.setAmount(PayuHttp.getDoubleOrZero(jsonObject, "amount"));
        validateOfferInfo.setDiscount(PayuHttp.getDoubleOrZero(jsonObject, "discount"));
        validateOfferInfo.setDiscountedAmount(PayuHttp.getDoubleOrZero(jsonObject, "discountedAmount"));

        // The discount, discounted amount and offer type are copied again into a
        // DiscountDetailsofOffers, so the offer info and its nested details carry equal values.
        DiscountDetailsofOffers merchantOfferDetail = new DiscountDetailsofOffers();
        merchantOfferDetail.setDiscount(PayuHttp.getDoubleOrZero(jsonObject, "discount"));
        merchantOfferDetail.setOfferType(offerType);
        merchantOfferDetail.setDiscountedAmount(PayuHttp.getDoubleOrZero(jsonObject, "discountedAmount"));

        validateOfferInfo.setDiscountDetailsOfOffers(merchantOfferDetail);

        return validateOfferInfo;
    }

}
