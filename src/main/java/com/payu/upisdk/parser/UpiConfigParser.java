/*
 * Validates a raw map of payment params, turns it into PayU post data, and packs that post data
 * with the transaction, merchant, timeout and URL settings into a UpiConfig. A caller builds it
 * with the map, calls parse(), then reads success and either upiConfig or message; parse returns
 * this same object so the calls can be chained.
 */
package com.payu.upisdk.parser;

import com.payu.paymentparamhelper.ParamValues;
import com.payu.paymentparamhelper.PostData;
import com.payu.paymentparamhelper.parser.PaymentParamsParser;
import com.payu.upisdk.bean.UpiConfig;

import java.util.HashMap;

public final class UpiConfigParser {

    public final HashMap params;
    public boolean success = false;
    public UpiConfig upiConfig;
    public String message = "";

    public UpiConfigParser(HashMap params) {
        this.params = params;
    }

    public final UpiConfigParser parse() {

        // Validation checks the key, the payment hash and the payment mode before any parsing; on
        // failure upiConfig stays null and message holds the validator's text.
        ParserValidator paymentParamResult = ParserValidator.paymentValidation(params);

        if (!paymentParamResult.isValid()) {
            success = false;
            message = paymentParamResult.getMessage();
            return this;
        }

        String appName = ParamValues.valueOf(params.get("package_name"));
        String paymentMode = ParamValues.valueOf(params.get("payment_mode"));

        PaymentParamsParser parser = new PaymentParamsParser(params);
        PostData paymentPostParams = parser.toPostData(paymentMode);
        // Only a status of exactly SUCCESS fills the config; any other status copies the post
        // data's result into message, which then carries the error text instead of post data.
        if (paymentPostParams.getStatus().equals("SUCCESS")) {

            String transactionId = ParamValues.valueOf(params.get("transaction_id"));

            String merchantKey = ParamValues.valueOf(params.get("key"));

            UpiConfig upiData = new UpiConfig();
            upiData.setPayuPostData(paymentPostParams.getResult());
            upiData.setPaymentType(paymentMode);
            upiData.setTransactionID(transactionId);
            upiData.setMerchantKey(merchantKey);
            upiData.setPackageNameForSpecificApp(appName);
            upiData.setDisableIntentSeamlessFailure(ParamValues.parseInt(ParamValues.valueOf( params.get("disable_intent_seamless_failure"))));
            upiData.setMerchantResponseTimeout(ParamValues.parseInt(ParamValues.valueOf(params.get("merchant_response_timeout"))));
            // Boolean.parseBoolean is true only for the text true in any letter case, so a missing
            // key, which String.valueOf turns into the text null, gives false.
            upiData.setPhonePeUserCacheEnabled(Boolean.parseBoolean(String.valueOf(params.get("phone_pe_user_cache_enabled"))));
            upiData.setPostUrl(ParamValues.valueOf(params.get("post_url")));
            upiData.setWebServiceUrl(ParamValues.valueOf(params.get("web_service_url")));

            // isProduction wins when both keys exist and environment is only a fallback; if
            // neither key is present setProduction is never called and the UpiConfig keeps its own
            // default.
            if (params.containsKey("isProduction")) {
                upiData.setProduction(Boolean.parseBoolean(ParamValues.valueOf(params.get("isProduction"))));
            }
            else if(params.containsKey("environment")){
                upiData.setProduction(Boolean.parseBoolean(ParamValues.valueOf(params.get("environment"))));
            }

            upiConfig = upiData;
            success  = true;
        } else {
            success = false;
            message = paymentPostParams.getResult();
        }

        return this;
    }
}
