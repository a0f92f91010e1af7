/*
 * Turns a loosely typed input map into PostData by copying recognised keys into a PaymentParams
 * and passing it, with storeOneClickHash, to PaymentPostBuilder. Mandatory fields are read without
 * presence checks, most optional ones only when their key exists, and nested maps for additional
 * params, standing instructions, address, SKU details and products are unpacked into their own
 * objects. A pre-filled error PostData is returned only when the standing-instruction block fails
 * to parse; every other completed path returns the builder's result. toPostData only reads
 * inputMap and never modifies it.
 */
package com.payu.paymentparamhelper.parser;

import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PaymentPostBuilder;
import com.payu.paymentparamhelper.ParamValues;
import com.payu.paymentparamhelper.PostData;
import com.payu.paymentparamhelper.Products;
import com.payu.paymentparamhelper.siparams.BeneficiaryDetails;
import com.payu.paymentparamhelper.siparams.SIParams;
import com.payu.paymentparamhelper.siparams.SIParamsDetails;
import com.payu.paymentparamhelper.siparams.enums.AccountType;
import com.payu.paymentparamhelper.siparams.enums.BillingCycle;
import com.payu.paymentparamhelper.siparams.enums.BillingLimit;
import com.payu.paymentparamhelper.siparams.enums.BillingRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentParamsParser {

    /**
     * Raw input keyed by strings; values may be strings, numbers, nested HashMaps or Lists, and
     * the reference passed to the constructor is kept as is.
     */
    public final HashMap inputMap;

    public PaymentParamsParser(HashMap inputMap) {
        this.inputMap = inputMap;
    }

    /**
     * Builds PaymentParams from inputMap and returns PaymentPostBuilder's output. Precondition:
     * inputMap must hold a HashMap under "hashes", otherwise the cast or lookup throws out of this
     * method uncaught. Exceptions from reads outside the si_params block also propagate, while any
     * failure inside that block yields the preset error PostData instead.
     */
    @SuppressWarnings("rawtypes")
    public PostData toPostData(String storeOneClickHash) {

        PostData postData = new PostData();

        // Preset error values, returned only from the si_params catch below; every other completed
        // path returns the builder's result instead.
        postData.setCode(5001);
        postData.setStatus("ERROR");
        postData.setResult("MANDATORY_PRAMS_NOT_PASSED");

        PaymentParams paymentParams = new PaymentParams();
        // Mandatory fields are copied unconditionally, so a missing key still calls the setter
        // with whatever ParamValues.valueOf returns for null.
        paymentParams.setKey(ParamValues.valueOf(inputMap.get("key")));
        paymentParams.setProductInfo(ParamValues.valueOf(inputMap.get("product_info")));
        paymentParams.setFirstName(ParamValues.valueOf(inputMap.get("first_name")));
        paymentParams.setEmail(ParamValues.valueOf(inputMap.get("email")));
        paymentParams.setTxnId(ParamValues.valueOf(inputMap.get("transaction_id")));
        paymentParams.setAmount(ParamValues.valueOf(inputMap.get("amount")));
        paymentParams.setSurl(ParamValues.valueOf(inputMap.get("android_surl")));
        paymentParams.setFurl(ParamValues.valueOf(inputMap.get("android_furl")));

        // Requires an actual HashMap, so another Map implementation falls to the else branch. In
        // that branch each udf gets its own name as a literal value, e.g. udf3 becomes "udf3".
        if (inputMap.get("additional_param") instanceof HashMap) {
            HashMap additionalParamsMap = (HashMap) inputMap.get("additional_param");
            paymentParams.setUdf1(ParamValues.valueOf(additionalParamsMap.get("udf1")));
            paymentParams.setUdf2(ParamValues.valueOf(additionalParamsMap.get("udf2")));
            paymentParams.setUdf3(ParamValues.valueOf(additionalParamsMap.get("udf3")));
            paymentParams.setUdf4(ParamValues.valueOf(additionalParamsMap.get("udf4")));
            paymentParams.setUdf5(ParamValues.valueOf(additionalParamsMap.get("udf5")));
        } else {
            paymentParams.setUdf1("udf1");
            paymentParams.setUdf2("udf2");
            paymentParams.setUdf3("udf3");
            paymentParams.setUdf4("udf4");
            paymentParams.setUdf5("udf5");
        }

        paymentParams.setPhone(ParamValues.valueOf(inputMap.get("phone")));

        // A missing "hashes" key leaves hashMap null and the next line throws
        // NullPointerException; a value that is not a HashMap throws ClassCastException here.
        HashMap hashMap = (HashMap) inputMap.get("hashes");
        paymentParams.setHash(ParamValues.valueOf(hashMap.get("payment")));

        // Optional keys use containsKey, so an absent key leaves the PaymentParams default
        // untouched, while a key present with a null value still reaches the setter.
        if (inputMap.containsKey("lookup_id")) {
            paymentParams.setLookupId(ParamValues.valueOf(inputMap.get("lookup_id")));
        }

        if (inputMap.containsKey("card_number")) {
            paymentParams.setCardNumber(ParamValues.valueOf(inputMap.get("card_number")));
        }

        if (inputMap.containsKey("cvv")) {
            paymentParams.setCvv(ParamValues.valueOf(inputMap.get("cvv")));
        }

        if (inputMap.containsKey("expiry_month")) {
            paymentParams.setExpiryMonth(ParamValues.valueOf(inputMap.get("expiry_month")));
        }

        if (inputMap.containsKey("expiry_year")) {
            paymentParams.setExpiryYear(ParamValues.valueOf(inputMap.get("expiry_year")));
        }

        if (inputMap.containsKey("name_on_card")) {
            paymentParams.setNameOnCard(ParamValues.valueOf(inputMap.get("name_on_card")));
        }

        if (inputMap.containsKey("store_card")) {
            paymentParams.setStoreCard(ParamValues.parseInt(ParamValues.valueOf(inputMap.get("store_card"))));
        }

        if (inputMap.containsKey("user_credentials")) {
            paymentParams.setUserCredentials(ParamValues.valueOf(inputMap.get("user_credentials")));
        }

        if (inputMap.containsKey("card_token")) {
            paymentParams.setCardToken(ParamValues.valueOf(inputMap.get("card_token")));
        }

        if (inputMap.containsKey("offer_key")) {
            paymentParams.setOfferKey(ParamValues.valueOf(inputMap.get("offer_key")));
        }

        // offer_key and offerKeys feed the same setter; when both are present offerKeys wins
        // because it is applied second.
        if (inputMap.containsKey("offerKeys")) {
            paymentParams.setOfferKey(ParamValues.valueOf(inputMap.get("offerKeys")));
        }

        if (inputMap.containsKey("card_bin")) {
            paymentParams.setCardBin(ParamValues.valueOf(inputMap.get("card_bin")));
        }

        if (inputMap.containsKey("subvention_amount")) {
            paymentParams.setSubventionAmount(ParamValues.valueOf(inputMap.get("subvention_amount")));
        }

        if (inputMap.containsKey("notify_url")) {
            paymentParams.setNotifyURL(ParamValues.valueOf(inputMap.get("notify_url")));
        }

        if (inputMap.containsKey("split_Payment_Details")) {
            paymentParams.setSplitPaymentDetails(ParamValues.valueOf(inputMap.get("split_Payment_Details")));
        }

        if (inputMap.containsKey("beneficiary_account_number")) {
            paymentParams.setBeneficiaryAccountNumber(ParamValues.valueOf(inputMap.get("beneficiary_account_number")));
        }

        // The top-level beneficiary_ifsc key is stored as the IFSC code; the si_params block reads
        // its own copy from beneficiary_details.
        if (inputMap.containsKey("beneficiary_ifsc")) {
            paymentParams.setIfscCode(ParamValues.valueOf(inputMap.get("beneficiary_ifsc")));
        }

        if (inputMap.containsKey("bank_code")) {
            paymentParams.setBankCode(ParamValues.valueOf(inputMap.get("bank_code")));
        }

        // Any exception thrown while reading si_params, such as a failed cast or a missing
        // si_details map, is caught below and ends the method with the error PostData, so no later
        // key is read and the builder is never called.
        if (inputMap.containsKey("si_params")) {
            try {
                SIParams siParams = new SIParams();

                HashMap siParamsHashMap = (HashMap) inputMap.get("si_params");
                BeneficiaryDetails beneficiaryDetails = new BeneficiaryDetails();
                // beneficiary_details is optional. A null si_params value skips this block but
                // then fails at the si_details lookup, which lands in the catch.
                if ((siParamsHashMap != null) && siParamsHashMap.containsKey("beneficiary_details")) {
                    final HashMap beneficiaryDetailsHashMap = (HashMap) siParamsHashMap.get("beneficiary_details");
                    beneficiaryDetails.setAccountNumber(ParamValues.valueOf(beneficiaryDetailsHashMap.get("beneficiary_account_number")));
                    beneficiaryDetails.setIfscCode(ParamValues.valueOf(beneficiaryDetailsHashMap.get("beneficiary_ifsc")));
                    beneficiaryDetails.setName(ParamValues.valueOf(beneficiaryDetailsHashMap.get("beneficiary_name")));
                    // Account type 1 maps to CURRENT and any other parsed number to SAVINGS, e.g.
                    // "1" gives CURRENT and "2" gives SAVINGS.
                    beneficiaryDetails.setAccountType(
                            (ParamValues.parseInt(ParamValues.valueOf(beneficiaryDetailsHashMap.get("beneficiary_account_type"))) == 1 ?
                                    AccountType.CURRENT :
                                    AccountType.SAVINGS));

                    siParams.setBeneficiary(beneficiaryDetails);
                }

                SIParamsDetails siDetails = new SIParamsDetails();

                // si_details is required: without it siDetailsMap is null and the next line
                // throws, producing the standing-instructions error.
                final HashMap siDetailsMap = (HashMap) siParamsHashMap.get("si_details");
                siDetails.setAmount(ParamValues.valueOf(siDetailsMap.get("billing_amount")));
                siDetails.setCurrency(ParamValues.valueOf(siDetailsMap.get("billing_currency")));
                // Matching is exact and case-sensitive; any other value, including "monthly" or a
                // missing key (String.valueOf turns null into "null"), keeps the ONCE default.
                BillingCycle cycle = BillingCycle.ONCE;
                switch (String.valueOf(siDetailsMap.get("billing_cycle"))) {
                    case "DAILY":
                        cycle = BillingCycle.DAILY;
                        break;
                    case "WEEKLY":
                        cycle = BillingCycle.WEEKLY;
                        break;
                    case "MONTHLY":
                        cycle = BillingCycle.MONTHLY;
                        break;
                    case "YEARLY":
                        cycle = BillingCycle.YEARLY;
                        break;
                    case "ADHOC":
                        cycle = BillingCycle.ADHOC;
                        break;
                }
                siDetails.setCycle(cycle);
                siDetails.setDate(ParamValues.valueOf(siDetailsMap.get("billing_date")));
                siDetails.setInterval(ParamValues.parseInt(ParamValues.valueOf(siDetailsMap.get("billing_interval"))));
                // Only BEFORE and AFTER set a limit; any other value leaves the SIParamsDetails
                // limit at its default.
                switch (String.valueOf(siDetailsMap.get("billing_limit"))) {
                    case "BEFORE":
                        siDetails.setLimit(BillingLimit.BEFORE);
                        break;
                    case "AFTER":
                        siDetails.setLimit(BillingLimit.AFTER);
                        break;
                }
                // Only the exact text MAX selects BillingRule.MAX; any other value that passes the
                // check selects EXACT.
                if (ParamValues.valueOf(String.valueOf(siDetailsMap.get("billing_rule"))) != null) {
                    siDetails.setRule(String.valueOf(siDetailsMap.get("billing_rule")).equals("MAX") ? BillingRule.MAX : BillingRule.EXACT);
                }
                siDetails.setEndDate(ParamValues.valueOf(siDetailsMap.get("payment_end_date")));
                siDetails.setStartDate(ParamValues.valueOf(siDetailsMap.get("payment_start_date")));
                // remarks is the one si_details field guarded by containsKey; the others are read
                // whether present or not.
                if (siDetailsMap.containsKey("remarks")) {
                    siDetails.setRemarks(ParamValues.valueOf(siDetailsMap.get("remarks")));
                }

                siParams.setDetails(siDetails);
                siParams.setCcCardType(ParamValues.valueOf(siParamsHashMap.get("cc_card_type")));
                siParams.setCcCategory(ParamValues.valueOf(siParamsHashMap.get("cc_category")));
                // Boolean.parseBoolean yields true only for "true" in any letter case, so values
                // such as "1" or "yes" give false.
                siParams.setFreeTrial(Boolean.parseBoolean(ParamValues.valueOf(siParamsHashMap.get("is_free_trial"))));
                siParams.setSi(ParamValues.valueOf(siParamsHashMap.get("si")));

                paymentParams.setSiParams(siParams);
            } catch (Exception e) {
                // Replaces only the result text; code 5001 and status ERROR stay as preset.
                postData.setResult("Invalid standing instructions details");
                return postData;
            }
        }

        if (inputMap.containsKey("save_sodexo_card")) {
            // save_sodexo_card and card_token_type are stored as integers via
            // ParamValues.parseInt, unlike the string-valued keys around them.
            paymentParams.setSaveSodexoCard(ParamValues.parseInt(ParamValues.valueOf(inputMap.get("save_sodexo_card"))));
        }

        if (inputMap.containsKey("card_token_type")) {
            paymentParams.setCardTokenType(ParamValues.parseInt(ParamValues.valueOf(inputMap.get("card_token_type"))));
        }

        if (inputMap.containsKey("subvention_eligibility")) {
            paymentParams.setSubventionEligibility(ParamValues.valueOf(inputMap.get("subvention_eligibility")));
        }

        if (inputMap.containsKey("twid_customer_hash")) {
            paymentParams.setTwidCustomerHash(ParamValues.valueOf(inputMap.get("twid_customer_hash")));
        }

        if (inputMap.containsKey("sodexo_source_id")) {
            paymentParams.setSodexoSourceId(ParamValues.valueOf(inputMap.get("sodexo_source_id")));
        }

        // walletUrn, category and userToken are matched by these exact keys, so a snake_case
        // spelling is not picked up.
        if (inputMap.containsKey("walletUrn")) {
            paymentParams.setWalletUrn(ParamValues.valueOf(inputMap.get("walletUrn")));
        }

        if (inputMap.containsKey("category")) {
            paymentParams.setCategory(ParamValues.valueOf(inputMap.get("category")));
        }

        if (inputMap.containsKey("userToken")) {
            paymentParams.setUserToken(ParamValues.valueOf(inputMap.get("userToken")));
        }

        if (inputMap.containsKey("vpa")) {
            paymentParams.setVpa(ParamValues.valueOf(inputMap.get("vpa")));
        }

        if (inputMap.containsKey("payment_code")) {
            paymentParams.setPaymentCode(ParamValues.valueOf(inputMap.get("payment_code")));
        }

        if (inputMap.containsKey("card_hash")) {
            paymentParams.setCardHash(ParamValues.valueOf(inputMap.get("card_hash")));
        }

        if (inputMap.containsKey("card_mask")) {
            paymentParams.setCardMask(ParamValues.valueOf(inputMap.get("card_mask")));
        }

        // The camelCase key takes precedence; additional_charges is consulted only when
        // additionalCharges is absent, so with both present the camelCase value is used.
        if (inputMap.containsKey("additionalCharges")) {
            paymentParams.setAdditionalCharges(ParamValues.valueOf(inputMap.get("additionalCharges")));
        } else if (inputMap.containsKey("additional_charges")) {
            paymentParams.setAdditionalCharges(ParamValues.valueOf(inputMap.get("additional_charges")));
        }

        // Same precedence rule as additional charges: percentageAdditionalCharges wins over
        // percentage_additional_charges.
        if (inputMap.containsKey("percentageAdditionalCharges")) {
            paymentParams.setPercentageAdditionalCharges(ParamValues.valueOf(inputMap.get("percentageAdditionalCharges")));
        } else if (inputMap.containsKey("percentage_additional_charges")) {
            paymentParams.setPercentageAdditionalCharges(ParamValues.valueOf(inputMap.get("percentage_additional_charges")));
        }

        final Object address = inputMap.get("address");
        // Any Map is accepted here, unlike the HashMap-only additional_param check; last name
        // comes from this map, not the top level, and is left unset when address is absent.
        if (address instanceof Map) {
            final Map<String, Object> addressMap = (Map<String, Object>) address;
            paymentParams.setLastName(ParamValues.valueOf(addressMap.get("lastname")));
            paymentParams.setAddress1(ParamValues.valueOf(addressMap.get("address1")));
            paymentParams.setAddress2(ParamValues.valueOf(addressMap.get("address2")));
            paymentParams.setCity(ParamValues.valueOf(addressMap.get("city")));
            paymentParams.setState(ParamValues.valueOf(addressMap.get("state")));
            paymentParams.setCountry(ParamValues.valueOf(addressMap.get("country")));
            paymentParams.setZipCode(ParamValues.valueOf(addressMap.get("zipcode")));
        }

        // A Map is serialised with ParamValues.hashMapToJson and stored only if that returns
        // non-null; a String is stored as given unless empty; any other type is ignored.
        final Object mapSkuDetails = inputMap.get("skuDetails");
        if ((mapSkuDetails instanceof Map)) {
            final String jsonString = ParamValues.hashMapToJson((Map) mapSkuDetails);
            if (jsonString != null)
                paymentParams.setSkuCartDetails(jsonString);
        } else if (mapSkuDetails instanceof String) {
            final String skuCartDetails = (String) mapSkuDetails;
            if (!skuCartDetails.isEmpty())
                paymentParams.setSkuCartDetails(skuCartDetails);
        }

        final Object products = inputMap.get("products");
        // Only Map elements become Products and other elements are skipped, e.g. [map, "x", map]
        // yields two products; the list is set only when at least one was built.
        if (products instanceof List<?>) {
            final List<?> list = (List<?>) products;
            final ArrayList<Products> listOfProducts = new ArrayList<>();
            for (Object obj : list) {
                if (obj instanceof Map) {
                    final Map<String, Object> productItem = (Map<String, Object>) obj;
                    final Products product = new Products();
                    product.setType(ParamValues.valueOf(productItem.get("type")));
                    product.setAmount(ParamValues.valueOf(productItem.get("amount")));
                    product.setReceipt(ParamValues.valueOf(productItem.get("receipt")));
                    product.setMfMemberId(ParamValues.valueOf(productItem.get("mf_member_id")));
                    product.setMfUserId(ParamValues.valueOf(productItem.get("mf_user_id")));
                    product.setMfPartner(ParamValues.valueOf(productItem.get("mf_partner")));
                    product.setMfInvestmentType(ParamValues.valueOf(productItem.get("mf_investment_type")));
                    product.setMfAmcCode(ParamValues.valueOf(productItem.get("mf_amc_code")));
                    product.setPlan(ParamValues.valueOf(productItem.get("plan")));
                    product.setFolio(ParamValues.valueOf(productItem.get("folio")));
                    product.setOption(ParamValues.valueOf(productItem.get("option")));
                    product.setScheme(ParamValues.valueOf(productItem.get("scheme")));
                    listOfProducts.add(product);
                }
            }
            if(!listOfProducts.isEmpty())
                paymentParams.setProductsList(listOfProducts);

            // Both partner webhooks are read only inside the products branch, so without a
            // products List they are ignored even if present; empty strings are skipped.
            final Object partnerWebhookSuccess = inputMap.get("partner_webhook_success");
            if (partnerWebhookSuccess instanceof String) {
                final String webhookSuccess = (String) partnerWebhookSuccess;
                if (!webhookSuccess.isEmpty()) {
                    paymentParams.setPartnerWebhookSuccess(webhookSuccess);
                }
            }

            final Object partnerWebhookFailure = inputMap.get("partner_webhook_failure");
            if (partnerWebhookFailure instanceof String) {
                final String webhookFailure = (String) partnerWebhookFailure;
                if (!webhookFailure.isEmpty()) {
                    paymentParams.setPartnerWebhookFailure(webhookFailure);
                }
            }
        }

        // storeOneClickHash is passed straight to the builder without being read here.
        return new PaymentPostBuilder(paymentParams, storeOneClickHash).getPaymentPostParams();
    }
}
